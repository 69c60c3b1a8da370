/*
 * Grid adapter that shows only each category's name. Rows are inflated from itemLayout, and their
 * TextView is cached in a ViewHolder stored as the view's tag.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.CategorySearchCatListBean;

import java.util.List;

/**
 * 分类搜索: 一个分类下的子分类格子
 */
public class SearchGridViewAdapter extends BaseListAdapter<CategorySearchCatListBean> {
	/**
	 * Subclasses replace this in their constructor. All rows must share one layout, because
	 * recycled views are reused through their tag without any check.
	 */
	protected int itemLayout = R.layout.search_gridview_item;

	public SearchGridViewAdapter(Context context, List<CategorySearchCatListBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(itemLayout, parent, false);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(getList().get(position).getName());
		return convertView;
	}

	private static class ViewHolder {
		TextView name;

		ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
			// The tag set here is what getView reads back when the view is recycled.
			view.setTag(this);
		}
	}
}
