// Stand-in for the WeChat SDK: hands out an IWXAPI that behaves as if WeChat is not installed
// (not the real SDK). A payment request is answered as cancelled (unpaid), unless a test set the next
// payment result with setNextPayResultForTest.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {

    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

    /** Result of the next payment (BaseResp.ErrCode); null means the user cancels. */
    private static Integer nextPayResult;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChatApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChatApi(context);
    }

    /** For tests only: the next payment ends with this errCode (0 = paid), then it goes back to cancelled. */
    public static synchronized void setNextPayResultForTest(int errCode) {
        nextPayResult = errCode;
    }

    private static synchronized int takePayResult() {
        int result = nextPayResult == null ? BaseResp.ErrCode.ERR_USER_CANCEL : nextPayResult;
        nextPayResult = null;
        return result;
    }

    /**
     * WeChat is never installed: nothing is sent and no callback ever arrives, except for payments,
     * which end as the user leaving the cashier (or as the test said).
     */
    private static class NoWeChatApi implements IWXAPI {
        private final Context context;

        NoWeChatApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || context == null) {
                return false;
            }
            final PayReq pay = (PayReq) req;
            final int errCode = takePayResult();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A paid order is first reported to the merchant server (its notify URL), as WeChat does.
                    if (errCode == BaseResp.ErrCode.ERR_OK) {
                        notifyMerchant(pay);
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            returnToApp(pay, errCode);
                        }
                    });
                }
            }, "wxpay-stand-in").start();
            return true;
        }

        /** WeChat comes back to the app by starting its wxapi.WXPayEntryActivity with the result. */
        private void returnToApp(PayReq pay, int errCode) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
            intent.putExtra(EXTRA_EXT_DATA, pay.extData);
            context.startActivity(intent);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }

    /** Posts the payment notice to the notify URL, in the merchant server's request form ("data" field). */
    private static void notifyMerchant(PayReq pay) {
        if (pay.extData == null || pay.extData.length() == 0) {
            return;
        }
        try {
            String notice = "{\"data\":{\"classname\":\"PayNotify\",\"method\":\"wxpay\",\"params\":[{"
                    + "\"prepay_id\":\"" + pay.prepayId + "\",\"transaction_id\":\"wx" + System.currentTimeMillis()
                    + "\",\"result_code\":\"SUCCESS\"}]}}";
            HttpURLConnection conn = (HttpURLConnection) new URL(pay.extData).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(("data=" + URLEncoder.encode(notice, "UTF-8")).getBytes("UTF-8"));
            out.close();
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
