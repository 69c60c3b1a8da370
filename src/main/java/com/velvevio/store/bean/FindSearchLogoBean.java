/*
 * Holds one brand of the brand search, with its id and name both as strings; it is the element
 * type of FindSearchLogoListBean's list.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 品牌搜索里的一个品牌: id(品牌id) 和名称
 */
public class FindSearchLogoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String tagname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
}
