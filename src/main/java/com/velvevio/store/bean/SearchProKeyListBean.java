/*
 * Wraps a list of SearchProKeyBean entries; the list stays null until setList is called.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

public class SearchProKeyListBean implements Serializable {
	
	private List<SearchProKeyBean> list;

	public List<SearchProKeyBean> getList() {
		return list;
	}

	public void setList(List<SearchProKeyBean> list) {
		this.list = list;
	}
}
