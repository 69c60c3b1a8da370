/*
 * Bitmap helpers for resizing, saving as JPEG and encoding as PNG bytes, plus a builder for WeChat
 * transaction tags. zoomAndSaveImg builds on zoomImg and recycles only the scaled copy, so the
 * caller keeps ownership of the bitmap it passed in.
 */
package com.velvevio.store.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: 缩放, 缩放后存成jpg, 转成字节(分享的缩略图)
 */
public class ImageUtil {

	/** 缩放成newWidth×newHeight的新图, 原图不动 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		Bitmap ret = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
		// createScaledBitmap may return the same object when the size already matches.
		if (ret == bm) {
			// 尺寸一样时也给一份新的, 调用的人可以回收原图
			ret = bm.copy(bm.getConfig() == null ? Bitmap.Config.ARGB_8888 : bm.getConfig(), false);
		}
		return ret;
	}

	/** 缩放后按jpg存到file(覆盖), 成功返回true */
	public static boolean zoomAndSaveImg(Bitmap bm, File file, int newWidth, int newHeight) {
		Bitmap zoomed = zoomImg(bm, newWidth, newHeight);
		FileOutputStream out = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(file);
			// Saved as JPEG at quality 90, so any alpha channel is lost.
			zoomed.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			zoomed.recycle();
		}
	}

	/** 图片转成png字节, needRecycle为true时用完回收图片 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/** 微信请求的transaction: 类型加上当前时间, 每次不同 */
	public static String buildTransaction(String type) {
		// For example, type "img" yields img followed by the current milliseconds. Two calls in
		// the same millisecond give the same tag.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
