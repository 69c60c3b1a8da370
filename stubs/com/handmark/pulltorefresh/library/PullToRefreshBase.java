// Small replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh) written for this app (not the real library).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a header label, the refreshable view (filling the rest) and a
 * footer label. Dragging down at the top or up at the bottom past a threshold, or calling
 * setRefreshing(), tells the refresh listener according to the Mode. The labels are built in code.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Lacks the real library's MANUAL_REFRESH_ONLY value, used for layouts refreshed only by
     * setRefreshing.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told about pulls from the start and about setRefreshing(). */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told separately about pulls from the start (down) and from the end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private static final String START_PULL = "下拉刷新";
    private static final String START_RELEASE = "松开刷新";
    private static final String START_REFRESHING = "正在刷新...";
    private static final String END_PULL = "上拉加载更多";
    private static final String END_RELEASE = "松开加载更多";
    private static final String END_REFRESHING = "正在加载...";

    T mRefreshableView;
    private LinearLayout mHeaderLayout;
    private TextView mHeaderText;
    private TextView mHeaderSubText;
    private TextView mFooterText;
    private LoadingLayoutProxy mLoadingLayoutProxy;

    /**
     * Defaults to BOTH here, while the real library defaults to PULL_FROM_START. A layout that
     * never sets a mode therefore also allows pulls from the end, as long as an OnRefreshListener2
     * is set.
     */
    private Mode mMode = Mode.BOTH;
    // raw: a subclass's inner view may be a subtype of T (PullToRefreshPageListView), and its listeners typed so
    @SuppressWarnings("rawtypes")
    private OnRefreshListener mOnRefreshListener;
    @SuppressWarnings("rawtypes")
    private OnRefreshListener2 mOnRefreshListener2;
    private boolean mRefreshing = false;
    private boolean mHideAllViews = false;

    private int mTouchSlop;
    private int mPullThreshold;
    private int mRowHeight;
    private float mInitialY;
    private boolean mBeingDragged = false;
    private int mPullDirection = PULL_NONE;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullThreshold = (int) (60 * density);
        mRowHeight = (int) (50 * density);

        // Header: main label plus an optional second line (see LoadingLayoutProxy).
        mHeaderLayout = new LinearLayout(context);
        mHeaderLayout.setOrientation(VERTICAL);
        mHeaderLayout.setGravity(Gravity.CENTER);
        mHeaderLayout.setMinimumHeight(mRowHeight);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderSubText = new TextView(context);
        mHeaderSubText.setGravity(Gravity.CENTER);
        mHeaderSubText.setVisibility(GONE);
        mHeaderLayout.addView(mHeaderText);
        mHeaderLayout.addView(mHeaderSubText);
        mHeaderLayout.setVisibility(GONE);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLoadingLayoutProxy = new LoadingLayoutProxy(mHeaderSubText);

        mRefreshableView = createRefreshableView(context, attrs);
        // attrs carry this layout's id and visibility; the inner view must not share them (a layout
        // hidden in XML and shown later would keep its inner view hidden).
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);
        // The real library wraps the inner view in a FrameLayout and uses full loading layouts
        // with an icon and animation; here the header and footer are plain text rows placed around
        // it.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setMinHeight(mRowHeight);
        mFooterText.setVisibility(GONE);
        addView(mFooterText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Builds the inner view; called from the constructor, so it must not use subclass fields. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * Children declared in XML go into the refreshable view when it is a plain ViewGroup (the
     * ScrollView case); the layout's own parts are added here.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)
                && child != mRefreshableView && child != mHeaderLayout && child != mFooterText) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<? extends T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<? extends T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the refreshing header and calls the listener as for a pull from the start. */
    public final void setRefreshing() {
        if (!mRefreshing) {
            startRefreshing(PULL_START);
        }
    }

    /** Ends the refreshing state and hides the labels. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mBeingDragged = false;
        mPullDirection = PULL_NONE;
        mHeaderLayout.setVisibility(GONE);
        mFooterText.setVisibility(GONE);
    }

    /** Hides the header and footer labels for good; pulls still call the listener. */
    public void hideAllView() {
        mHideAllViews = true;
        mHeaderLayout.setVisibility(GONE);
        mFooterText.setVisibility(GONE);
    }

    /** Height in pixels of the footer label row (a fixed 50dp until it has been laid out). */
    public int getMyFooterSize() {
        int h = mFooterText.getHeight();
        return h > 0 ? h : mRowHeight;
    }

    /** Gives access to the header's second text line. */
    public LoadingLayoutProxy getVelvevioLoadingLayoutProxy() {
        return mLoadingLayoutProxy;
    }

    // A plain OnRefreshListener is only told about pulls from the start.
    private boolean canPullStart() {
        return mMode.permitsPullFromStart()
                && (mOnRefreshListener != null || mOnRefreshListener2 != null);
    }

    /**
     * The real library calls a plain OnRefreshListener for pulls from either end; here a pull from
     * the end needs an OnRefreshListener2.
     */
    private boolean canPullEnd() {
        return mMode.permitsPullFromEnd() && mOnRefreshListener2 != null;
    }

    @SuppressWarnings("unchecked")
    private void startRefreshing(int direction) {
        mRefreshing = true;
        mBeingDragged = false;
        if (direction == PULL_START) {
            showLabel(PULL_START, START_REFRESHING);
            if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            }
        } else {
            showLabel(PULL_END, END_REFRESHING);
            if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void showLabel(int direction, String text) {
        if (mHideAllViews) {
            return;
        }
        if (direction == PULL_START) {
            mHeaderText.setText(text);
            mHeaderLayout.setVisibility(VISIBLE);
        } else if (direction == PULL_END) {
            mFooterText.setText(text);
            mFooterText.setVisibility(VISIBLE);
        }
    }

    private void hideLabels() {
        mHeaderLayout.setVisibility(GONE);
        mFooterText.setVisibility(GONE);
    }

    /** Starts a drag when the move passes the slop in a direction the view and Mode allow. */
    private boolean checkStartDrag(float y) {
        float dy = y - mInitialY;
        if (Math.abs(dy) <= mTouchSlop) {
            return false;
        }
        // Only the vertical distance is looked at; by default the real library also requires the
        // move to be more vertical than horizontal before it takes the drag.
        if (dy > 0 && canPullStart() && isReadyForPullStart()) {
            mPullDirection = PULL_START;
        } else if (dy < 0 && canPullEnd() && isReadyForPullEnd()) {
            mPullDirection = PULL_END;
        } else {
            return false;
        }
        mBeingDragged = true;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                mPullDirection = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    checkStartDrag(ev.getY());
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
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the inner view did not take the touch (e.g. it is empty).
                mInitialY = ev.getY();
                mBeingDragged = false;
                mPullDirection = PULL_NONE;
                return canPullStart() || canPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && !checkStartDrag(ev.getY())) {
                    return true;
                }
                // Nothing moves during the drag here. The real library scrolls the layout to
                // follow the finger and compares the pull with the header size; this code only
                // swaps the label text once the raw distance reaches 60dp.
                boolean pastThreshold = Math.abs(ev.getY() - mInitialY) >= mPullThreshold;
                if (mPullDirection == PULL_START) {
                    showLabel(PULL_START, pastThreshold ? START_RELEASE : START_PULL);
                } else {
                    showLabel(PULL_END, pastThreshold ? END_RELEASE : END_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(ev.getY() - mInitialY) >= mPullThreshold) {
                        startRefreshing(mPullDirection);
                    } else {
                        hideLabels();
                    }
                    return true;
                }
                return false;
        }
        return false;
    }
}
