/*
 * Holds one short comment under a share: who wrote it, whom it answers and the text.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 分享下面显示的一条评论; replay_member 是被回复的人, 直接评论分享时为空
 */
public class CommentsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String member_name;
	/**
	 * A null or empty value marks a direct comment on the share rather than a reply to another
	 * member.
	 */
	private String replay_member;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getReplay_member() {
		return replay_member;
	}

	public void setReplay_member(String replay_member) {
		this.replay_member = replay_member;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
