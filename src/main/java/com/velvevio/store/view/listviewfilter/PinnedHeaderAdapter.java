/*
 * Serves a flat list of strings in which the rows named in the section positions are headings,
 * using two view types so headings and plain rows each recycle their own layout. Heading rows
 * cannot be clicked. For the pinned header, getPinnedHeaderState picks gone, visible or pushed up
 * from a row's section, and configurePinnedHeader writes the heading text of the section
 * containing that row into the header view.
 */
package com.velvevio.store.view.listviewfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvevio.store.R;

import java.util.ArrayList;

/**
 * 分组列表的适配器: 行的文字在listItems里, listSectionPos里的行是字母分组的标题行.
 * 标题行不能点击; 列表顶部固定的标题由getPinnedHeaderState和configurePinnedHeader决定.
 */
public class PinnedHeaderAdapter extends BaseAdapter implements IPinnedHeader {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;

	private LayoutInflater mInflater;
	private ArrayList<String> mListItems;
	private ArrayList<Integer> mListSectionPos;

	public PinnedHeaderAdapter(Context context, ArrayList<String> listItems, ArrayList<Integer> listSectionPos) {
		this.mInflater = LayoutInflater.from(context);
		this.mListItems = listItems;
		this.mListSectionPos = listSectionPos;
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// contains scans the section list linearly, once per call for each row.
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !mListSectionPos.contains(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout follows the view type, and the list recycles views by type, so a reused
			// convertView already has the right layout.
			int layout = getItemViewType(position) == TYPE_SECTION ? R.layout.section_row_view : R.layout.row_view;
			convertView = mInflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.row_title)).setText(mListItems.get(position));
		return convertView;
	}

	/** 第position行所在分组的标题行, 没有时为-1 */
	private int getSectionOf(int position) {
		int section = -1;
		for (int pos : mListSectionPos) {
			// Picks the largest section position at or before position, so the list's order does
			// not matter: sections [0,5,9] and row 7 give 5.
			if (pos <= position && pos > section) {
				section = pos;
			}
		}
		return section;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// An empty list, or a row before the first heading, hides the pinned header.
		if (getCount() == 0 || position < 0 || getSectionOf(position) < 0) {
			return PINNED_HEADER_GONE;
		}
		// 下一行是新的分组标题时, 固定的标题要被推上去
		if (mListSectionPos.contains(position + 1)) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		int section = getSectionOf(position);
		// A row with no section leaves the header text unchanged.
		if (section >= 0) {
			((TextView) header.findViewById(R.id.row_title)).setText(mListItems.get(section));
		}
	}
}
