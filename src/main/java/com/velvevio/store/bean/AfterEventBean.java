/*
 * A one-field serializable holder for the message returned after a server event, read through
 * getMsg.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * One after-callback of a server event; only its message is shown.
 */
public class AfterEventBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msg; // 提示信息

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
