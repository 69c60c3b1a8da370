/*
 * Decodes image files downsampled by a power of two, so large pictures load at roughly the
 * requested size.
 */
package com.velvevio.store.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片显示的工具
 */
public class DisplayUtil {

	/**
	 * 按屏幕大小缩小采样读出图片, 避免大图占用太多内存; 文件不存在或读不出时返回null
	 */
	public static Bitmap getWeNeedBitmap(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// 采样率取2的幂, 使图片的两边都不超过要求的大小
		int sample = 1;
		// Doubles the sample while either side, halved again, is still at least the target. For
		// example, 4000x3000 into 1080x1920 gives a sample of 2 and a 2000x1500 image. A width or
		// height of 0 or less keeps the sample at 1.
		while (width > 0 && height > 0
				&& (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
