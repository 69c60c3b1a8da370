/*
 * A parameter map whose iteration follows insertion order, as LinkedHashMap guarantees.
 */
package com.velvevio.store.data;

import java.util.LinkedHashMap;

/**
 * get请求的参数, 按加入的顺序拼到地址后面
 */
public class ApiParams extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
