/*
 * Lets the user pay for an order again: it builds a list of payment methods and starts Alipay or
 * WeChat payment for the one that is checked. The list comes either from the intent or from the
 * server, and changing the checked row is reported to the server. Alipay success, and WeChat
 * results delivered later through TopicRefreshData, both go through getPayStatus. Only a server
 * reply of "1" there sets isSuccess and opens the success screen. btnPay is disabled when a
 * payment starts and re-enabled on every failure path that calls back. Payment is ignored while
 * payWay is null or payindex is -1.
 */
package com.velvevio.store.activity.pay;

import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.alipay.VelvevioAlipay;
import com.velvevio.store.alipay.PayStatus;
import com.velvevio.store.alipay.onPayStatusListener;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.bean.PayWayBean;
import com.velvevio.store.bean.WeiXinPayPaBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.Config;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.VelvevioView;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;
import com.velvevio.store.wxapi.VelvevioWeiXinPay;

import java.util.List;

/**
 * 重新支付页面
 * 
 * @解释 对于生成订单却没有付款，或者支付过程中支付失败
 *     的订单，在这里重新选择支付方式去支付
 */
public class PayFailActivity extends BaseActivity {
    private String orderNum;// 订单号
    private String SumMoney;// 总的金额

    private Button btnPay;
    private VelvevioView payWayIfo;
    private List<PayWayBean> payWay;
    // 当前选择的支付方式
    private int payindex = -1;
    private TextView orderNumDis, orderDsc, price;
    /**
     * Set true only after getPayStatus confirms payment. The header back button then leaves
     * directly instead of asking; onKeyDown does not read this flag.
     */
    private boolean isSuccess = false;// 标识 付款是否 成功

    @Override
    protected int getContentView() {
        return R.layout.activity_pay_fail;
    }

    @Override
    protected void initView() {
        payWayIfo = (VelvevioView) findViewById(R.id.payWay);
        btnPay = (Button) findViewById(R.id.btnPay);

        orderNumDis = (TextView) findViewById(R.id.orderNum);
        orderDsc = (TextView) findViewById(R.id.orderDsc);
        price = (TextView) findViewById(R.id.price);
    }

