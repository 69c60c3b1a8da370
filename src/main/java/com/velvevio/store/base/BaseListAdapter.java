/*
 * Base for list adapters. It owns one backing List, reachable as both list and mList. Its mutators
 * change that list and then call notifyDataSetChanged so the AdapterView redraws. Subclasses
 * override getView and read rows through getList(). The context's application must be a
 * MyApplication, since the constructor casts it.
 */
package com.velvevio.store.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类: 持有数据列表, 子类只需要实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context ctx;
	protected LayoutInflater mInflater;
	protected List<T> list;
	/** 同一个数据列表(子类用这个名字) */
	protected List<T> mList;
	protected MyApplication app;

	public BaseListAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public BaseListAdapter(Context context, List<T> list) {
		this.ctx = context;
		this.mInflater = LayoutInflater.from(context);
		// The caller's list is kept as the same object, not copied, so later changes the caller
		// makes show up after the next notify. Null becomes an empty ArrayList.
		this.list = list == null ? new ArrayList<T>() : list;
		// mList points to the same object. setList reassigns both so they never diverge.
		this.mList = this.list;
		this.app = (MyApplication) context.getApplicationContext();
	}

	public List<T> getList() {
		return list;
	}

	/** 换成新的数据 */
	public void setList(List<T> list) {
		this.list = list == null ? new ArrayList<T>() : list;
		this.mList = this.list;
		notifyDataSetChanged();
	}

	/** 在后面加上一页数据 */
	public void addAll(List<T> more) {
		// A null page adds nothing but still triggers a refresh.
		if (more != null) list.addAll(more);
		notifyDataSetChanged();
	}

	/** 在后面加上一条 */
	public void add(T item) {
		list.add(item);
		notifyDataSetChanged();
	}

	/** 在后面加上一条; isNotify为false时先不刷新, 加完一批后再刷新 */
	public void add(T item, boolean isNotify) {
		// For example, add 20 items with false and the last one with true, so the view redraws
		// once.
		list.add(item);
		if (isNotify) notifyDataSetChanged();
	}

	/** 去掉第position条 */
	public void remove(int position) {
		// An index out of range is ignored, but the view is still refreshed.
		if (position >= 0 && position < list.size()) list.remove(position);
		notifyDataSetChanged();
	}

	public void removeAll() {
		list.clear();
		notifyDataSetChanged();
	}

	/** 提示: 文字, 或字符串资源id(R.string.xxx) */
	public void MyToast(Object text) {
		if (text instanceof Integer) {
			text = ctx.getString((Integer) text);
		}
		Toast.makeText(ctx, String.valueOf(text), Toast.LENGTH_SHORT).show();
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
		// The id is the position, so ids shift after a remove.
		return position;
	}

	/** 子类给出每一行的View; 这里没有自己的行布局, 原样返回可复用的View */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
