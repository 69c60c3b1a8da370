/*
 * A serializable pair of strings, an image and a link target, with no logic beyond getters and
 * setters.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * One ad icon: image and the page it links to.
 */
public class UseableAdItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pic;
	private String url;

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
}
