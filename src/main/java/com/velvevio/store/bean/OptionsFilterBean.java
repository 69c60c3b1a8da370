/*
 * Holds one choice inside a CategoryFilterBean: its value id, its label and a string selection
 * flag.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 筛选类别的一个选项: id 作为参数值发送, isSelected 为 "1" 表示已选中
 */
public class OptionsFilterBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Stored as a string, so test it with "1".equals(isSelected), which is false for null and for
	 * any other value.
	 */
	private String isSelected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
}
