/*
 * Builds a centered horizontal row holding a search icon and a gray hint text, so the whole bar
 * acts as one tappable target for a click listener set by the caller.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.util.MyTools;

/**
 * 发现页顶部的搜索条: 放大镜和提示文字, 点击后打开搜索页
 */
public class SearchView extends LinearLayout {

	public SearchView(Context context) {
		super(context);
		Init(context);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	private void Init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Clickable so the bar itself receives taps and shows a pressed state.
		setClickable(true);
		ImageView icon = new ImageView(context);
		icon.setImageResource(android.R.drawable.ic_menu_search);
		int size = MyTools.dip2px(context, 20);
		addView(icon, new LayoutParams(size, size));
		TextView hint = new TextView(context);
		hint.setText(R.string.find_search_hint);
		hint.setTextColor(context.getResources().getColor(R.color.color_gray));
		addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
}
