/*
 * Serializable pair of an icon image reference and its title. Both are plain strings that the
 * setters store unchanged and the getters return.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * One safeguard icon: image and title.
 */
public class SafeguardIconBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String icon;
	private String title;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
