/*
 * A CheckBox that carries a flag telling whether the next state change came from code or from the
 * user. Code sets the flag before changing the state; performClick, which runs on a user tap,
 * clears it before toggling, so listeners then read false.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮. 程序自己改状态前调用actionFromOutSide(true), 监听里用isActionFromOutside()
 * 分清是程序改的还是用户点的; 用户一点就又算作里面的动作.
 */
public class UISwitchButton extends CheckBox {

	private boolean actionFromOutside;

	public UISwitchButton(Context context) {
		super(context);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void actionFromOutSide(boolean fromOutside) {
		this.actionFromOutside = fromOutside;
	}

	public boolean isActionFromOutside() {
		return actionFromOutside;
	}

	@Override
	public boolean performClick() {
		// 用户点的
		actionFromOutside = false;
		return super.performClick();
	}
}
