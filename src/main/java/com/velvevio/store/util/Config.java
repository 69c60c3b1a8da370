/*
 * Caches the server's config JSON and reads single settings from it. SaveConfigData stores the
 * "config" member of a response in an ACache, getConfigData parses that text into a ConfigBean on
 * every call, and getConfigValue uses an int selector constant to pick one field. getOrderOverTime
 * turns the order timeout from seconds into an hours string. The instance is created lazily by
 * getInstance and keeps no instance fields.
 */
package com.velvevio.store.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.bean.ConfigBean;
import com.velvevio.store.bean.ShareBean;

public class Config {

	public static int type;
	public static Config instance;
	public static Context context;
	/**
	 * Selector codes for getConfigValue; each maps to one ConfigBean field in its switch.
	 */
	public static final int getTeMai_value=1;// 获取特卖时间
	public static final int getOrderOverTime_value=2; // 未支付订单
	public static final int getCartOverTime_value=3; // 购物车订单过期时间
	public static final int getRate_value=4; //EUR汇率


	/**
	 * Cache key under which the raw config JSON text is kept.
	 */
	private static final String ConfigData="ConfigData";

	public static Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	public void SaveConfigData(ACache cache,String data)
	{
		JSONObject jsonObject=JSON.parseObject(data);

		// Writes only when the response has a non-empty "config" member, so a reply without it
		// leaves the earlier cached config in place.
		if (jsonObject.containsKey("config") && !TextUtils.isEmpty(jsonObject.getString("config")))
		cache.put(ConfigData, jsonObject.getString("config"));
	}

	public static ConfigBean getConfigData(ACache cache) {
		String Data = cache.getAsString(ConfigData);

		// The cached text is parsed again on each call; null comes back when nothing or an empty
		// string is cached.
		return !TextUtils.isEmpty(Data) ? JSON.parseObject(Data, ConfigBean.class) : null;
	}

	public boolean isHaveConfigData(ACache cache) {
		return getConfigData(cache) != null;
	}


	/**
	 * Returns the field picked by what, or an empty string when no config is cached, the selector
	 * matches no case, or anything in the lookup throws.
	 */
	public String getConfigValue(ACache cache, int what)
	{
		String temp="";

		try {
			ConfigBean configBean=getConfigData(cache);

			if (configBean != null) {
				switch (what) {
				case getTeMai_value:
					temp = configBean.getActivity_start_text();
					break;

				case getOrderOverTime_value:
					temp = configBean.getOrder_overtime();
					break;

				case getCartOverTime_value:
					temp = configBean.getCart_overtime();
					break;

				case getRate_value:
					temp = configBean.getExchang_rate_eur();
					break;
				}
				}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * 订单过期时间
	 * @param cache
	 * @return
     */
	public String getOrderOverTime(ACache cache)
	{
		String temp=getConfigValue(cache,getOrderOverTime_value);

		// The stored value is in seconds and is divided by 3600 with integer division: "86400"
		// gives "24小时" and "5400" gives "1小时"; a null or empty value falls back to "24小时".
		if(!TextUtils.isEmpty(temp))
			temp = Integer.parseInt(temp) / 3600 + "小时";
		else
			temp="24小时";

		return temp;
	}
	
	public static  ShareBean shareBean;

}
