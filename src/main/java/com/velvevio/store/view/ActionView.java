/*
 * A FrameLayout overlay that inflates into itself either an error layout with retry buttons or a
 * progress layout.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velvevio.store.data.DataErrorCallBack;

/**
 * 盖在内容上的界面: 出错重试或者进度
 */
public class ActionView extends FrameLayout {

	public ActionView(Context context) {
		super(context);
	}

	/** 显示出错界面, 点击ids中的View时重试 */
	public void addActionView(final DataErrorCallBack listener, int layout, int... ids) {
		// With attachToRoot true, inflate returns this view, so the id lookup searches everything
		// inflated here so far. Each id must exist, or findViewById returns null.
		View view = LayoutInflater.from(getContext()).inflate(layout, this, true);
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onRetry();
				}
			});
		}
	}

	public void addProgressView(int layout) {
		LayoutInflater.from(getContext()).inflate(layout, this, true);
	}
}
