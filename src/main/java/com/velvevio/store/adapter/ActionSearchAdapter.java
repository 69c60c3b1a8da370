/*
 * The same grid adapter as SearchGridViewAdapter, with only the row layout swapped; itemLayout is
 * set in the constructor before any getView inflates a row.
 */
package com.velvevio.store.adapter;

import android.content.Context;

import com.velvevio.store.R;
import com.velvevio.store.bean.CategorySearchCatListBean;

import java.util.List;

/**
 * 活动搜索: 推荐关键词的格子, 与子分类格子只是样式不同
 */
public class ActionSearchAdapter extends SearchGridViewAdapter {

	public ActionSearchAdapter(Context context, List<CategorySearchCatListBean> list) {
		super(context, list);
		itemLayout = R.layout.action_search_item;
	}
}
