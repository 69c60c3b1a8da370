/*
 * Holds one advert as a serializable bean: the name and picture are shown, while cat_type and
 * catid are read together to decide where a tap leads, with url serving the link case.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 广告位上的一条广告; cat_type 和 catid 决定点击后去哪里(1 商品列表, 2 商品详情, 4 专场, 5 海鸥圈, 9 链接).
 */
public class AdvertingBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;	// 广告名
	private String pic;	// 图片
	private String url;	// 链接
	private int cat_type;	// 跳转类型
	/**
	 * Which kind of id this is depends on cat_type; it stays 0 until a setter runs.
	 */
	private int catid;	// 跳转的id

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCat_type() {
		return cat_type;
	}

	public void setCat_type(int cat_type) {
		this.cat_type = cat_type;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}
}
