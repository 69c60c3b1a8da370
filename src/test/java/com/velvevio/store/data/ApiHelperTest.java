/*
 * Checks calls end to end against StoreServer, whose store the answers come from. TestSupport.call
 * sends a class name, method and params over HTTP, or over the framed socket when socket is true,
 * and returns the parsed Result. Expected values are read straight from StoreServer.store(), so
 * the tests hold for whatever data it was started with.
 */
package com.velvevio.store.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.TestSupport;
import com.velvevio.store.base.MyApplication;
import com.velvevio.store.util.Config;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StoreServer;

/** ApiHelper's calls answered by the replacement server, over HTTP and over the framed socket. */
@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	/**
	 * socket picks the transport. Both transports reach the same server, so their answers should
	 * match.
	 */
	static Result call(boolean socket, String className, String method, Object params) throws Exception {
		return TestSupport.call(socket, className, method, params);
	}

	@Test
	public void configFromTheStoreIsCachedAsTheStartDoes() throws Exception {
		Result result = call(false, "Item", "getConfigDataByType", new Object[] { "{\"type\":\"app\"}" });
		assertTrue(result.isSuccess());
		// order_overtime is read from the store's app config, so the test fixes no number of its
		// own.
		String overtime = StoreServer.store().obj("config").getJSONObject("app").getString("order_overtime");
		assertEquals(overtime, JSON.parseObject(result.getObj().toString()).getJSONObject("config").getString("order_overtime"));
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		Config.getInstance().SaveConfigData(app.getCache(), result.getObj().toString());
		// Hours are whole: the seconds are divided by 3600 with integer division, so 86400 gives
		// "24小时".
		assertEquals(Integer.parseInt(overtime) / 3600 + "小时", Config.getInstance().getOrderOverTime(app.getCache()));
	}

	@Test
	public void unknownMethodFailsWithTheServersMessage() throws Exception {
		Result result = call(false, "Item", "noSuchMethod", new Object[0]);
		assertFalse(result.isSuccess());
		assertEquals(ResultCode.RESULT_FAILED, result.getCode());
		// An unknown method comes back as a failed Result carrying the server's text as obj, not
		// as an exception.
		assertEquals("unknown method Item.noSuchMethod", result.getObj());
	}

	@Test
	public void socketAnswersAsHttpDoes() throws Exception {
		JSONObject product = StoreServer.store().list("products").get(0);
		JSONObject line = new JSONObject();
		line.put("productId", product.getLongValue("id"));
		line.put("skuId", product.getJSONArray("skus").getJSONObject(0).getLongValue("id"));
		line.put("number", 2);
		// The cart keyed by member "0" and uuid "socket-test", matching the params below, holds a
		// line of 2. Both answers must therefore report product_number 2.
		StoreServer.store().cart("0", "socket-test").items.add(line);
		Object[] params = { 0, "socket-test" };
		Result http = call(false, "cart", "getMemberCartInfo", params);
		Result socket = call(true, "cart", "getMemberCartInfo", params);
		assertTrue(socket.isSuccess());
		assertEquals(2, JSON.parseObject(http.getObj().toString()).getIntValue("product_number"));
		JSONObject a = JSON.parseObject(http.getObj().toString()), b = JSON.parseObject(socket.getObj().toString());
		// nowTime is the answer time and differs between the two calls, so it is dropped before
		// the rest is compared.
		a.remove("nowTime");
		b.remove("nowTime");
		assertEquals(a, b);
	}
}
