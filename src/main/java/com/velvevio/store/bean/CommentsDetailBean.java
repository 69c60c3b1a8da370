/*
 * Holds one entry of a share's full comment list, a richer form of CommentsBean that adds the
 * author's id, avatar, medal icon and a preformatted time.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 分享详情里评论列表的一条: 评论人的头像, 名字, 时间和内容
 */
public class CommentsDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The comment's own id, distinct from member_id, which identifies its author.
	 */
	private int id;
	/**
	 * A numeric author id kept apart from member_name, so two members with the same name stay
	 * distinct.
	 */
	private int member_id;
	private String member_name;
	private String member_logo;
	/**
	 * Address of the author's medal icon image.
	 */
	private String sns_medal_logo;
	private String replay_member; // 被回复的人
	private String content;
	/**
	 * The time as ready-made text; the bean holds no raw timestamp to format.
	 */
	private String format_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_logo() {
		return member_logo;
	}

	public void setMember_logo(String member_logo) {
		this.member_logo = member_logo;
	}

	public String getSns_medal_logo() {
		return sns_medal_logo;
	}

	public void setSns_medal_logo(String sns_medal_logo) {
		this.sns_medal_logo = sns_medal_logo;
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

	public String getFormat_time() {
		return format_time;
	}

	public void setFormat_time(String format_time) {
		this.format_time = format_time;
	}
}
