/*
 * Holds one help-center group, with its id, its title and its articles nested as GroupMemberBean
 * items.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帮助中心的一个文章分组和组里的文章.
 */
public class LinkBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;	// 分组id
	private String title;	// 分组名
	/**
	 * Null until a setter runs, which is a separate case from an empty list.
	 */
	private List<GroupMemberBean> group_member;	// 组里的文章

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

	public List<GroupMemberBean> getGroup_member() {
		return group_member;
	}

	public void setGroup_member(List<GroupMemberBean> group_member) {
		this.group_member = group_member;
	}
}
