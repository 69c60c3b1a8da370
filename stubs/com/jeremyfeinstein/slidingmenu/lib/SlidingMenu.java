// Small replacement for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib) written for this app (not the real library).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding a menu view behind the content. Showing the menu makes it visible and
 * shifts the content aside, leaving the behind offset of the content on screen. A horizontal
 * swipe opens or closes it (TOUCHMODE_FULLSCREEN), and a tap on the shifted content closes it.
 */
public class SlidingMenu extends FrameLayout {

    /** Menu on the left side. */
    public static final int LEFT = 0;
    /** Swipes anywhere on the content open the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** attachToActivity: wrap the activity's content view. */
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout mMenuFrame;
    private final FrameLayout mContentFrame;
    private View mMenu;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
    private int mBehindOffset = 0;
    private float mFadeDegree = 0f;
    private boolean mMenuShowing = false;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging = false;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMenuFrame = new FrameLayout(context);
        mMenuFrame.setVisibility(GONE);
        mContentFrame = new FrameLayout(context);
        super.addView(mMenuFrame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(mContentFrame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only LEFT is supported. */
    public void setMode(int mode) {
        // The value is stored unchecked and never read, while the library also supports RIGHT and
        // LEFT_RIGHT.
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    /** How much of the content stays visible when the menu is open, as a dimension resource. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** Stored only; the menu is not faded here. */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    /** Moves the activity's content view into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and the content view is always wrapped, while the library's
        // SLIDING_WINDOW moves the window's decor content instead.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
            setContent(content);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContent(View content) {
        mContentFrame.removeAllViews();
        mContentFrame.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, mMenuFrame, false));
    }

    public void setMenu(View menu) {
        mMenuFrame.removeAllViews();
        mMenu = menu;
        mMenuFrame.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return mMenu;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        mMenuShowing = true;
        mMenuFrame.setVisibility(VISIBLE);
        // The content jumps aside at once, while the library slides it over with an animation.
        mContentFrame.setTranslationX(getMenuWidth());
    }

    public void showContent() {
        mMenuShowing = false;
        mMenuFrame.setVisibility(GONE);
        mContentFrame.setTranslationX(0);
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int getMenuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = (LayoutParams) mMenuFrame.getLayoutParams();
        lp.width = Math.max(0, width - mBehindOffset);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mMenuShowing) {
            mContentFrame.setTranslationX(getMenuWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // A touch on the shifted content belongs to this layout (it closes the menu).
                return mMenuShowing && ev.getX() >= getMenuWidth();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // Any touch mode other than TOUCHMODE_FULLSCREEN blocks swipe-to-open here,
                    // while the library's margin mode still opens from the screen edge.
                    boolean opening = !mMenuShowing && dx > 0 && mTouchModeAbove == TOUCHMODE_FULLSCREEN;
                    boolean closing = mMenuShowing && dx < 0;
                    mDragging = opening || closing;
                }
                return mDragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return mMenuShowing || mTouchModeAbove == TOUCHMODE_FULLSCREEN;
            case MotionEvent.ACTION_UP:
                // The content does not follow the finger, and only the distance at release
                // decides, while the library drags the content along as the finger moves.
                float dx = ev.getX() - mDownX;
                if (!mMenuShowing && dx > mTouchSlop && mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
                    showMenu();
                } else if (mMenuShowing && (dx < -mTouchSlop || Math.abs(dx) <= mTouchSlop)) {
                    // A swipe back or a tap on the shifted content closes the menu.
                    showContent();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return true;
    }
}
