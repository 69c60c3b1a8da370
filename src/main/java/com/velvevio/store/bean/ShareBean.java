/*
 * Serializable share payload of four text fields plus type. Setters store values unchanged, so one
 * instance reused for several targets keeps whichever type was written last.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * Share content. type is set locally to the chosen target before sharing.
 */
public class ShareBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String desc;
	private String url;
	private String pic;
	/**
	 * type is null until set, so read it with a null-safe comparison.
	 */
	private String type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
