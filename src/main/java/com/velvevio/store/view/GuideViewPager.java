/*
 * ViewPager that draws one wide background bitmap behind its pages and pans it more slowly than
 * the pages as they scroll. dispatchDraw crops a slice of the bitmap whose aspect ratio matches
 * the view and moves that slice in proportion to the scroll position, then draws the pages on top.
 * The bitmap is recycled when the view is detached, so it has to be set again after the view is
 * attached once more.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 引导页面
 * 
 */

public class GuideViewPager extends ViewPager {
	private Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Null means no background is drawn.
	 */
	private Bitmap bgBitMap;

	public GuideViewPager(Context context) {
		super(context);
	}

	public GuideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置引导页面的背景图片。
	 * 
	 * @param bitmap
	 */
	public void setBackgroudImageResource(Bitmap bitmap) {
		bgBitMap = bitmap;
		// Filtering smooths the bitmap when it is scaled to the view size.
		backPaint.setFilterBitmap(true);
	}

	public void setBackgroudImageResource(int resourceId) {
		bgBitMap = BitmapFactory.decodeResource(getResources(), resourceId);
		backPaint.setFilterBitmap(true);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (bgBitMap != null) {
			int bgBitmapWidth = bgBitMap.getWidth();
			int bgBitmapHeight = bgBitMap.getHeight();
			// Drawing with a bitmap set calls getAdapter().getCount(), so an adapter has to be set
			// by then.
			int screenCount = getAdapter().getCount();
			int left = getScrollX();
			// 背景图中与屏幕等比例的可见宽度
			int visibleWidth = getWidth() * bgBitmapHeight / getHeight();
			int bgBitmapLeft = 0;
			if (screenCount > 1) {
				// Example with 3 pages: (2000-562)/2 = 719 per page, so scrollX 1080 gives 719 and
				// the last page at 2160 gives 1438, whose slice ends at the bitmap's right edge of
				// 2000.
				bgBitmapLeft = (bgBitmapWidth - visibleWidth) / (screenCount - 1)
						* left / getWidth();
			}
			// The destination rectangle starts at scrollX because the canvas is in scrolled
			// coordinates, so the slice always covers the visible area.
			canvas.drawBitmap(bgBitMap, new Rect(bgBitmapLeft, 0,
					visibleWidth + bgBitmapLeft,
					bgBitmapHeight), new Rect(left, 0, getWidth() + left,
					getHeight()), backPaint);
		}
		// Called after the background so the pages are drawn over it.
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (bgBitMap != null) {
			// Also recycles a bitmap handed in through setBackgroudImageResource(Bitmap), so the
			// caller must not draw that bitmap afterwards.
			bgBitMap.recycle();
			bgBitMap = null;
		}
	}
}
