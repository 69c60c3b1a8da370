/*
 * Draws a vertical list of strings with the selected row centered between two divider lines, and
 * lets the user change the selection by dragging or tapping. While dragging, a pixel offset shifts
 * every row, and the row nearest the center is worked out from selected and offset, highlighted,
 * and reported through selecting. On release, the nearest or tapped row becomes selected, the
 * offset returns to zero, and endSelect fires. setData and setDefault move the selection and reset
 * the offset without calling the listener.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动选择一项的文字列表(城市选择的一列). 中间一行是选中的项;
 * 拖动松手后停在最近的一项, 点上下的项直接选它, 然后回调endSelect.
 * setData/setDefault只改显示, 不回调.
 */
public class ScrollerNumberPicker extends View {

	public interface OnSelectListener {
		/** 松手后选定: 选中项的下标和文字(没有数据时为"") */
		public void endSelect(int id, String text);

		/** 拖动中经过的项 */
		public void selecting(int id, String text);
	}

	/**
	 * Holds a copy of the caller's list, because setData copies it, so later edits to the caller's
	 * list do not change what is drawn.
	 */
	private List<String> data = new ArrayList<String>();
	/**
	 * Index of the centered row when offset is zero; kept within 0..size-1, and 0 when data is
	 * empty.
	 */
	private int selected = 0;
	private int showCount = 5; // 显示几行
	private float itemHeight;
	private float offset; // 拖动的距离(向下为正)
	private float downY, lastY;
	/**
	 * Set once the finger has moved more than touchSlop from downY; on release it decides between
	 * a drag snap and a tap.
	 */
	private boolean moved;
	private int touchSlop;
	private Paint normalPaint, selectPaint, linePaint;
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		super(context);
		init(context);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		// Row height in px, 36dp, e.g. 108 px at density 3; onMeasure's default size is also built
		// from it.
		itemHeight = 36 * density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setColor(Color.GRAY);
		normalPaint.setTextSize(14 * scaled);
		normalPaint.setTextAlign(Paint.Align.CENTER);
		selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectPaint.setColor(Color.BLACK);
		selectPaint.setTextSize(17 * scaled);
		selectPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(density);
	}

	/** 换数据; null当作空列表. 选中的下标超出新数据时停在最后一项 */
	public void setData(List<String> list) {
		data = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		if (selected >= data.size()) {
			selected = Math.max(0, data.size() - 1);
		}
		offset = 0;
		invalidate();
	}

	/** 选中第index项(超出范围不变) */
	public void setDefault(int index) {
		if (index >= 0 && index < data.size()) {
			selected = index;
		}
		offset = 0;
		invalidate();
	}

	public int getListSize() {
		return data.size();
	}

	public String getSelectedText() {
		if (selected >= 0 && selected < data.size()) {
			return data.get(selected);
		}
		return "";
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default size is 3 rows wide and showCount rows high, e.g. 324 by 540 px at density 3,
		// unless the parent's spec fixes or limits it.
		int width = resolveSize((int) (itemHeight * 3), widthMeasureSpec);
		int height = resolveSize((int) (itemHeight * showCount), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		int near = nearestIndex();
		for (int i = 0; i < data.size(); i++) {
			// Row i sits (i - selected) rows from the center, plus the drag offset; rows more than
			// one row height outside the view are skipped.
			float y = centerY + (i - selected) * itemHeight + offset;
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			Paint paint = i == near ? selectPaint : normalPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting the average of ascent and descent centers the glyphs vertically on y.
			canvas.drawText(data.get(i), centerX, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	/** 拖动时离中间最近的一项 */
	private int nearestIndex() {
		// A downward drag (positive offset) brings earlier rows to the center, so the index goes
		// down: with selected 4, offset 80 px and 36 px rows, round(2.22)=2 gives 2, then clamped
		// to the data range.
		int index = selected - Math.round(offset / itemHeight);
		return clamp(index);
	}

	private int clamp(int index) {
		if (index < 0) {
			return 0;
		}
		if (index >= data.size()) {
			return Math.max(0, data.size() - 1);
		}
		return index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			lastY = y;
			moved = false;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// The offset is added up from the previous event, so it always holds the total drag
			// since the last reset.
			offset += y - lastY;
			lastY = y;
			if (Math.abs(y - downY) > touchSlop) {
				moved = true;
			}
			// selecting is reported only after the slop is passed and when there is data, since
			// data.get would fail on an empty list.
			if (moved && onSelectListener != null && data.size() > 0) {
				int index = nearestIndex();
				onSelectListener.selecting(index, data.get(index));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int index;
			// A tap picks the row under the finger: a tap 80 px below center with 36 px rows gives
			// selected + round(2.22) = selected + 2, clamped.
			if (moved) {
				index = nearestIndex();
			} else {
				// 点击: 选手指下的那一项
				index = clamp(selected + Math.round((y - getHeight() / 2f) / itemHeight));
			}
			// The selection is committed and the offset cleared so the new row is drawn centered;
			// endSelect fires even when the index is unchanged, and with no data it reports 0 and
			// an empty string.
			selected = index;
			offset = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
