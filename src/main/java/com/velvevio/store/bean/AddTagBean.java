/*
 * Mutable serializable tag record. type and brandid are primitive ints, so a record whose setters
 * were never called reads as type 0 and brandid 0, not the -1 marker.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 给图片加的标签. type: 0 自定义, 1 话题, 2 品牌, 3 商品; brandid 为 -1 的是"没有找到"那一行
 */
public class AddTagBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tagname;
	private String desc;
	private int type;
	private int brandid;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBrandid() {
		return brandid;
	}

	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}
}
