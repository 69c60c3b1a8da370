/*
 * Holds one help-center article: the id that opens its page, its title and an optional link;
 * LinkBean nests a list of these, and id and link are two ways to reach the same article.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 帮助中心的一篇文章; link 为空时按 id 打开文章页.
 */
public class GroupMemberBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;	// 文章id
	private String title;	// 标题
	private String link;	// 链接

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
