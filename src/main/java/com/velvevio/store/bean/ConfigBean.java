/*
 * Holds app configuration values as plain strings: activity start text, order and cart timeouts, a
 * euro exchange rate and a safeguard icon. Each has its own getter and setter, and nothing is
 * parsed or checked here.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

public class ConfigBean implements Serializable {
	private static final long serialVersionUID = 3023510691020372230L;

	private String activity_start_text;
	/**
	 * Kept as a string, so callers must parse it before doing arithmetic; for example "59" becomes
	 * 59 minutes, per the note.
	 */
	private String order_overtime;// "59" 订单超时时间分钟
	private String cart_overtime; // 购物车超时时间分
	/**
	 * Also a string, so parse it to a number before converting any price with it.
	 */
	private String exchang_rate_eur;// 欧元汇率
	private String safeguardIcon;


	public String getSafeguardIcon() {
		return safeguardIcon;
	}

	public void setSafeguardIcon(String safeguardIcon) {
		this.safeguardIcon = safeguardIcon;
	}

	public String getActivity_start_text() {
		return activity_start_text;
	}

	public void setActivity_start_text(String activity_start_text) {
		this.activity_start_text = activity_start_text;
	}

	public String getOrder_overtime() {
		return order_overtime;
	}

	public void setOrder_overtime(String order_overtime) {
		this.order_overtime = order_overtime;
	}

	public String getCart_overtime() {
		return cart_overtime;
	}

	public void setCart_overtime(String cart_overtime) {
		this.cart_overtime = cart_overtime;
	}

	public String getExchang_rate_eur() {
		return exchang_rate_eur;
	}

	public void setExchang_rate_eur(String exchang_rate_eur) {
		this.exchang_rate_eur = exchang_rate_eur;
	}

}
