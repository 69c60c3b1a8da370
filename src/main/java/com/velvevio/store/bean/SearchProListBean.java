/*
 * Wraps a list of SearchProBean entries; the list stays null until setList is called.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

public class SearchProListBean implements Serializable {

	private List<SearchProBean> list;

	public List<SearchProBean> getList() {
		return list;
	}

	public void setList(List<SearchProBean> list) {
		this.list = list;
	}
}
