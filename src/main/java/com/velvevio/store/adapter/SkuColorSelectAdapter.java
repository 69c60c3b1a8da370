/*
 * Declares an auto-wrap adapter over plain objects that only passes the context to its parent.
 */
package com.velvevio.store.adapter;

import android.content.Context;

import com.velvevio.store.view.autowrap.AutoWrapAdapter;

/**
 * sku 颜色选择适配器
 */
public class SkuColorSelectAdapter extends AutoWrapAdapter<Object> {

	public SkuColorSelectAdapter(Context context) {
		super(context);
	}
}
