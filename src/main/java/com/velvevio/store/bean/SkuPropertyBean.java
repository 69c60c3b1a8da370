/*
 * Serializable field/value pair. value is an int, so it compares directly with
 * SaleOptionBean.getValue() when matching a SKU.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * SKU的一个属性: 属性字段(如颜色, 尺码)和选中的值的id
 */
public class SkuPropertyBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String field;
	private int value;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
