/*
 * Payment methods an order may use, each with a numeric code.
 */
package com.velvevio.store.util;

/**
 * 该订单可用支付方式
 */
public enum CanUsePayWay {
	Alipay_Pay(1), Wxpay_Pay(2);

	private int mValue;

	CanUsePayWay(int value) {
		this.mValue = value;
	}

	int getValue() {
		return mValue;
	}

}
