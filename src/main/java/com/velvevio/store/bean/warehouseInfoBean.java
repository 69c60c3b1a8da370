/*
 * Serializable description of a warehouse: its identifier, its name, an optional display title,
 * and the country in Chinese and English. The class has plain fields and no logic.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * Warehouse of a product or cart group. show_title, when set, is shown instead of name.
 */
public class warehouseInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id; // 仓库id
	private String name; // 仓库名
	private String show_title; // 显示标题
	/**
	 * Country name in Chinese. country_en below holds the English form, and the caller picks
	 * between them.
	 */
	private String country_cn;
	private String country_en;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShow_title() {
		return show_title;
	}

	public void setShow_title(String show_title) {
		this.show_title = show_title;
	}

	public String getCountry_cn() {
		return country_cn;
	}

	public void setCountry_cn(String country_cn) {
		this.country_cn = country_cn;
	}

	public String getCountry_en() {
		return country_en;
	}

	public void setCountry_en(String country_en) {
		this.country_en = country_en;
	}
}
