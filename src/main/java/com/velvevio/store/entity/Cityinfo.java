/*
 * One node of a province-city-district tree read from JSON. Each node links to its parent through
 * pid and holds its children in sub.
 */
package com.velvevio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 省市区的一项(assets/area.json): id, 名称, 上级id, 下一级列表(区县没有下一级)
 */
public class Cityinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String pid;
	/**
	 * Null or empty at the leaves, so walk the tree recursively to reach districts.
	 */
	private List<Cityinfo> sub;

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

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public List<Cityinfo> getSub() {
		return sub;
	}

	public void setSub(List<Cityinfo> sub) {
		this.sub = sub;
	}
}
