/*
 * Extends ListView with three overlay views that it measures, lays out and draws itself rather
 * than as rows: a pinned section header at the top, an index bar along the right edge and a
 * centred preview. The list registers itself as its own scroll listener, so every scroll re-runs
 * configureHeaderView. That method asks the adapter for the header state of the first visible row,
 * but only when the adapter implements IPinnedHeader. Touches on the index bar are forwarded to
 * it; when the bar calls back filterList, the list shows the key in the preview and jumps to the
 * position, and releasing the finger hides the preview.
 */
package com.velvevio.store.view.listviewfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带固定分组标题、右侧字母索引栏和字母预览的ListView.
 * 索引栏被按下时调用filterList, 列表跳到该字母的分组并在中间显示该字母.
 */
public class PinnedHeaderListView extends ListView implements IIndexBarFilter, AbsListView.OnScrollListener {

	/**
	 * Null when the adapter does not implement IPinnedHeader; configureHeaderView then does
	 * nothing and no header is drawn.
	 */
	private IPinnedHeader mAdapter;
	private View mHeaderView;
	/**
	 * Set only by configureHeaderView; dispatchDraw reads it to decide whether the header is
	 * painted.
	 */
	private boolean mHeaderVisible;
	private int mHeaderWidth, mHeaderHeight;

	private IndexBarView mIndexBarView;
	private boolean mIndexBarVisibility = true;
	private int mIndexBarWidth, mIndexBarHeight;

	private View mPreviewView;
	private boolean mPreviewVisible = false;
	private int mPreviewWidth, mPreviewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
		Init();
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	private void Init() {
		// Uses super so the listener is the list itself; onScroll below must keep firing for the
		// pinned header to follow scrolling.
		super.setOnScrollListener(this);
	}

	public void setPinnedHeaderView(View headerView) {
		mHeaderView = headerView;
		requestLayout();
	}

	public void setIndexBarView(IndexBarView indexBarView) {
		mIndexBarView = indexBarView;
		requestLayout();
	}

	public void setPreviewView(View previewView) {
		mPreviewView = previewView;
		requestLayout();
	}

	public void setIndexBarVisibility(boolean isVisible) {
		mIndexBarVisibility = isVisible;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The overlays are not added as children, so they are measured here by hand with the
			// list's own specs, after the list has measured itself.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
		if (mIndexBarView != null) {
			measureChild(mIndexBarView, widthMeasureSpec, heightMeasureSpec);
			mIndexBarWidth = mIndexBarView.getMeasuredWidth();
			// The bar takes the list's full measured height rather than its own, so it spans the
			// list from top to bottom.
			mIndexBarHeight = getMeasuredHeight();
		}
		if (mPreviewView != null) {
			measureChild(mPreviewView, widthMeasureSpec, heightMeasureSpec);
			mPreviewWidth = mPreviewView.getMeasuredWidth();
			mPreviewHeight = mPreviewView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			// Re-evaluates the header for the current first row after every layout pass, not only
			// on scroll.
			configureHeaderView(getFirstVisiblePosition());
		}
		if (mIndexBarView != null) {
			// Right-aligned: with a list 1080 wide and a bar 60 wide, the bar spans x 1020 to
			// 1080.
			mIndexBarView.layout(getMeasuredWidth() - mIndexBarWidth, 0, getMeasuredWidth(), mIndexBarHeight);
		}
		if (mPreviewView != null) {
			// Centres the preview; integer division can leave it one pixel toward the left or top.
			int left = (getMeasuredWidth() - mPreviewWidth) / 2;
			int top = (getMeasuredHeight() - mPreviewHeight) / 2;
			mPreviewView.layout(left, top, left + mPreviewWidth, top + mPreviewHeight);
		}
	}

	/** 按第一可见行设置固定标题: 显示, 隐藏, 或被下一组的标题推上去 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case IPinnedHeader.PINNED_HEADER_GONE:
			mHeaderVisible = false;
			break;
		case IPinnedHeader.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position);
			// Re-lays the header only when an earlier push moved it, restoring it to y 0.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			}
			mHeaderVisible = true;
			break;
		case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			int y = 0;
			// The header slides up as the first child's bottom edge rises above the header height:
			// with a 30px header and the bottom at 12, y is 12 - 30 = -18, so 18px sit above the
			// top. While the bottom is at 30 or lower on screen, y stays 0.
			if (firstView != null && firstView.getBottom() < mHeaderHeight) {
				y = firstView.getBottom() - mHeaderHeight;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
			}
			mHeaderVisible = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Overlays are drawn after the rows so they paint on top, in the order header, index bar,
		// preview.
		if (mHeaderView != null && mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
		if (mIndexBarView != null && mIndexBarVisibility) {
			drawChild(canvas, mIndexBarView, getDrawingTime());
		}
		if (mPreviewView != null && mPreviewVisible) {
			drawChild(canvas, mPreviewView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 按在索引栏上的事件交给索引栏
		if (mIndexBarView != null && mIndexBarVisibility) {
			// Only a press that starts left of the bar goes straight to the list; every other
			// event, including moves of a press that began on the list, is offered to the bar
			// first.
			if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < getWidth() - mIndexBarWidth) {
				return super.onTouchEvent(ev);
			}
			MotionEvent local = MotionEvent.obtain(ev);
			// Shifts x so the bar receives coordinates relative to its own left edge; the shifted
			// copy is recycled, so the original event reaches the list unchanged.
			local.offsetLocation(-(getWidth() - mIndexBarWidth), 0);
			boolean handled = mIndexBarView.onTouchEvent(local);
			local.recycle();
			if (handled) {
				// The preview is hidden only when the bar consumed the release; an unhandled
				// release falls through to the list and leaves the preview as it is.
				if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
					mPreviewVisible = false;
					invalidate();
				}
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void filterList(float px, int position, String key) {
		if (mPreviewView instanceof TextView) {
			((TextView) mPreviewView).setText(key);
		}
		// The preview is shown even when it is not a TextView; it then simply carries no key text.
		mPreviewVisible = mPreviewView != null;
		// A negative position moves nothing but still shows the preview.
		if (position >= 0) {
			setSelection(position);
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}
}
