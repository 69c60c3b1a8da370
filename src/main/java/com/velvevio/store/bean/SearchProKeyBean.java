/*
 * Serializable wrapper around a single keyword string, stored and returned without trimming or
 * checks.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * One search keyword suggestion.
 */
public class SearchProKeyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
