/*
 * Serializable feed post that bundles author data, content, tags, like state and recent comments.
 * The lists and the TagsBean are stored by reference. Serializable is checked only when the object
 * is written: if TagsBean, FavoriteMembersBean or CommentsBean, or the concrete list type passed
 * in, is not serializable, the write throws NotSerializableException.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 晒单(海鸥圈的一条分享): 发布人, 图片和标签, 内容, 点赞和评论.
 * 通过Intent传递, 所以里面的bean都要能序列化.
 */
public class SunShareBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int member_id;
	private String member_name;
	private String member_logo;
	private String sns_medal_logo; // 会员等级图标
	private String format_time; // 发布时间, 如"2小时前"
	private String title; // 分享的内容
	private String pic; // 分享的图片
	private TagsBean tags;
	/**
	 * isEssence and isFavorite are int flags, so test them with == 1 rather than treating them as
	 * booleans. Both are 0 when unset.
	 */
	private int isEssence; // 1 精选
	private int isFavorite; // 1 当前用户已赞
	/**
	 * Nothing here keeps digs_count equal to favoriteMembers.size(), so a local like or unlike
	 * must update the count, the list and isFavorite together.
	 */
	private int digs_count; // 赞的总数
	private List<FavoriteMembersBean> favoriteMembers; // 点赞的人, 最近的在前
	/**
	 * Both lists are null when unset, so check them before iterating.
	 */
	private List<CommentsBean> comments; // 最近的几条评论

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

	public String getFormat_time() {
		return format_time;
	}

	public void setFormat_time(String format_time) {
		this.format_time = format_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public TagsBean getTags() {
		return tags;
	}

	public void setTags(TagsBean tags) {
		this.tags = tags;
	}

	public int getIsEssence() {
		return isEssence;
	}

	public void setIsEssence(int isEssence) {
		this.isEssence = isEssence;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getDigs_count() {
		return digs_count;
	}

	public void setDigs_count(int digs_count) {
		this.digs_count = digs_count;
	}

	public List<FavoriteMembersBean> getFavoriteMembers() {
		return favoriteMembers;
	}

	public void setFavoriteMembers(List<FavoriteMembersBean> favoriteMembers) {
		this.favoriteMembers = favoriteMembers;
	}

	public List<CommentsBean> getComments() {
		return comments;
	}

	public void setComments(List<CommentsBean> comments) {
		this.comments = comments;
	}
}
