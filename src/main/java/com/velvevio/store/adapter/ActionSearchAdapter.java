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
 * 活动搜索: 推荐关键词的格子
 */
public class ActionSearchAdapter extends BaseListAdapter<CategorySearchCatListBean> {

	public ActionSearchAdapter(Context context, List<CategorySearchCatListBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.action_search_item, parent, false);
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
			view.setTag(this);
		}
	}
}
