/*
 * Only PayStatus.Success reaches onPaySuccess. Every other status, including Confirming, goes to
 * onPayFail with the memo.
 */
package com.velvevio.store.alipay;

/**
 * 支付宝支付的结果, 在主线程回调
 */
public interface onPayStatusListener {
	void onPaySuccess(String msg);

	void onPayFail(PayStatus status, String msg);
}
