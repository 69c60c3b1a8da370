/*
 * Colors the status bar of one activity, but only after tinting is enabled and only on API 21 and
 * later. Otherwise setStatusBarTintColor does nothing.
 */
package com.velvevio.store.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 设置顶部状态栏的颜色
 */
public class SystemBarTintManager {
	private Activity activity;
	private boolean enabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setStatusBarTintColor(int color) {
		if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// This flag must be set for the window to paint the status bar color.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(color);
		}
	}
}
