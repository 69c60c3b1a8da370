/*
 * Wraps android.util.Log so that messages are written only when VersionInfo.isDebug is true. That
 * flag is read once into EnDebug at class load.
 */
package com.velvevio.store.util;

import android.util.Log;

import com.velvevio.store.version.VersionInfo;

/**
 * 日志: 只在调试版本中输出
 */
public class MLog {
	private static final String TAG = "velvevio";
	public static final boolean EnDebug = VersionInfo.isDebug;

	/** 调试时连接的服务器 */
	public enum DebugControl {
		Mode_OnLine, Mode_OffLine
	}

	public static DebugControl mode = DebugControl.Mode_OnLine;

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		// Prefixing "" turns a null message into the text null instead of failing.
		if (EnDebug) Log.e(tag, "" + msg);
	}

	public static void i(String tag, String msg) {
		if (EnDebug) Log.i(tag, "" + msg);
	}

	public static void d(String msg) {
		if (EnDebug) Log.d(TAG, "" + msg);
	}
}
