/*
 * Holds one configuration record as a serializable bean. Its value stays raw JSON text, and
 * callers parse it into a more specific type themselves.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 一条配置数据: value 是 JSON 文本(比如服务承诺的图标列表 UseableAdListBean).
 */
public class UseableAdBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;	// 配置id
	private String name;	// 配置名
	/**
	 * Stored unparsed, and null until it is set.
	 */
	private String value;	// 配置内容(JSON)

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
