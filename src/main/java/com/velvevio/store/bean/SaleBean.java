/*
 * Serializable sale attribute group. Its option list is stored by reference, and each
 * SaleOptionBean inside it carries the enable and select flags that a picker toggles, so changes
 * to those options are visible through this group.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品的一个销售属性(如颜色, 尺码): field 是属性字段, name 是显示名, option 是可选的值
 */
public class SaleBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String field;
	private String name;
	private List<SaleOptionBean> option;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SaleOptionBean> getOption() {
		return option;
	}

	public void setOption(List<SaleOptionBean> option) {
		this.option = option;
	}
}
