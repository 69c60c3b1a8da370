/*
 * Pairs a sub-category's display name with the search parameters that go out when it is chosen.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * One searchable sub-category. dataJson is passed on as the search keywords.
 */
public class CategorySearchCatListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name; // 名称
	/**
	 * Kept as raw text and passed on unchanged; nothing in this class parses it.
	 */
	private String dataJson; // 搜索参数

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataJson() {
		return dataJson;
	}

	public void setDataJson(String dataJson) {
		this.dataJson = dataJson;
	}
}
