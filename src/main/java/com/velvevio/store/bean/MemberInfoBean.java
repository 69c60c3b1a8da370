/*
 * Holds a member's profile: the display name and the qq and weixin account names, all as strings.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 个人信息: 昵称、QQ和微信账号 (服务器在没有时给空字符串)
 */
public class MemberInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Test isEmpty as well as null before showing any of these values.
	 */
	private String name;
	private String qq;
	private String weixin;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
}
