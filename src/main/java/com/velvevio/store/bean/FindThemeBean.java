/*
 * Holds one topic entry: id, description, favorite and share counts, picture, favorite flag, brand
 * id, logo and name. It carries the same fields as TopicRingBean plus a logo. Unlike that class,
 * it declares no serialVersionUID, so its serialized form relies on the default the JVM computes
 * from the class.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

public class FindThemeBean implements Serializable {
	private int id;
	private String desc;// favorite_info
	private int favorite_count;
	private String pic;
	private int share_count;
	/**
	 * An int flag, not a boolean, so test it by value.
	 */
	private int isFavorite;
	/**
	 * A String even though the note shows a numeric value, so compare it with equals rather than
	 * ==.
	 */
	private String brandid;// "brandid":23,话题对应的品牌LOGO
	/**
	 * A string separate from pic; each has its own setter.
	 */
	private String logo;// "brandid":23,话题对应的品牌LOGO
	private String tagname;// 名称

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getFavorite_count() {
		return favorite_count;
	}

	public void setFavorite_count(int favorite_count) {
		this.favorite_count = favorite_count;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getShare_count() {
		return share_count;
	}

	public void setShare_count(int share_count) {
		this.share_count = share_count;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}
