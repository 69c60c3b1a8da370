/*
 * Runs an Alipay payment. pay parses the merchant config, builds the order string with
 * getOrderInfo, and calls PayTask on a new thread because that call blocks. The raw result string
 * comes back through the main-looper handler. The handler pulls out resultStatus and memo with
 * getValue and reports success or failure to the listener. A config that does not parse, or has no
 * partner, fails at once without starting the SDK.
 */
package com.velvevio.store.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: 按服务端给的商户配置拼订单信息, 交给支付宝SDK, 再把支付宝的结果回调给页面。
 * 支付成功与否最终以服务端的订单状态为准(getPayStatus)。
 */
public class VelvevioAlipay {
	private static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private onPayStatusListener listener;

	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread no matter which thread
	 * posts the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// With no listener the result is dropped.
			if (msg.what != SDK_PAY_FLAG || listener == null) {
				return;
			}
			// A null result becomes the text "null". That text has no resultStatus entry, so
			// getValue returns "" and fromCode yields Fail.
			String result = String.valueOf(msg.obj);
			PayStatus status = PayStatus.fromCode(getValue(result, "resultStatus"));
			String memo = getValue(result, "memo");
			if (status == PayStatus.Success) {
				listener.onPaySuccess(memo);
			} else {
				listener.onPayFail(status, memo);
			}
		}
	};

	public VelvevioAlipay(Activity activity, onPayStatusListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * @param money 支付金额, 如 "199.00"
	 * @param orderNum 订单号
	 * @param config 商户配置json串: partner, seller_id, notify_url
	 */
	public void pay(String money, String orderNum, String config) {
		JSONObject json = null;
		try {
			json = JSON.parseObject(config);
		} catch (Exception e) {
			json = null;
		}
		// Only partner is checked here; the same failure callback covers both a config that does
		// not parse and one with no partner.
		if (json == null || TextUtils.isEmpty(json.getString("partner"))) {
			if (listener != null) {
				listener.onPayFail(PayStatus.Fail, "支付配置有误");
			}
			return;
		}
		final String orderInfo = getOrderInfo(json, orderNum, money);
		// 支付宝的支付是阻塞的, 不能在主线程调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				// The result string rides in msg.obj back to the handler.
				handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
			}
		}).start();
	}

	/** 支付宝的订单信息: key="value" 用&连起来 */
	private String getOrderInfo(JSONObject config, String orderNum, String money) {
		StringBuilder sb = new StringBuilder();
		// Each value is wrapped in double quotes, and the pairs are joined with &.
		sb.append("partner=\"").append(config.getString("partner")).append("\"");
		sb.append("&seller_id=\"").append(config.getString("seller_id")).append("\"");
		sb.append("&out_trade_no=\"").append(orderNum).append("\"");
		sb.append("&subject=\"").append("订单").append(orderNum).append("\"");
		sb.append("&body=\"").append("订单").append(orderNum).append("\"");
		sb.append("&total_fee=\"").append(money).append("\"");
		sb.append("&notify_url=\"").append(config.getString("notify_url")).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/** 从 resultStatus={9000};memo={};result={...} 里取出一项 */
	private static String getValue(String result, String key) {
		// For "resultStatus={9000};memo={};result={}", the key resultStatus gives "9000" and the
		// key memo gives "".
		String prefix = key + "={";
		int start = result.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = result.indexOf("}", start);
		// If the closing brace is missing, the rest of the string is returned.
		return end < 0 ? result.substring(start) : result.substring(start, end);
	}
}
