/*
 * Holds one feedback type as an int id and a display name in a serializable bean.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 意见反馈的一种类型.
 */
public class OptionsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;	// 类型id
	private String type_name;	// 类型名

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}