    @Override
    protected void initListener() {
        actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {

            @Override
            public void onClick() {

                if (isSuccess) {
                    PayFailActivity.this.onBackPressed();
                } else {
                    ShowDialog();
                }

            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (payWay != null && payindex != -1) {
                    choseSelectPayWay();
                }
            }
        });

    }

    @Override
    protected void initData() {
        try {
            // 根据对象，区分不同的来处
            // 一个来自订单列表
            if (getIntent().getBooleanExtra("FromOrderList", false)) {
                actionBar.setTitle("支付");
                orderNum = getIntent().getStringExtra("orderNum");
                SumMoney = getIntent().getStringExtra("SumMoney");
                getPayMentType(getIntent().getIntExtra("payindex", 0));
            } else {
                actionBar.setTitle("支付失败");
                payWay = JSON.parseArray(getIntent().getStringExtra("payWay"),
                        PayWayBean.class);
                orderNum = getIntent().getStringExtra("orderNum");
                SumMoney = getIntent().getStringExtra("SumMoney");
                payindex = getIntent().getIntExtra("payindex", 0);
                displayPayWay();
            }

            // Runs before the asynchronous payment-method request returns, so the amount and order
            // number show at once.
            price.setText("¥" + SumMoney);
            orderNumDis.setText(orderNum);
            // The order timeout text comes from Config using the app cache and is embedded in the
            // HTML between the two grey text spans.
            orderDsc.setText(Html
                    .fromHtml("<FONT color=#640D63>●</FONT><font color=#717171>请在</font><B><FONT color=#640D63>"
                            + Config.getInstance().getOrderOverTime(
                                    app.getCache())
                            + "</FONT></B><font color=#717171>内支付订单，过期订单自动取消</font>"));
        } catch (Exception e) {

        }

    }

    // 获取支付的方式
    private void getPayMentType(final int index) {
        // The id-to-position mapping runs only after the list is filtered by
        // MyTools.getReadPayWay. An empty or null result leaves payindex at -1, so paying stays
        // disabled.
        showProgress(false);
        JSONObject p = new JSONObject();
        p.put("userId", app.getUserId());
        ApiHelper.get(ctx, "CartOrder", "getPayMentType",
                MyTools.getSendData(p), new ApiCallBack() {

                    @Override
                    public void receive(Result result) {
                        dismissProgress();
                        if (result.isSuccess()) {
                            payWay = JSON.parseArray(result.getObj()
                                    .toString(), PayWayBean.class);
                            payWay = MyTools.getReadPayWay(payWay);
                            if (payWay != null && payWay.size() > 0) {
                                payindex = findSelectPayIndex(payWay, index);// 选择下标
                                displayPayWay();
                            }

                        }
                    }
                });
    }

    /**
     * 查找支付方式 在数组中的下标，找不到时返回 0
     * 
     * @param payment_id
     *            支付Id
     */
    private int findSelectPayIndex(List<PayWayBean> temp, int payment_id) {

        // Scans from the end, so if two entries share an id the later one wins. With ids [1, 2],
        // payment_id 2 returns 1; with payment_id 5 the loop ends at -1 and 0 is returned.
        int i = temp.size() - 1;
        for (; i >= 0; i--) {
            if (temp.get(i).getPayment_id() == payment_id)
                break;
        }

        return i >= 0 ? i : 0;
    }

    /**
     * 选择不同的支付方式后，更新界面，并改变支付的方式，通知服务端
     * 
     * @param Selection
     *            修改的当前索引
     */
    private void ReshPayWayCheckStatus(int Selection) {
        // Each row's tag is the PayWayHolder its constructor stored. All rows are unchecked first
        // so that exactly one stays checked.
        for (int i = 0; i < payWayIfo.getCount(); i++) {
            PayWayHolder holder = (PayWayHolder) payWayIfo.getChildViewAt(i)
                    .getTag();
            holder.check.setChecked(false);
        }
        PayWayHolder holder = (PayWayHolder) payWayIfo.getChildViewAt(
                Selection).getTag();
        holder.check.setChecked(true);
        // Tapping the already selected row only re-checks it; the server is told only when the
        // position really changes.
        if (payindex != Selection) {
            payindex = Selection;
            // 修改支付方式
            PayWayChange(payWay.get(payindex).getPayment_type(),
                    payWay.get(payindex).getPayment_id());
        }

    }

    /**
     * 支付方式修改，发送给服务器
     * 
     * @param type
     *            类型
     * @param payment_id
     *            支付方式
     */
    private void PayWayChange(String type, int payment_id) {

        // The reply is only logged; payindex has already changed locally whatever the server
        // answers.
        showProgress(false);
        JSONObject p = new JSONObject();
        p.put("order_id", orderNum);
        p.put("user_id", app.getUserId());
        p.put("payment_type", type);
        p.put("payment_id", payment_id);
        ApiHelper.get(ctx, "CartOrder", "editPayMentType",
                new Object[] { p.toJSONString() }, new ApiCallBack() {

                    @Override
                    public void receive(Result result) {
                        dismissProgress();
                        MLog.e(result.getObj().toString());
                    }
                });
    }

    // 显示支付的方式
    private void displayPayWay() {
        // Each row carries its position twice, as the row's content description (a string parsed
        // back on click) and as the checkbox's Integer tag. Both routes end in
        // ReshPayWayCheckStatus.
        int index = 0;
        for (PayWayBean p : payWay) {

            View view = LayoutInflater.from(ctx).inflate(
                    R.layout.pay_way_item, null);
            PayWayHolder holder = new PayWayHolder(view);
            holder.payIcon.setImageResource(MyTools.getPayImageResource(p
                    .getPayment_id()));
            holder.payName.setText(p.getPayment_name());
            holder.item.setContentDescription(String.valueOf(index));
            holder.item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReshPayWayCheckStatus(Integer.parseInt(v
                            .getContentDescription().toString()));
                }
            });
            holder.check.setTag(Integer.valueOf(index));
            if (index == payindex) {
                holder.check.setChecked(true);
            }
            holder.check.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReshPayWayCheckStatus((Integer) v.getTag());
                }
            });
            // Hides the separator under the last row only.
            if (index == payWay.size() - 1) {
                holder.line.setVisibility(View.INVISIBLE);
            }
            // Rows are appended without clearing payWayIfo first.
            payWayIfo.addChildView(view);
            index++;
        }
    }

    /**
     * 选择相应的支付方式去支付
     */
    private void choseSelectPayWay() {
        // Disabled before dispatch so a second tap cannot start another payment. Only ids 1 and 2
        // start a payment; any other id leaves the button disabled.
        btnPay.setEnabled(false);
        switch (payWay.get(payindex).getPayment_id()) {

            case 1:// 支付宝
                UseAlipay_toPay();
                break;
            case 2:// 微信
                UseWeiXin_toPay();
                break;
        }

    }

    /**
     * 通过微信来支付
     */
    private void UseWeiXin_toPay() {
        // The request carries the device's local IP and trade type "APP". A successful reply is
        // parsed into the parameters handed to the WeChat client. The outcome arrives later in
        // TopicRefreshData, so the button stays disabled until then.
        showProgress(true);
        JSONObject p = new JSONObject();
        p.put("order_id", orderNum);
        p.put("user_id", app.getUserId());
        p.put("spbill_create_ip", MyTools.getLocalIpAddress(ctx));
        p.put("trade_type", "APP");
        ApiHelper.get(ctx, "CartOrder", "wxPay",
                new Object[] { p.toJSONString() }, new ApiCallBack() {

                    @Override
                    public void receive(Result result) {
                        dismissProgress();
                        if (result.isSuccess()) {
                            WeiXinPayPaBean temp = JSON.parseObject(result
                                    .getObj().toString(), WeiXinPayPaBean.class);
                            if (temp != null) {
                                new VelvevioWeiXinPay(ctx).pay(temp);
                            } else {
                                btnPay.setEnabled(true);
                            }
                        } else {
                            btnPay.setEnabled(true);
                            MyToast(result.getObj().toString());
                        }
                    }
                });
    }

    /**
     * 通过支付宝来去支付
     */
    private void UseAlipay_toPay() {
        // A success report from the Alipay client is not taken as final; getPayStatus asks the
        // server. The selected entry's payment_config is passed along with the amount and order
        // number.
        new VelvevioAlipay(this, new onPayStatusListener() {

            @Override
            public void onPaySuccess(String state) {
                getPayStatus();
            }

            @Override
            public void onPayFail(PayStatus paystatus, String msg) {
                btnPay.setEnabled(true);
                MyToast("支付失败");
            }
        }).pay(SumMoney, orderNum, payWay.get(payindex).getPayment_config());

    }

    /**
     * Holds one payment row's views. The constructor stores the holder as the row's tag, which
     * ReshPayWayCheckStatus reads back.
     */
    private class PayWayHolder {
        private LinearLayout item;
        private ImageView payIcon;
        private TextView payName;
        private CheckBox check;
        private View line;

        public PayWayHolder(View v) {
            item = (LinearLayout) v.findViewById(R.id.pay);
            payIcon = (ImageView) v.findViewById(R.id.payicon);
            payName = (TextView) v.findViewById(R.id.payName);
            check = (CheckBox) v.findViewById(R.id.select);
            line = v.findViewById(R.id.line);
            v.setTag(this);
        }
    }

    private void ShowDialog() {
        // The OK button means continue paying and retries the selected method. The cancel button
        // gives up and goes back. The dialog is dismissed before either action.
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setDescription("你是否放弃支付？");
        dialog.setBtnCancle("放弃支付");
        dialog.setBtnOk("继续支付");
        dialog.setDialogTitle("支付失败");
        dialog.setDialogListener(new DialogSelectListener() {

            @Override
            public void onChlidViewClick(View paramView) {
                dialog.dismiss();
                if (paramView.getId() == R.id.btn_ok) {
                    if (payWay != null && payindex != -1) {
                        choseSelectPayWay();
                    }
                } else {
                    PayFailActivity.this.onBackPressed();
                }

            }
        });
        dialog.show();
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dialog is shown for the back key, which is consumed; other keys go to the base
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShowDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    };

    /**
     * 支付成功
     * 
     */
    private void paySuccess() {
        // RESULT_OK tells the activity that started this screen that the order was paid. finish
        // removes this screen so back from the success screen does not return here.
        MyToast("支付成功");
        Intent data = new Intent(ctx, PaySuccessActivity.class);
        data.putExtra("orderNum", orderNum);
        startActivity(data);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 判断是否支付成功
     * 
     */
    private void getPayStatus() {
        // Takes order number and user id as plain arguments. The order counts as paid only when
        // the request succeeds and its object reads "1"; anything else, including a failed
        // request, shows the failure toast and re-enables paying.
        showProgress(false);
        ApiHelper.get(ctx, "CartOrder", "getPayStatus", new Object[] {
                orderNum, app.getUserId() }, new ApiCallBack() {

            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()
                        && (result.getObj().toString().equals("1"))) {
                    isSuccess = true;
                    paySuccess();
                } else {
                    btnPay.setEnabled(true);
                    MyToast("支付失败");
                }
            }
        });
    }

    @Override
    protected void TopicRefreshData(Intent paramIntent) {
        // Handles the WeChat payment result sent to this screen. Result 0 means the client
        // reported success, which is then verified with the server. -1 shows a failure message.
        // Any other value, including the default 1 when the extra is missing, is treated as
        // cancelled.
        if (paramIntent.getIntExtra("FreshWho", -1) == BaseFragment.WeixinPayResult) {
            int p = paramIntent.getIntExtra("Result", 1);
            if (p == 0) {
                getPayStatus();
            } else {
                MyToast(p == -1 ? "支付失败" : "您已取消支付");
            }
            // Re-enabled in every branch, including while the status check is still running.
            btnPay.setEnabled(true);
        }

    }
}
