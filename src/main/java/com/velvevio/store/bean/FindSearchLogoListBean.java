/*
 * Groups brand search results under one initial letter, so a list of these forms an index such as
 * A, B, C, each letter carrying its own brands.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 按首字母分组的品牌: key 为字母, list 为该字母下的品牌
 */
public class FindSearchLogoListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private List<FindSearchLogoBean> list;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<FindSearchLogoBean> getList() {
		return list;
	}

	public void setList(List<FindSearchLogoBean> list) {
		this.list = list;
	}
}
