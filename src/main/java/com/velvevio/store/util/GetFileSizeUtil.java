/*
 * Computes the size of a file, or of a directory by recursing into it, and formats the total as
 * text with at most two decimals.
 */
package com.velvevio.store.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 计算文件或目录(含子目录)的大小, 并格式化成 12.5kb / 3.2mb 这样的文字
 */
public class GetFileSizeUtil {

	private static GetFileSizeUtil instance;

	public static synchronized GetFileSizeUtil getInstance() {
		if (instance == null) {
			instance = new GetFileSizeUtil();
		}
		return instance;
	}

	/** 文件或目录的总字节数, 不存在为0 */
	public long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable directory, which then counts as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/** 字节数转成文字: 不到1M用kb, 不到1G用mb, 否则gb */
	public String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.##");
		// Examples: 500 gives 0.49kb, 1536 gives 1.5kb and 3355443 gives 3.2mb. Even 0 is shown in
		// kb, as 0kb.
		if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "kb";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "mb";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "gb";
	}

	public String getFormatFileSize(File file) {
		return formatFileSize(getFileSize(file));
	}
}
