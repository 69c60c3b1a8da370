/*
 * Holds one side-menu category as a numeric id, a tags text and a logo image address; it declares
 * no serialVersionUID, so the runtime derives one from the class shape.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 侧滑菜单里的一个分类
 */
public class CategoryBean implements Serializable {
	private int id;
	private String tags;
	private String logo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
