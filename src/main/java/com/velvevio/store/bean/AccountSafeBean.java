/*
 * Plain serializable holder. Both fields are strings, so the pay-password flag is compared as text
 * such as "1", and a value that was never set stays null.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 账户安全状态: 绑定的手机号(没有时为空)和是否已设置支付密码("1"已设置, "0"未设置)
 */
public class AccountSafeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mobile;
	private String isCreatedPayPwd;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIsCreatedPayPwd() {
		return isCreatedPayPwd;
	}

	public void setIsCreatedPayPwd(String isCreatedPayPwd) {
		this.isCreatedPayPwd = isCreatedPayPwd;
	}
}
