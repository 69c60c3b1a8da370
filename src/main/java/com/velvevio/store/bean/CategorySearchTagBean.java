/*
 * Holds one tag of the category or brand search: its id, display name, logo image and the search
 * parameters it sends.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * Category or brand tag of the category/logo search. The id is a numeric string.
 */
public class CategorySearchTagBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Because it is parsed as an int, "12" becomes 12, while an empty or non-numeric id makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private String id; // Integer.parseInt is applied to it
	private String name;
	private String logo; // 图片地址
	private String dataJson; // 搜索参数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDataJson() {
		return dataJson;
	}

	public void setDataJson(String dataJson) {
		this.dataJson = dataJson;
	}
}
