/*
 * Creates one shared instance lazily on the first getSingleton call; the instance holds no state.
 */
package com.velvevio.store.util;

/**
 * 城市选择用的工具, 全局一个(CityPicker取用)
 */
public class CitycodeUtil {
	private static CitycodeUtil model;

	private CitycodeUtil() {
	}

	public static CitycodeUtil getSingleton() {
		if (model == null) {
			model = new CitycodeUtil();
		}
		return model;
	}
}
