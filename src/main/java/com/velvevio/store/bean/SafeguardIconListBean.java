/*
 * Wraps a list of SafeguardIconBean entries; the list stays null until setList is called.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

public class SafeguardIconListBean implements Serializable {
	
	private List<SafeguardIconBean> list;

	public List<SafeguardIconBean> getList() {
		return list;
	}

	public void setList(List<SafeguardIconBean> list) {
		this.list = list;
	}
}
