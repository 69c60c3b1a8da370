/*
 * Wraps one request: the target module and method name, free-form parameters, and the user and
 * password sent with it; it declares no serialVersionUID, so the runtime derives one from the
 * class shape.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 请求的内容: 模块名, 方法名, 参数, 用户和密码
 */
public class DataBean implements Serializable {
	private String classname;
	private String method;
	/**
	 * Typed as Object, so any value fits here, such as a map of named fields or a list.
	 */
	private Object params;
	private String user = "";
	private String password;

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
