/*
 * Shows topic tags either as a search history or as search suggestions. In HISTORY mode the list
 * gets one extra trailing row with a clear button, and the count is 0 when there is no history. In
 * SEARCH mode each tag name is formatted into the search_topic_2 string resource. Changing mode
 * through setType clears the list, and pressing clear also wipes the stored history.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.SearchTopicBean;
import com.velvevio.store.util.SPUtil;

public class SearchTopicAdapter extends BaseListAdapter<SearchTopicBean>
		implements View.OnClickListener {

	public enum SearchTopicAdapterType {
		HISTORY(),
		SEARCH();
	}

	public SearchTopicAdapterType type;

	public SearchTopicAdapter(Context ctx, SearchTopicAdapterType type) {
		super(ctx);
		this.type = type;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (type == SearchTopicAdapterType.HISTORY) {
			// The condition is true only for a non-null, non-empty list, which then gets one extra
			// row for the clear button; for example, 2 tags give 3 rows.
			if (((this.mList == null) || (this.mList.size() != 0))
					&& (this.mList != null))
				count = this.mList.size() + 1;
		} else {
			if (this.mList != null)
				count = this.mList.size();
		}

		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null ) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_search_history, null);
			viewHolder = new ViewHolder(convertView);
		}


		if (type == SearchTopicAdapterType.HISTORY) {
			// The final row, at position equal to the list size, is the clear button, so it never
			// reads from the list.
			if (position == getCount() - 1) {
				viewHolder.clearBtn.setVisibility(View.VISIBLE);
				viewHolder.histtoryLly.setVisibility(View.GONE);
				viewHolder.clearBtn.setOnClickListener(this);
				viewHolder.line.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.line.setVisibility(View.VISIBLE);
				viewHolder.clearBtn.setVisibility(View.GONE);
				viewHolder.histtoryLly.setVisibility(View.VISIBLE);

				SearchTopicBean historyItem = getList().get(position);

				viewHolder.timeTagIV.setImageResource(R.drawable.clock_history);
				viewHolder.textViewHistory.setText(historyItem.getTagname());
			}
		} else if (type == SearchTopicAdapterType.SEARCH) {
			SearchTopicBean historyItem = getList().get(position);
			viewHolder.timeTagIV.setImageResource(R.drawable.search);
			// The resource string must hold a format slot for the tag name, or String.format
			// leaves the name out or fails.
			viewHolder.textViewHistory.setText(String.format(ctx.getResources()
					.getString(R.string.search_topic_2), historyItem
					.getTagname()));
		}

		return convertView;
	}

	public void setType(SearchTopicAdapterType type) {
		// Items belong to one mode, so they are discarded when the mode actually changes.
		if (this.type != type && getList() != null)
			getList().clear();
		this.type = type;
	}

	public static class ViewHolder {
		public ImageView timeTagIV;
		public TextView textViewHistory;
		public View histtoryLly;
		public Button clearBtn;
		public View line;

		public ViewHolder(View convertView) {
			timeTagIV = (ImageView) convertView.findViewById(R.id.time_tag_IV);
			textViewHistory = (TextView) convertView
					.findViewById(R.id.textView_history);
			histtoryLly = convertView.findViewById(R.id.histtory_lly);
			clearBtn = (Button) convertView.findViewById(R.id.clear_history);
			line = convertView.findViewById(R.id.line);
			convertView.setTag(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_history:
			// This clears the history file "search_historyid" and the in-memory list, then
			// refreshes the list so it shows no rows.
			SPUtil spUtil = new SPUtil(ctx, "search_historyid",
					Context.MODE_APPEND);
			spUtil.clear();
			getList().clear();
			notifyDataSetChanged();
			break;
		}
	}

}
