/*
 * Holds the sticker and tag attached by default when publishing from a topic: the sticker id,
 * picture, tag name and tag type.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 从话题进入发布时默认带上的贴纸; pic 为空时只带话题的标签
 */
public class DefaultStickerBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int paster_id;
	private String pic;
	private String tagname;
	/**
	 * An int code that this class stores without checking its range.
	 */
	private int type; // 标签的类型

	public int getPaster_id() {
		return paster_id;
	}

	public void setPaster_id(int paster_id) {
		this.paster_id = paster_id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
