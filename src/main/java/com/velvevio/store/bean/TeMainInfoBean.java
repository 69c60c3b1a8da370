/*
 * Serializable pair of module type and title. type is free text, so callers matching it should use
 * equals and allow for unknown or null values.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * Header of a home module; type is e.g. "slide", "policyIcon", "seckill", "promotion", "best" or "floor".
 */
public class TeMainInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String title;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
