/*
 * Vertical LinearLayout that shows visibleItems rows with the current item in the middle slot,
 * rebuilding all rows from the adapter whenever the current item, the row count or the adapter
 * changes. Drags become whole-item steps: each time the accumulated drag reaches one row height,
 * setCurrentItem moves by one and notifies the change listeners. Scroll listeners hear a start
 * once the drag passes the touch slop and an end on release. A tap without dragging selects the
 * tapped row between the same start and end calls. All touches are taken by this view, never by
 * its rows.
 */
package com.velvevio.store.view.wheel.widget.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.velvevio.store.view.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择: 竖排显示visibleItems项, 中间一项是当前项. 上下拖过一项的高度就换一项
 * (回调OnWheelChangedListener), 拖动开始和松手时回调OnWheelScrollListener; 点上下的项直接滚到它.
 */
public class WheelView extends LinearLayout {
	private static final int DEF_VISIBLE_ITEMS = 5;

	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int currentItem = 0;
	private WheelViewAdapter viewAdapter;
	/**
	 * Both listener lists are copied before each notification, so a listener may add listeners
	 * while being called.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	/** 每个位置上次用过的项视图, 重新排列时复用 */
	private List<View> cachedViews = new ArrayList<View>();

	/**
	 * downY is where the press began, lastY the previous event's y, and scrollDelta the drag not
	 * yet turned into item steps.
	 */
	private float downY, lastY, scrollDelta;
	private boolean scrolling;
	private int touchSlop;
	private Paint linePaint;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuildItems();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Cached rows came from the old adapter, so they are dropped before rebuilding.
		cachedViews.clear();
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 换当前项(超出范围时取最近的一端), 变了就回调OnWheelChangedListener.
	 * animated只影响显示, 这里直接停到该项, 不回调滚动开始/结束.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// With no adapter or no data, the current item stays as it is and no listener is called.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// Out-of-range indexes clamp: with 12 items, -3 becomes 0 and 20 becomes 11.
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuildItems();
			notifyChangingListeners(old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	/** 按当前项重新排出可见的各项, 超出数据的位置放空项 */
	private void rebuildItems() {
		// Detaching every row first lets a cached row be added again below, since addView needs a
		// view without a parent.
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (currentItem >= count) {
			// Keeps the current item inside a shrunken data set; with 0 items it becomes 0.
			currentItem = Math.max(0, count - 1);
		}
		// With 5 visible rows and current item 0, first is -2, so slots 0 and 1 get empty rows and
		// slot 2 shows item 0.
		int first = currentItem - visibleItems / 2;
		for (int i = 0; i < visibleItems; i++) {
			int index = first + i;
			View cached = i < cachedViews.size() ? cachedViews.get(i) : null;
			View view;
			if (index >= 0 && index < count) {
				view = viewAdapter.getItem(index, cached, this);
			} else {
				view = viewAdapter.getEmptyItem(cached, this);
			}
			// A null row leaves its slot's cache entry unchanged and takes no space, so the rows
			// after it move up.
			if (view == null) {
				continue;
			}
			if (i < cachedViews.size()) {
				cachedViews.set(i, view);
			} else {
				cachedViews.add(view);
			}
			if (view.getParent() == null) {
				addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	private float itemHeight() {
		if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
			return getChildAt(0).getHeight();
		}
		// Before the first layout the rows have no height, so a 40dp default is used.
		return 40 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 中间一项的上下两条线
		int center = visibleItems / 2;
		// The separators are drawn at the top and bottom of the middle child, marking the selected
		// row.
		if (center < getChildCount()) {
			View view = getChildAt(center);
			canvas.drawLine(0, view.getTop(), getWidth(), view.getTop(), linePaint);
			canvas.drawLine(0, view.getBottom(), getWidth(), view.getBottom(), linePaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Rows never receive touches; every gesture goes to onTouchEvent here.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			lastY = y;
			scrollDelta = 0;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(y - downY) > touchSlop) {
				scrolling = true;
				notifyScrollingListenersAboutStart();
			}
			if (scrolling) {
				// 手指上移, 后面的项移到中间
				scrollDelta += lastY - y;
				float height = itemHeight();
				// Each full row height of drag is one step: with 40px rows, a 100px upward drag
				// moves two items and keeps 20px toward the next one. When clamping stops the
				// wheel at either end, the leftover drag is discarded, so reversing direction
				// responds at once.
				while (Math.abs(scrollDelta) >= height) {
					int step = scrollDelta > 0 ? 1 : -1;
					int old = currentItem;
					setCurrentItem(currentItem + step);
					if (old == currentItem) {
						scrollDelta = 0;
						break;
					}
					scrollDelta -= step * height;
				}
			}
			lastY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				notifyScrollingListenersAboutEnd();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// 点击: 滚到点中的那一项
				int slot = (int) (y / itemHeight());
				int index = currentItem - visibleItems / 2 + slot;
				// Taps on the middle row or on blank padding rows do nothing.
				if (index != currentItem && index >= 0 && index < viewAdapter.getItemsCount()) {
					notifyScrollingListenersAboutStart();
					setCurrentItem(index);
					notifyScrollingListenersAboutEnd();
				}
			}
			scrollDelta = 0;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
