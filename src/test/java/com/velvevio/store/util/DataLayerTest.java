/*
 * Exercises Config, SaveHistory and ApiHelper.packData directly on the application's ACache, with
 * no server. Config and SaveHistory are singletons that read and write that cache, so each test's
 * saves are visible to its later reads.
 */
package com.velvevio.store.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.base.MyApplication;
import com.velvevio.store.data.ApiHelper;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the data layer rests on: the cached config, the browsing history and the packed request. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private ACache cache() {
		return ((MyApplication) RuntimeEnvironment.getApplication()).getCache();
	}

	@Test
	public void orderOverTimeIsWholeHoursOfTheCachedSeconds() {
		// With nothing saved, the order overtime reads as 24 hours.
		assertEquals("24小时", Config.getInstance().getOrderOverTime(cache()));
		Config.getInstance().SaveConfigData(cache(), "{\"config\":{\"order_overtime\":\"5400\",\"exchang_rate_eur\":\"7.8\"}}");
		// 5400 seconds is 1.5 hours, cut down to 1 by whole-hour division.
		assertEquals("1小时", Config.getInstance().getOrderOverTime(cache()));
		assertEquals("7.8", Config.getInstance().getConfigValue(cache(), Config.getRate_value));
		// an empty config member keeps the cached one
		Config.getInstance().SaveConfigData(cache(), "{\"config\":\"\"}");
		assertEquals("1小时", Config.getInstance().getOrderOverTime(cache()));
	}

	@Test
	public void historyKeepsTheLatestFirstOnceEach() {
		SaveHistory history = SaveHistory.getInstance();
		assertNull(history.getProductIds(cache()));
		history.addToHistory(cache(), "3");
		history.addToHistory(cache(), "5");
		history.addToHistory(cache(), "3");
		// Re-adding 3 moves it to the front instead of duplicating it: adds of 3, 5, 3 give [3,
		// 5], most recent first.
		assertArrayEquals(new int[] { 3, 5 }, history.getProductIds(cache()));
		history.ClealAll(cache());
		// Cleared or never-used history returns null, not an empty array.
		assertNull(history.getProductIds(cache()));
	}

	@Test
	public void packedRequestCarriesTheCallAndItsSignature() throws Exception {
		// packData is private and static, so it is reached by reflection and invoked with a null
		// target.
		Method pack = ApiHelper.class.getDeclaredMethod("packData", String.class, String.class, Object.class);
		pack.setAccessible(true);
		JSONObject sent = JSON.parseObject((String) pack.invoke(null, "cart", "getMemberCartInfo", new Object[] { 7, "uuid" }));
		JSONObject data = sent.getJSONObject("data");
		assertEquals("cart", data.getString("classname"));
		assertEquals("getMemberCartInfo", data.getString("method"));
		assertEquals("[7,\"uuid\"]", data.getJSONArray("params").toJSONString());
		// The signed text joins name=value pairs with no separators, with params as comma-joined
		// values. The user the packet carries comes next, then the fixed suffix.
		String signed = "classname=cartmethod=getMemberCartInfoparams=7,uuiduser=" + data.getString("user") + "YOUR_SIGNATURE_SALT";
		// The MD5 is written as lowercase hex and zero-padded to 32 characters, because BigInteger
		// drops leading zeros.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))));
		assertEquals(md5, sent.getString("signature"));
	}
}
