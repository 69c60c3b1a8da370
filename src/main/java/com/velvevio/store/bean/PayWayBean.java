/*
 * Describes one payment method: its numeric id, display name, type key, and configuration as a
 * JSON string; it is not Serializable.
 */
package com.velvevio.store.bean;

/**
 * 支付方式. payment_id: 1 支付宝, 2 微信; payment_config 是支付需要的商户配置(json串)
 */
public class PayWayBean {
	private int payment_id;
	private String payment_name;
	private String payment_type; // 如 alipay, wxpay
	/**
	 * Raw JSON text, so it has to be parsed before its values are read; this class does not check
	 * it.
	 */
	private String payment_config;

	public int getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(int payment_id) {
		this.payment_id = payment_id;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getPayment_config() {
		return payment_config;
	}

	public void setPayment_config(String payment_config) {
		this.payment_config = payment_config;
	}
}
