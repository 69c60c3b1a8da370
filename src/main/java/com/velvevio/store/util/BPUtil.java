/*
 * Generates image captchas from one shared instance. createBitmap picks a new random code, stores
 * it and draws it, and getCode returns that stored code for checking input. Because the code lives
 * in the singleton, each createBitmap replaces the code that earlier screens compare against.
 */
package com.velvevio.store.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码: createBitmap 生成新的验证码并画成图片, getCode 取最近一次生成的验证码(区分大小写)
 */
public class BPUtil {
	/**
	 * 31 symbols: the digits 2 to 9 and the lowercase letters except i, l and o.
	 */
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyz".toCharArray();
	private static final int CODE_LENGTH = 4;	// 验证码位数
	private static final int WIDTH = 100;		// 图片宽
	private static final int HEIGHT = 40;		// 图片高
	private static final int FONT_SIZE = 26;
	private static final int LINE_NUMBER = 3;	// 干扰线条数

	private static BPUtil bpUtil;

	private final Random random = new Random();
	private String code = "";

	private BPUtil() {
	}

	public static synchronized BPUtil getInstance() {
		if (bpUtil == null) {
			bpUtil = new BPUtil();
		}
		return bpUtil;
	}

	/** 生成新的验证码图片 */
	public Bitmap createBitmap() {
		code = createCode();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		// The 100-pixel width is split into five 20-pixel slots. Character i starts at x = 20*i+10
		// plus 0 to 5 pixels, so i=3 lands at x 70 to 75. The baseline y falls between 25 and 30.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			canvas.drawText(String.valueOf(code.charAt(i)), step * i + step / 2 + random.nextInt(6),
					HEIGHT - 10 - random.nextInt(6), paint);
		}
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/** 最近一次生成的验证码 */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return sb.toString();
	}

	private int randomColor() {
		// Each channel is below 160, which keeps the text and lines darker than the white
		// background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
