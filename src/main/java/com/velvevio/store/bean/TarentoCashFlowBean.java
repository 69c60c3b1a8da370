/*
 * Serializable cash-flow entry stored as three strings. The sign is part of the amount text, so
 * parse it before summing or colouring; for example "-12.50" becomes -12.50.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 合伙人账户的一笔流水: 说明, 金额(带符号的数字文本, 支出为负), 日期
 */
public class TarentoCashFlowBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String description;
	private String price;
	private String create_time;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
