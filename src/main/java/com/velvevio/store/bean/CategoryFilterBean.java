/*
 * Describes one filter group of a search result and nests its choices as OptionsFilterBean items.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果的一个筛选类别: text 显示名, field 是请求里的参数名, options 是可选项
 */
public class CategoryFilterBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;
	private String field;
	/**
	 * An option's id becomes the value for the parameter named in field, e.g. field "brand" and
	 * option id "7" give brand = 7.
	 */
	private List<OptionsFilterBean> options;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public List<OptionsFilterBean> getOptions() {
		return options;
	}

	public void setOptions(List<OptionsFilterBean> options) {
		this.options = options;
	}
}
