/*
 * Creates a small count label and attaches it to the top-right corner of a target view at
 * construction. The badge starts hidden. show and hide change only visibility and leave the text
 * to the caller.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 贴在另一个View右上角的小数字(购物车件数, 待付款数). 建好后是隐藏的, show()才显示.
 * 目标是容器(比如RelativeLayout)就放进容器里; 是普通View就用一个FrameLayout把它和角标包在一起.
 */
public class BadgeView extends TextView {

	private View target;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setVisibility(View.GONE);
		// Horizontal padding of 3dp, converted to pixels with the display density.
		int pad = (int) (3 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		if (target != null) {
			attachTo(target);
		}
	}

	private void attachTo(View target) {
		if (target instanceof RelativeLayout) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			((RelativeLayout) target).addView(this, lp);
		} else if (target instanceof FrameLayout) {
			((FrameLayout) target).addView(this, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
		} else {
			// A target with no ViewGroup parent, such as one not yet in a layout, leaves the badge
			// unattached.
			ViewParent parent = target.getParent();
			if (!(parent instanceof ViewGroup)) {
				return;
			}
			// 用FrameLayout替换目标在父容器中的位置
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			// The target's original index and layout params move to the wrapper, so the parent
			// lays it out the same way. The target then fills the wrapper.
			group.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			group.addView(container, index, params);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Added after the target, so the badge draws on top of it.
			container.addView(this, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
