/*
 * Carries a brand's story, its pictures and a large logo as three strings in a serializable bean.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 品牌故事: story 是HTML文本, pic 是逗号分隔的图片地址, logo_large 是大图
 */
public class BrandStrotyBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String story;
	/**
	 * Split on commas to get the picture list, e.g. "a.jpg,b.jpg" gives two entries and a single
	 * address gives one.
	 */
	private String pic;
	private String logo_large;

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLogo_large() {
		return logo_large;
	}

	public void setLogo_large(String logo_large) {
		this.logo_large = logo_large;
	}
}
