package com.velvevio.store.base;

/**
 * 全局常量
 */
public class Constants {
	/**
	 * 服务器域名后缀: 接口地址为 "http://" + 模块名 + ServerAddress, Socket连接的主机也是它。
	 * The hosts file in stubs/ maps these names to the machine that runs the shop's server.
	 */
	public static final String ServerAddress = ".velvevio.test";
	/** 上传图片的地址 */
	public static final String upLoadShowImage = "http://sns" + ServerAddress + "/";
	/** 商品详情网页, %s为商品id */
	public static final String productDetail = "http://item" + ServerAddress + "/product/detail?id=%s";
	/** 仓库图标, %s为仓库id */
	public static final String wareHouseImage = "http://item" + ServerAddress + "/image/warehouse/%s.png";
	/** 友盟统计的AppKey */
	public static final String umengAPPKey = "velvevio_umeng_key";
}
