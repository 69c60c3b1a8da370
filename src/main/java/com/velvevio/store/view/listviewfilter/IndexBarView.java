/*
 * Draws index letters in equal vertical slots and turns the height of a touch into a letter. While
 * a touch that began inside the bar moves, each event maps its y to a slot, finds the row of that
 * letter's section heading in the list rows, and hands y, that row and the letter to the filter
 * set by setData. setData keeps the caller's lists as given, without copying, so they must stay
 * consistent with the list's adapter.
 */
package com.velvevio.store.view.listviewfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 列表右侧的字母索引栏: 竖排画出所有字母, 手指按下或滑过某个字母时,
 * 让列表跳到该字母的分组(没有该字母时跳到后面最近的分组).
 */
public class IndexBarView extends View {

	private IIndexBarFilter mFilter;
	private ArrayList<String> mIndexItems = new ArrayList<String>();
	private ArrayList<Integer> mListSections = new ArrayList<Integer>();
	private ArrayList<String> mListItems = new ArrayList<String>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mIsIndexing = false;

	public IndexBarView(Context context) {
		super(context);
		Init();
	}

	public IndexBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	private void Init() {
		mPaint.setColor(0xFF8A5CB8);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * @param listView 要跳转的列表
	 * @param indexItems 索引栏上的全部字母
	 * @param listSections 列表里分组标题所在的行
	 * @param listItems 列表的全部行(标题行的文字是字母)
	 */
	public void setData(PinnedHeaderListView listView, ArrayList<String> indexItems,
			ArrayList<Integer> listSections, ArrayList<String> listItems) {
		this.mFilter = listView;
		this.mIndexItems = indexItems;
		this.mListSections = listSections;
		this.mListItems = listItems;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIndexItems.isEmpty()) {
			return;
		}
		// Each letter gets height/count px: with 26 letters on 520 px, each slot is 20 px and
		// letter i is centered at 20*i + 10.
		float slot = getHeight() / (float) mIndexItems.size();
		float x = getWidth() / 2f;
		for (int i = 0; i < mIndexItems.size(); i++) {
			float y = slot * i + slot / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
			canvas.drawText(mIndexItems.get(i), x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down outside the bar's width is not taken, so the later moves of that gesture are
			// ignored.
			if (event.getX() < 0 || event.getX() > getWidth()) {
				return false;
			}
			mIsIndexing = true;
			filter(event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mIsIndexing) {
				filter(event.getY());
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsIndexing) {
				mIsIndexing = false;
				return true;
			}
			return false;
		default:
			// Other actions are consumed only while an index gesture is running.
			return mIsIndexing;
		}
	}

	/** 按下的高度对应的字母, 再找出它的分组所在的行 */
	private void filter(float y) {
		// Nothing happens before setData or before the view has a height, which also avoids
		// dividing by zero.
		if (mFilter == null || mIndexItems.isEmpty() || getHeight() <= 0) {
			return;
		}
		// y maps to a slot index, clamped so a drag above or below the bar keeps the first or last
		// letter: y 55 on 520 px with 26 letters gives 2.
		int index = (int) (y / getHeight() * mIndexItems.size());
		index = Math.max(0, Math.min(mIndexItems.size() - 1, index));
		String key = mIndexItems.get(index);
		mFilter.filterList(y, getSectionPosition(index), key);
	}

	/** 第index个字母的分组标题所在的行; 没有时取后面最近的字母的分组, 都没有时取最后一组 */
	private int getSectionPosition(int index) {
		for (int i = index; i < mIndexItems.size(); i++) {
			for (int pos : mListSections) {
				// Section positions outside the row list are skipped; a heading matches only when
				// its text equals the letter exactly.
				if (pos >= 0 && pos < mListItems.size() && mListItems.get(pos).equals(mIndexItems.get(i))) {
					return pos;
				}
			}
		}
		// The fallback takes the last entry of listSections, which is the last section only when
		// that list is ascending; -1 with no sections is still passed to the filter.
		return mListSections.isEmpty() ? -1 : mListSections.get(mListSections.size() - 1);
	}
}
