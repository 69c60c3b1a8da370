/*
 * Holds one brand topic on the brand wall: its ids, name, description, logo, favorite and share
 * counts, and whether the member follows it.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 发现-品牌墙的一个品牌话题; 数字也按字符串传
 */
public class FindLogoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * The brand's id, kept apart from id, which is the topic's own id.
	 */
	private String brandid;
	private String tagname;
	private String desc;
	private String logo;
	/**
	 * Counts arrive as text, so they must be parsed before any arithmetic, e.g.
	 * Integer.parseInt("15") + 1 gives 16.
	 */
	private String favorite_count;
	private String share_count;
	/**
	 * The only numeric field here; it is 0 until a setter runs.
	 */
	private int isFavorite;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getFavorite_count() {
		return favorite_count;
	}

	public void setFavorite_count(String favorite_count) {
		this.favorite_count = favorite_count;
	}

	public String getShare_count() {
		return share_count;
	}

	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}
}
