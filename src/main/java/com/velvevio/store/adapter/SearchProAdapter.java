/*
 * Drives one search list in two modes. In HISTORY mode it shows stored keywords followed by one
 * extra row that holds a clear button. In SEARCH mode it shows suggested keywords with the first
 * match of the typed text drawn in red. setType empties the shared list when the mode changes, and
 * the clear button wipes both the stored history and the list.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.SearchProKeyBean;
import com.velvevio.store.util.SPUtil;

public class SearchProAdapter extends BaseListAdapter<SearchProKeyBean> implements View.OnClickListener {

	public String keywords = "";

	public enum SearchTopicAdapterType {
		HISTORY(),
		SEARCH();
	}

	public SearchTopicAdapterType type;

	public SearchProAdapter(Context ctx, SearchTopicAdapterType type) {
		super(ctx);
		this.type = type;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		int count = 0;
		// The condition reduces to a non-null, non-empty list. An empty history yields 0 rows with
		// no lone clear button, while 3 keywords yield 4 rows.
		if (type == SearchTopicAdapterType.HISTORY) {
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

		// The icon is hidden on every row, and the image set further down stays invisible.
		viewHolder.timeTagIV.setVisibility(View.GONE);

		if (type == SearchTopicAdapterType.HISTORY) {
			// In HISTORY mode the last position equals the list size, so that row holds the clear
			// button instead of a keyword.
			if (position == getCount() - 1) {
				viewHolder.clearBtn.setVisibility(View.VISIBLE);
				viewHolder.histtoryLly.setVisibility(View.GONE);
				viewHolder.clearBtn.setOnClickListener(this);
				viewHolder.line.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.line.setVisibility(View.VISIBLE);

				viewHolder.clearBtn.setVisibility(View.GONE);
				viewHolder.histtoryLly.setVisibility(View.VISIBLE);

				SearchProKeyBean historyItem = getList().get(position);

				viewHolder.timeTagIV.setImageResource(R.drawable.clock_history);
				viewHolder.textViewHistory.setText(historyItem.getKeyword());
			}
		} else if (type == SearchTopicAdapterType.SEARCH) {
			SearchProKeyBean historyItem = getList().get(position);
			viewHolder.timeTagIV.setImageResource(R.drawable.search);

			// A match is only looked for when the typed text is no longer than the keyword. The
			// search is case-sensitive and finds the first occurrence only.
			if (keywords.length() <= historyItem.getKeyword().length()) {
				int fstart = historyItem.getKeyword().indexOf(keywords);
				// For example, typing "sh" against "fresh shoes" gives fstart 3 and fend 5, so
				// characters 3 and 4 are colored.
				int fend = fstart + keywords.length();
				if (fstart == -1) {
					viewHolder.textViewHistory.setText(historyItem.getKeyword());
				} else {
					SpannableStringBuilder style = new SpannableStringBuilder(
							historyItem.getKeyword());
					style.setSpan(new ForegroundColorSpan(Color.RED), fstart,
							fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

					viewHolder.textViewHistory.setText(style);
				}
			} else {
				viewHolder.textViewHistory.setText(historyItem.getKeyword());
			}
		}

		return convertView;
	}

	public void setType(SearchTopicAdapterType type) {

		// Switching mode drops the current items so rows from one mode are not drawn in the other.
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
			// Storing the holder as the tag is what lets getView recover it from a recycled row.
			convertView.setTag(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_history:
			// Wipes the stored history file named "search_pro_historyid" and then the in-memory
			// list. After this getCount returns 0.
			SPUtil spUtil = new SPUtil(ctx, "search_pro_historyid",
					Context.MODE_APPEND);
			spUtil.clear();
			getList().clear();
			notifyDataSetChanged();
			break;
		}
	}

}
