package com.velvevio.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow的圆点指示器: 每张一个空心点, 当前那张是实心点.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	private int currentPosition;
	private float radius;
	private float spacing;
	private final Paint paintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		super(context);
		init(context);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		spacing = 6 * density;
		paintInactive.setStyle(Paint.Style.STROKE);
		paintInactive.setStrokeWidth(density);
		paintInactive.setColor(0xFFFFFFFF);
		paintActive.setStyle(Paint.Style.FILL);
		paintActive.setColor(0xFFFFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	/** 一共几个点 */
	public int getCount() {
		return viewFlow == null ? 0 : Math.max(viewFlow.getViewsCount(), 0);
	}

	/** 当前实心点的下标 (位置按张数绕回) */
	public int getCurrentIndex() {
		int count = getCount();
		return count == 0 ? 0 : currentPosition % count;
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * spacing + 2);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float total = count * 2 * radius + (count - 1) * spacing;
		float left = (getWidth() - total) / 2 + radius;
		float cy = getHeight() / 2f;
		int current = getCurrentIndex();
		for (int i = 0; i < count; i++) {
			float cx = left + i * (2 * radius + spacing);
			canvas.drawCircle(cx, cy, radius, i == current ? paintActive : paintInactive);
		}
	}
}
