/*
 * Builds the text rows a WheelView asks for: each row is inflated once from itemResource, then
 * refilled from getItemText, and its TextView is either the row itself or the view with id
 * itemTextResource. Rows that show data are recorded in the list getTestViews returns, so a caller
 * can change their font sizes later; rows reused as blanks are dropped from it. Font size is
 * chosen only when a row is filled, large for currentItem and normal otherwise.
 */
package com.velvevio.store.view.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示文字的滚轮适配器: 每项用itemResource布局, 文字放在其中id为itemTextResource的TextView
 * (为0时布局本身就是TextView). 子类给出项数和每项的文字.
 * 开始时currentItem那项的字大(24sp), 其他14sp; 之后由使用者按选中项调整(getTestViews).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** 选中项和其他项的字号 */
	public static final int SELECTED_TEXT_SIZE = 24;
	public static final int NORMAL_TEXT_SIZE = 14;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResource;
	protected int itemTextResource;
	protected int currentItem;
	/** 各项数值的上下限(如年份2015..今年), 只作记录 */
	protected int maxsize;
	protected int minsize;
	private List<DataSetObserver> datasetObservers;
	/** 做出来的所有项的TextView */
	private ArrayList<View> textViews = new ArrayList<View>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
			int maxsize, int minsize) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.currentItem = currentItem;
		this.maxsize = maxsize;
		this.minsize = minsize;
		inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** 第index项的文字 */
	protected abstract CharSequence getItemText(int index);

	/** 已做出的各项的TextView(用来改字号) */
	public ArrayList<View> getTestViews() {
		return textViews;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Out-of-range indexes return null; WheelView skips null rows rather than adding a blank.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (cachedView == null) {
			cachedView = inflater.inflate(itemResource, parent, false);
		}
		TextView textView = getTextView(cachedView);
		if (textView != null) {
			// The contains check keeps a reused row from being recorded twice.
			if (!textViews.contains(textView)) {
				textViews.add(textView);
			}
			CharSequence text = getItemText(index);
			// A null text is shown as an empty string.
			textView.setText(text == null ? "" : text);
			// Compared against currentItem, which this class sets only in the constructor.
			textView.setTextSize(index == currentItem ? SELECTED_TEXT_SIZE : NORMAL_TEXT_SIZE);
		}
		return cachedView;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		if (cachedView == null) {
			cachedView = inflater.inflate(itemResource, parent, false);
		}
		TextView textView = getTextView(cachedView);
		if (textView != null) {
			// A row reused as padding leaves the list, so later font-size changes skip it.
			textViews.remove(textView);
			textView.setText("");
		}
		return cachedView;
	}

	private TextView getTextView(View view) {
		// With 0, the row layout itself must be a TextView; otherwise no text is set and the row
		// is still returned.
		if (itemTextResource == 0) {
			return view instanceof TextView ? (TextView) view : null;
		}
		View text = view.findViewById(itemTextResource);
		return text instanceof TextView ? (TextView) text : null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new ArrayList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}
}
