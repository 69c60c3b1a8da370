package com.velvevio.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带边框的TextView, 边框颜色与文字颜色相同
 */
public class BorderTextView extends TextView {
	private int sroke_width = 2;

	public BorderTextView(Context context) {
		super(context);
	}

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(getCurrentTextColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(sroke_width);
		float half = sroke_width / 2f;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
		super.onDraw(canvas);
	}
}
