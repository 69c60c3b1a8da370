/*
 * Draws a filled circle in the background color with a text centered inside it, sized from the
 * drawable's bounds. The Builder stores the text size and color; buildRound passes them, with the
 * text and circle color, to the private constructor, which copies them into paints, so later
 * Builder changes do not affect drawables already built.
 */
package com.velvevio.store.view.item;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 圆形背景上居中显示一段文字(如点赞总数)的Drawable.
 * 用法: TextDrawable.builder().beginConfig().fontSize(px).textColor(c).endConfig().buildRound(text, bgColor)
 */
public class TextDrawable extends Drawable {

	private final String text;
	private final Paint textPaint;
	private final Paint bgPaint;

	private TextDrawable(Builder builder, String text, int color) {
		// Null text is drawn as an empty string.
		this.text = text == null ? "" : text;
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(color);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(builder.textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// A size of 0 or less keeps the Paint's default text size.
		if (builder.fontSize > 0) textPaint.setTextSize(builder.fontSize);
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public void draw(Canvas canvas) {
		// Bounds of 80x60 give a circle of radius 30 centered at (40,30), since the shorter side
		// decides.
		Rect r = getBounds();
		float cx = r.exactCenterX();
		float cy = r.exactCenterY();
		// 圆: 取宽高中较小的一边
		canvas.drawCircle(cx, cy, Math.min(r.width(), r.height()) / 2f, bgPaint);
		// 文字的基线让文字在竖直方向居中
		float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, cx, baseline, textPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		bgPaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		bgPaint.setColorFilter(cf);
		textPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// TRANSLUCENT because the area outside the circle stays transparent.
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * 先设置文字的大小和颜色, 再生成圆形的Drawable
	 */
	public static class Builder {
		private int fontSize = 0;
		private int textColor = 0xFFFFFFFF;

		public Builder beginConfig() {
			return this;
		}

		public Builder fontSize(int size) {
			this.fontSize = size;
			return this;
		}

		public Builder textColor(int color) {
			this.textColor = color;
			return this;
		}

		public Builder endConfig() {
			return this;
		}

		public TextDrawable buildRound(String text, int color) {
			return new TextDrawable(this, text, color);
		}
	}
}
