/*
 * Holds the details of one topic: its id, name, two description fields, logo, follow flag, type
 * and the linked brand id.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 话题(标签)详情. brandid 是品牌id的文本, 没有品牌时为空; type 是话题的类型.
 */
public class NameToTopicBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String tagname;
	/**
	 * desc and description are two separate texts; the class keeps both and merges neither into
	 * the other.
	 */
	private String desc;
	private String description;
	private String logo;
	private int isFavorite; // 1 已关注
	/**
	 * Held as a string rather than an int, so compare it with equals.
	 */
	private String type;
	/**
	 * Parse before numeric use, e.g. "8" gives 8; Integer.parseInt throws in the no-brand case, so
	 * test for that first.
	 */
	private String brandid;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}
}
