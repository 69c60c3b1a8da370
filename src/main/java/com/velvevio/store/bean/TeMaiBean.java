/*
 * Serializable sale event that doubles as a list header when tag is true. Header rows carry
 * adType, and the other fields keep their defaults. Timing comes from three values in seconds,
 * including nowTime, so countdowns can be measured against that value rather than the device
 * clock. Favourite state pairs the isFavorite flag with favorite_id, the id of the favourite
 * record.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 一场特卖活动(品牌专场). 时间都是秒; isStarting 1 已开始, 0 预热中; 列表里的分组标题行是 tag 为 true 的空活动.
 */
public class TeMaiBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;	// 活动id
	private int brandid;	// 品牌id, 0 表示不是品牌
	private String title;	// 活动标题
	private String pic;	// 活动大图
	private String discount;	// 折扣, 比如 5.5折
	private String brand_logo;	// 品牌logo
	/**
	 * Times are seconds, so multiply by 1000 for java.util.Date. The remaining time is end_time -
	 * nowTime; for example 5000 - 1400 = 3600 s, which is one hour.
	 */
	private long start_time;	// 开始时间
	private long end_time;	// 结束时间
	private long nowTime;	// 服务器当前时间
	/**
	 * isStarting is an int flag stored as received. It is not recomputed here from nowTime and
	 * start_time, so it can lag behind a running countdown.
	 */
	private int isStarting;	// 1 已开始, 0 未开始
	private int isFavorite;	// 1 已收藏
	private int favorite_id;	// 收藏记录的id
	private int adType;	// 分组标题: 1 限时特卖, 2 即将开售
	/**
	 * tag defaults to false, so every event filled from data is a normal row unless tag is set
	 * explicitly.
	 */
	private boolean tag;	// 是否是分组标题行

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBrandid() {
		return brandid;
	}

	public void setBrandid(int brandid) {
		this.brandid = brandid;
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

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getBrand_logo() {
		return brand_logo;
	}

	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public long getNowTime() {
		return nowTime;
	}

	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}

	public int getIsStarting() {
		return isStarting;
	}

	public void setIsStarting(int isStarting) {
		this.isStarting = isStarting;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getFavorite_id() {
		return favorite_id;
	}

	public void setFavorite_id(int favorite_id) {
		this.favorite_id = favorite_id;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}
}
