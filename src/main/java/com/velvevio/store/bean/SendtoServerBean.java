/*
 * Request wrapper whose data starts as a fresh DataBean, so getData never returns null unless
 * setData(null) is called. signature starts null until it is set.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 发给服务器的请求: data和它的签名
 */
public class SendtoServerBean implements Serializable {
	private DataBean data = new DataBean();
	private String signature;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
