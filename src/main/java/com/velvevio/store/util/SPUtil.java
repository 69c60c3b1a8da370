/*
 * Thin wrapper over one named SharedPreferences file chosen at construction. Each put opens a new
 * editor and commits synchronously, so the value is on disk when the call returns.
 */
package com.velvevio.store.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字打开一个SharedPreferences, 存取简单的值
 */
public class SPUtil {
	private SharedPreferences sp;

	public SPUtil(Context ctx, String name, int mode) {
		sp = ctx.getSharedPreferences(name, mode);
	}

	public void putValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void putValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void putValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	/**
	 * Removes every key in this file, not only the keys written through this wrapper.
	 */
	public void clear() {
		sp.edit().clear().commit();
	}
}
