/*
 * Sends every POST through one static AsyncHttpClient, so all requests share its thirty-second
 * timeout and its connection settings.
 */
package com.velvevio.store.data;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 共用一个AsyncHttpClient发送请求
 */
public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Runs once at class load. Changing the client through getClient affects every caller.
		client.setTimeout(30 * 1000);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	public static void post(String url, AsyncHttpResponseHandler handler) {
		client.post(url, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	/**
	 * Passes ctx so the library can later cancel the requests grouped under that context.
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler, Context ctx) {
		client.post(ctx, url, params, handler);
	}
}
