/*
 * Persists strings as one UTF-8 file per key inside an ACache folder under the app cache
 * directory. get builds a fresh instance on each call. Every instance over the same folder sees
 * the same files.
 */
package com.velvevio.store.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 字符串缓存: 每个key存成缓存目录下的一个文件
 */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	public void put(String key, String value) {
		// Overwrites any earlier value for the key. I/O errors are printed and swallowed, so
		// callers get no signal of failure.
		try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 没有缓存时返回null */
	public String getAsString(String key) {
		File file = new File(dir, key);
		if (!file.exists()) return null;
		try (FileInputStream in = new FileInputStream(file)) {
			// Reads the whole file into memory, using a buffer sized by the file length.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
