/*
 * Carries the payment parameters the server returns so the app can fill a WeChat PayReq. Every
 * field is a plain string passed across unchanged, and nothing here validates or recomputes it.
 */
package com.velvevio.store.bean;

/**
 * 服务端统一下单后返回的微信支付参数, 用来调起微信支付(PayReq)
 */
public class WeiXinPayPaBean {
	private String appid;
	private String partnerid; // 商户号
	private String prepayid; // 预支付交易会话id
	private String packageValue; // 固定为 Sign=WXPay
	private String noncestr;
	/**
	 * Kept as a string, so any conversion happens where PayReq is filled.
	 */
	private String timestamp;
	/**
	 * Received ready-made from the server; this class never computes it.
	 */
	private String sign;
	private String notify_url; // 支付结果通知地址

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
}
