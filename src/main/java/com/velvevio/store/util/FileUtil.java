/*
 * Resolves app-private storage folders, preferring external app storage and falling back to
 * internal, and reads UTF-8 text from assets. getDir, getImagePath and getFile all create the
 * folder as a side effect, so callers can write to it at once.
 */
package com.velvevio.store.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具: 应用自己的存放目录, assets里的文本
 */
public class FileUtil {

	/** 应用的根目录: 有外部存储用外部的, 没有用内部的 */
	private static File getRootDir(Context ctx) {
		// Null when external storage is unavailable, hence the fallback below.
		File dir = ctx.getExternalFilesDir(null);
		if (dir == null) {
			dir = ctx.getFilesDir();
		}
		return dir;
	}

	/** 根目录下的一个子目录, 没有就建 */
	public static File getDir(Context ctx, String name) {
		File dir = new File(getRootDir(ctx), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 存放图片(拍照, 剪切)的目录 */
	public static String getImagePath(Context ctx) {
		return getDir(ctx, "Image").getAbsolutePath();
	}

	/** 目录dirName里名为fileName的文件(目录不存在会先建好) */
	public static File getFile(Context ctx, String dirName, String fileName) {
		return new File(getDir(ctx, dirName), fileName);
	}

	/** 读assets里的文本文件, 读不到返回null */
	public static String readAssets(Context ctx, String fileName) {
		InputStream in = null;
		try {
			in = ctx.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole asset is buffered before decoding, so multi-byte characters split across
			// 4096-byte reads stay intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
