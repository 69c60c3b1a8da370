/*
 * Horizontal pager on AdapterView that keeps at most three adapter pages as children, the current
 * page and its neighbours, placed side by side one view width apart. A drag scrolls over these
 * children; on release, a fling or the nearest page picks a target, and the Scroller animates to
 * it. When the animation ends, computeScroll calls postViewSwitched, which moves the window by one
 * page, drops the far child, adds the new neighbour, scrolls back to the current child and
 * notifies the indicator and the listener. mCurrentAdapterIndex and mCurrentBufferIndex must
 * always change together, because their difference maps child positions to adapter positions.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向一页一页翻的轮播图. 一次只放当前页和左右各一页, 拖过三分之一或甩动就翻到下一页.
 * startAutoFlowTimer()后每隔几秒自动翻到下一页; FlowIndicator跟着显示当前是第几张.
 * sideBuffer是真正的张数 (适配器可以把位置绕回去, 一直往后翻).
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 翻页后通知: 当前显示的view和它在适配器中的位置 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private static final int SNAP_VELOCITY = 1000;
	/** 自动翻页的间隔 */
	private static final long AUTO_FLOW_INTERVAL = 5000;

	private Adapter mAdapter;
	/**
	 * Adapter position of the page shown; mCurrentBufferIndex is the same page's index among the
	 * children.
	 */
	private int mCurrentAdapterIndex;
	/** 当前页在子View中的下标 */
	private int mCurrentBufferIndex;
	/**
	 * Adapter position of child 0.
	 */
	private int mFirstIndex;
	private int mSideBuffer = 1;
	/**
	 * Signed page count from the current page to the snap target; applied to the window when the
	 * scroll ends.
	 */
	private int mLastScrollDirection;
	/**
	 * Child index being scrolled to, or -1 when no switch is pending; computeScroll uses it to
	 * apply the switch once.
	 */
	private int mNextScreen = -1;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private boolean mBeingDragged;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private FlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;
	private boolean mAutoFlow;
	/**
	 * Main-looper handler so the auto-flow runnable runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// Moves one page only while a next adapter page exists; at the last position it stays
			// put but keeps rescheduling itself every 5000 ms until stopped.
			if (mAutoFlow && mAdapter != null && mAdapter.getCount() > 1) {
				if (mCurrentAdapterIndex + 1 < mAdapter.getCount()) {
					snapToScreen(mCurrentBufferIndex + 1);
				}
				mHandler.postDelayed(this, AUTO_FLOW_INTERVAL);
			}
		}
	};

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Keeps the current position if it is still valid, otherwise moves to the last item:
			// with current 4 and a new count of 3, position 2 is shown; with count 0, resetFocus
			// just clears the children.
			int index = Math.min(mCurrentAdapterIndex, Math.max(0, mAdapter.getCount() - 1));
			resetFocus(index);
		}

		@Override
		public void onInvalidated() {
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** 真正的张数, 指示器按它画点 */
	public void setmSideBuffer(int sideBuffer) {
		this.mSideBuffer = sideBuffer;
	}

	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing first leaves only one pending post when the timer is started repeatedly.
		mHandler.removeCallbacks(mAutoFlowRunnable);
		mHandler.postDelayed(mAutoFlowRunnable, AUTO_FLOW_INTERVAL);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeCallbacks(mAutoFlowRunnable);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			// The old adapter stops notifying this view before the new one is registered.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// With no adapter or no items, every child is removed and the stored positions are left
		// unchanged.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			removeAllViewsInLayout();
			return;
		}
		resetFocus(0);
	}

	@Override
	public View getSelectedView() {
		// Null when the buffer index is past the children, e.g. after an empty adapter cleared
		// them.
		return mCurrentBufferIndex < getChildCount() ? getChildAt(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		mNextScreen = -1;
		mScroller.forceFinished(true);
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Out-of-range positions are clamped, e.g. 10 with 4 items shows position 3.
		position = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		resetFocus(position);
	}

	/** 以position为当前页, 重新取当前页和左右各一页 */
	private void resetFocus(int position) {
		removeAllViewsInLayout();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mCurrentAdapterIndex = position;
		// Window example: position 0 of 5 loads adapter pages 0 and 1 with buffer index 0;
		// position 3 loads 2, 3 and 4 with buffer index 1.
		mFirstIndex = Math.max(0, position - 1);
		int last = Math.min(mAdapter.getCount() - 1, position + 1);
		for (int i = mFirstIndex; i <= last; i++) {
			addPage(i, -1);
		}
		mCurrentBufferIndex = position - mFirstIndex;
		// setVisibleView uses the current width, which is 0 before the first layout; onLayout
		// repeats the scroll with the real width once the Scroller is idle.
		requestLayout();
		setVisibleView(mCurrentBufferIndex);
		notifySwitched();
	}

	private void addPage(int adapterIndex, int where) {
		// A fresh view is asked for each time, with no convertView, and a view without params
		// fills the pager.
		View child = mAdapter.getView(adapterIndex, null, this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// where -1 appends the page after the current children, 0 puts it first.
		addViewInLayout(child, where, params, true);
	}

	private void setVisibleView(int bufferIndex) {
		int width = getWidth();
		scrollTo(bufferIndex * width, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Children are measured at exactly the pager width; the height follows an EXACTLY spec, or
		// else the tallest child, capped under AT_MOST.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are placed edge to edge from 0, so child i starts at i widths, and
			// scrolling to i*width shows it.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// The scroll is corrected only when no animation runs, so a layout pass does not cut a
		// snap short.
		if (mScroller.isFinished()) {
			scrollTo(mCurrentBufferIndex * (r - l), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands during a running animation is taken at once, so the user can
			// catch a moving page.
			mBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal movement past the slop claims the gesture from the children;
			// vertical moves stay with them.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mBeingDragged = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mBeingDragged = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mBeingDragged) {
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// deltaX is positive when the finger moves left, which scrolls toward later pages;
				// the scroll is held between the first and last child.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				int maxX = (getChildCount() - 1) * getWidth();
				int newX = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
				scrollTo(newX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in px per second, capped at the system maximum fling; positive means a
			// rightward fling, which goes to the previous page.
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// Flings faster than 1000 px/s move one page in their direction; slower releases snap
			// to the nearest page.
			if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
				snapToScreen(mCurrentBufferIndex - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
				snapToScreen(mCurrentBufferIndex + 1);
			} else {
				snapToDestination();
			}
			// The tracker is recycled on every up or cancel and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mBeingDragged = false;
			break;
		}
		return true;
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		// Adding half a width rounds to the nearest page: scrollX 650 at width 1000 gives page 1.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mLastScrollDirection = whichScreen - mCurrentBufferIndex;
		mNextScreen = whichScreen;
		int newX = whichScreen * getWidth();
		int delta = newX - getScrollX();
		// Duration is twice the distance in px, e.g. 400 ms for a 200 px move.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		// mNextScreen is cleared after the immediate switch, so computeScroll does not apply the
		// same switch a second time.
		if (getWidth() == 0) {
			// 还没排版(看不见)时直接翻过去
			mScroller.forceFinished(true);
			postViewSwitched(mLastScrollDirection);
			mNextScreen = -1;
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mNextScreen != -1) {
			mNextScreen = -1;
			postViewSwitched(mLastScrollDirection);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// 传给指示器的是相对当前页的位移
			int hPerceived = h + (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
			// With adapter index 5 at buffer index 1 and width 1000, scrollX 1000 becomes 5000,
			// the offset page 5 would have if all pages were laid out in one row.
			mIndicator.onScrolled(hPerceived, v, oldh, oldv);
		}
	}

	/** 翻页结束: 丢掉离得远的一页, 补上新的一页 */
	private void postViewSwitched(int direction) {
		// Direction 0 means the snap returned to the same page, so the window stays as it is.
		if (direction == 0) {
			return;
		}
		if (direction > 0) {
			mCurrentAdapterIndex++;
			mCurrentBufferIndex++;
			// Moving from adapter 0 to 1 keeps child 0 as the left neighbour; past that, the
			// leftmost child is dropped so only one page stays behind, and then the next adapter
			// page is appended if it exists.
			if (mCurrentAdapterIndex > 1) {
				removeViewsInLayout(0, 1);
				mFirstIndex++;
				mCurrentBufferIndex--;
			}
			int newIndex = mCurrentAdapterIndex + 1;
			if (newIndex < mAdapter.getCount()) {
				addPage(newIndex, -1);
			}
		} else {
			mCurrentAdapterIndex--;
			mCurrentBufferIndex--;
			// Moving back, the rightmost child is dropped when it lies more than one page past the
			// current one; then the previous adapter page, if any, is put first, which raises the
			// current child's index by one.
			if (getChildCount() - 1 - mCurrentBufferIndex > 1) {
				removeViewsInLayout(getChildCount() - 1, 1);
			}
			int newIndex = mCurrentAdapterIndex - 1;
			if (newIndex >= 0) {
				addPage(newIndex, 0);
				mFirstIndex--;
				mCurrentBufferIndex++;
			}
		}
		requestLayout();
		// Rescrolls to the current child after the children shift, so the page on screen does not
		// jump.
		setVisibleView(mCurrentBufferIndex);
		notifySwitched();
	}

	private void notifySwitched() {
		View current = getSelectedView();
		if (mIndicator != null) {
			mIndicator.onSwitched(current, mCurrentAdapterIndex);
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(current, mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pending auto-flow posts are dropped when the view leaves the window.
		mHandler.removeCallbacks(mAutoFlowRunnable);
	}
}
