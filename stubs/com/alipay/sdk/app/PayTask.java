// Stand-in for the Alipay SDK: PayTask as a phone where the user leaves the Alipay cashier unpaid
// (not the real SDK). Only a test may make the next payment end otherwise, with setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** resultStatus of the next payment; null means the user cancels (6001). */
    private static String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the next payment ends with this resultStatus ("9000" = paid), then it goes back to cancelled. */
    public static synchronized void setNextResultForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus == null ? "6001" : nextResultStatus;
        nextResultStatus = null;
        return status;
    }

    /**
     * Pays the order given as Alipay's order string (key="value" pairs joined by &amp;). Blocks, so call it
     * off the main thread. Answers "resultStatus={..};memo={..};result={..}".
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Unlike the real SDK, no cashier is shown and isShowPayLoading is ignored. The outcome
        // comes only from setNextResultForTest, or is 6001 by default.
        String status = takeResultStatus();
        String result = "";
        // In Alipay's real flow the notify_url notice is sent by Alipay's servers, not by the SDK
        // on the phone; here the device itself posts it before pay returns.
        if ("9000".equals(status)) {
            // A paid order is first reported to the merchant server (notify_url), as Alipay does.
            notifyMerchant(parse(orderInfo));
            result = orderInfo + "&success=\"true\"";
        }
        return "resultStatus={" + status + "};memo={" + memo(status) + "};result={" + result + "}";
    }

    private static String memo(String status) {
        if ("9000".equals(status)) {
            return "";
        } else if ("8000".equals(status)) {
            return "正在处理中";
        } else if ("6001".equals(status)) {
            return "用户中途取消";
        } else if ("6002".equals(status)) {
            return "网络连接出错";
        }
        return "订单支付失败";
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> map = new HashMap<String, String>();
        if (orderInfo == null) {
            return map;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
            }
        }
        return map;
    }

    /** Posts the payment notice to notify_url, in the merchant server's request form ("data" field). */
    private static void notifyMerchant(Map<String, String> order) {
        String url = order.get("notify_url");
        if (url == null || url.length() == 0) {
            return;
        }
        try {
            String notice = "{\"data\":{\"classname\":\"PayNotify\",\"method\":\"alipay\",\"params\":[{"
                    + "\"out_trade_no\":\"" + order.get("out_trade_no") + "\",\"total_fee\":\"" + order.get("total_fee")
                    + "\",\"trade_no\":\"" + System.currentTimeMillis() + "\",\"trade_status\":\"TRADE_SUCCESS\"}]}}";
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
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
