/*
 * Draws a one-pixel black rectangle around a TextView's bounds, then draws the normal text on top
 * of it.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderBlackTextView extends TextView {
	/**
	 * Subtracted from the right and bottom coordinates so those edges land inside the view; for a
	 * width of 100 the right line sits at x = 99.
	 */
	private int sroke_width = 1;

	public BorderBlackTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderBlackTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A fresh Paint keeps the default stroke width of 0, which draws hairlines.
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawLine(0, 0, getWidth() - sroke_width, 0, paint);
		canvas.drawLine(0, 0, 0, getHeight() - sroke_width, paint);
		canvas.drawLine(getWidth() - sroke_width, 0, getWidth() - sroke_width,
				getHeight() - sroke_width, paint);
		canvas.drawLine(0, getHeight() - sroke_width, getWidth() - sroke_width,
				getHeight() - sroke_width, paint);
		// Called after the border lines, so the text is painted over the border.
		super.onDraw(canvas);
	}
}
