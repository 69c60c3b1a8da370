/*
 * Immutable entry: all three values are set once in the constructor and only read afterwards, so
 * changing an entry means replacing it.
 */
package com.velvevio.store.bean;

import android.graphics.Bitmap;

/**
 * 评论里添加的一张图片: 缩略图和本地文件路径; isAdd 为true时是"添加图片"的格子
 */
public class AddOrDeleteImageBean {
	private Bitmap bitmap;
	private String url;
	private boolean isAdd;

	public AddOrDeleteImageBean(Bitmap bitmap, String url, boolean isAdd) {
		this.bitmap = bitmap;
		this.url = url;
		this.isAdd = isAdd;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getUrl() {
		return url;
	}

	public boolean isAdd() {
		return isAdd;
	}
}
