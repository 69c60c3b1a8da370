/*
 * Wraps a list of after-callback event objects; the field stays null until setAfter is called, so
 * check it before iterating.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

public class EventBean implements Serializable{
	/**
	 * 事件 回调
	 */

	private List<AfterEventBean> after; //多个回调事件


	public List<AfterEventBean> getAfter() {
		return after;
	}

	public void setAfter(List<AfterEventBean> after) {
		this.after = after;
	}
}
