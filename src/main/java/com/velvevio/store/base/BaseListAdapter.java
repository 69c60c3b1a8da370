package com.velvevio.store.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类: 持有数据列表, 子类只需要实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context ctx;
	protected LayoutInflater mInflater;
	protected List<T> list;

	public BaseListAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public BaseListAdapter(Context context, List<T> list) {
		this.ctx = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public List<T> getList() {
		return list;
	}

	/** 换成新的数据 */
	public void setList(List<T> list) {
		this.list = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	/** 在后面加上一页数据 */
	public void addAll(List<T> more) {
		if (more != null) list.addAll(more);
		notifyDataSetChanged();
	}

	public void removeAll() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
