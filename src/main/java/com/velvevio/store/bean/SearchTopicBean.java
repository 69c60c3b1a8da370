/*
 * Serializable topic item holding int id and type alongside string names. brandid is text, unlike
 * the int ids elsewhere, so an empty value can be stored without any parsing.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * Topic search item. It is passed in Intents and kept as JSON in the search history.
 * type 0 lets TopicOfProductActivity decide its tabs from the topic detail.
 */
public class SearchTopicBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String tagname;
	/**
	 * Test brandid for both null and empty before use, because an unset field is null and the data
	 * may also carry an empty string.
	 */
	private String brandid; // 品牌id, may be empty
	private String brand;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
