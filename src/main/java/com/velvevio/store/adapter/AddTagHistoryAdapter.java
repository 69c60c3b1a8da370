/*
 * Binds search-history rows, putting each AddTagBean's tag name and description into two text
 * views of add_tag_history_item. A recycled row reuses the ViewHolder its constructor stored as
 * the row's tag, so the view lookups happen once per inflated row.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.AddTagBean;

/**
 *历史搜索 Adapter
 */
public class AddTagHistoryAdapter extends BaseListAdapter<AddTagBean> {

	public AddTagHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView!=null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView=mInflater.inflate(R.layout.add_tag_history_item,null);
			holder = new ViewHolder(convertView);
		}
		AddTagBean bean=getList().get(position);
		holder.history_name_txt.setText(bean.getTagname());
		holder.history_content_txt.setText(bean.getDesc());

		return convertView;
	}

	public static  class ViewHolder {
		
		private TextView history_name_txt,history_content_txt;
		public ViewHolder(View view) {
			history_name_txt=(TextView) view.findViewById(R.id.history_name_txt);
			history_content_txt=(TextView) view.findViewById(R.id.history_content_txt);
			view.setTag(this);
		}
	}
}
