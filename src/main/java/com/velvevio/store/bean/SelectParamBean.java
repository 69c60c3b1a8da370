/*
 * Selection record with no setters: the constructor fixes all four fields, so a changed choice
 * needs a new instance.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 选择SKU时一组属性的已选值: field/name 是属性组, nameChild/value 是选中的值
 */
public class SelectParamBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String field;
	private String name;
	private String nameChild;
	private int value;

	/**
	 * The arguments come in the order field, name, nameChild, value. Swapping the two string pairs
	 * still compiles, so the mistake would not show at build time.
	 */
	public SelectParamBean(String field, String name, String nameChild, int value) {
		this.field = field;
		this.name = name;
		this.nameChild = nameChild;
		this.value = value;
	}

	public String getField() {
		return field;
	}

	public String getName() {
		return name;
	}

	public String getNameChild() {
		return nameChild;
	}

	public int getValue() {
		return value;
	}
}
