/*
 * Passes an untyped object to a listener, which must know what type to cast it to.
 */
package com.velvevio.store.data;

public interface ActionCallBack {
	/**
	 * 当activity或者fragment中的某个方法被触发时调用 
	 */
	void onActionHappen(Object obj);
}
