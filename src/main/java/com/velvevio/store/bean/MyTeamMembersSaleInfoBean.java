/*
 * Holds one row of a team member list: the avatar, name, monthly sales figure and contact
 * accounts, all as strings.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 团队成员一行: 头像, 昵称, 本月销售额(数字文本), 微信号, QQ
 */
public class MyTeamMembersSaleInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String logo;
	private String name;
	/**
	 * Numeric text, so parse it before comparing: as strings "9" sorts after "10", but as numbers
	 * 9 comes first.
	 */
	private String saleAmount;
	private String weixin;
	private String qq;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSaleAmount() {
		return saleAmount;
	}

	public void setSaleAmount(String saleAmount) {
		this.saleAmount = saleAmount;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
