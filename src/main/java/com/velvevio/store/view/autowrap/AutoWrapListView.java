/*
 * Lays children out like words in a paragraph: left to right with an 8dp gap, starting a new row
 * when the next child would pass the content width. onMeasure and onLayout run the same wrapping
 * walk, so the rows measured are the rows laid out. Children come from an AutoWrapAdapter given
 * through setAdapter, which also receives the item click listener.
 */
package com.velvevio.store.view.autowrap;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * 自动换行的列表: 子View从左到右排列, 放不下时换到下一行. 子View由 AutoWrapAdapter 一次全部加入.
 */
public class AutoWrapListView extends ViewGroup {

	/** 子View是否刚被适配器重新加入, 为true时下一次布局重新排列 */
	private static boolean addChildType = false;

	private AutoWrapAdapter<?> adapter;
	/** 子View之间的间距(px) */
	private int spacing;

	public AutoWrapListView(Context context) {
		this(context, null);
	}

	public AutoWrapListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 8dp gap is used both between children in a row and between rows.
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}

	public static void setAddChildType(boolean type) {
		addChildType = type;
	}

	public void setAdapter(AutoWrapAdapter<?> adapter) {
		this.adapter = adapter;
		adapter.notifyCustomListView(this);
	}

	/** 点击回调的 parent 为 null, position 是子View的序号 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// The listener is handed on only if an adapter is already set, so setAdapter must come
		// first.
		if (adapter != null)
			adapter.setOnItemClickListener(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.UNSPECIFIED)
			maxWidth = Integer.MAX_VALUE;
		int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();

		int x = 0, lineHeight = 0, height = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			// Each child may be at most the content width, and its height is not limited.
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A child wraps only when the row already holds something, so a child wider than the
			// row still gets a row of its own. E.g. with width 300 and gap 8, children 120 and 150
			// fit (128+150=278), and a third child of 40 gives 286+40=326 > 300 and wraps.
			if (x > 0 && x + w > contentWidth) {
				// 换行
				height += lineHeight + spacing;
				x = 0;
				lineHeight = 0;
			}
			x += w + spacing;
			// widest leaves out the gap that follows the row's last child.
			widest = Math.max(widest, x - spacing);
			lineHeight = Math.max(lineHeight, h);
		}
		height += lineHeight;

		// Unless the width is exact, the view shrinks to its widest row plus padding.
		int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
				: Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		addChildType = false;
		int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same break rule as onMeasure, using the sizes measured there.
			if (x > 0 && x + w > contentWidth) {
				y += lineHeight + spacing;
				x = 0;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
