/*
 * Serializable holder of the partner balance as text. Parse it with BigDecimal rather than double
 * to keep the two decimals exact.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 合伙人账户: 余额(元, 两位小数的文本)
 */
public class TarentoAccountInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String account;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
