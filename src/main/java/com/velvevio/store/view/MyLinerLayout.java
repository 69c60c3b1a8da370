package com.velvevio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 监听软键盘的根布局: 软键盘弹出或收起时高度变化, 通过onSizeChanged告诉监听者;
 * 评论输入框显示时手指在布局上滑动, 通过onScroll告诉监听者(用来放弃评论).
 */
public class MyLinerLayout extends LinearLayout {

	private onLinerlayoutListener listener;
	private boolean isInputViewShow = false;
	private float downY;
	private boolean isScrollSent = false;
	private int touchSlop;

	public MyLinerLayout(Context context) {
		super(context);
		Init(context);
	}

	public MyLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	private void Init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 评论输入框是否正在显示 */
	public void setInputViewStatus(boolean isShow) {
		this.isInputViewShow = isShow;
	}

	public void setListener(onLinerlayoutListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			isScrollSent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 一次滑动只通知一次, 事件照常交给子View
			if (isInputViewShow && !isScrollSent && Math.abs(ev.getY() - downY) > touchSlop) {
				isScrollSent = true;
				if (listener != null) {
					listener.onScroll();
				}
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public interface onLinerlayoutListener {
		/** 布局大小变化(软键盘弹出或收起) */
		void onSizeChanged(int w, int h, int oldw, int oldh);

		/** 输入框显示时列表被滑动 */
		void onScroll();
	}
}
