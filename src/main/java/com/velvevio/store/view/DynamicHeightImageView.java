package com.velvevio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按比例决定高度的ImageView: 高 = 宽 × heightRatio (比如0.75, 宽400就高300).
 * setWidthRatio(r) 让宽:高 = r; setWidth(w) 把宽度定为w像素.
 */
public class DynamicHeightImageView extends ImageView {

	private double mHeightRatio;
	private float mWidthRatio;
	private int mFixedWidth;

	public DynamicHeightImageView(Context context) {
		super(context);
	}

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicHeightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 高度 = 宽度 × ratio; 0或以下不按比例 */
	public void setHeightRatio(double ratio) {
		if (ratio != mHeightRatio) {
			mHeightRatio = ratio;
			requestLayout();
		}
	}

	public double getHeightRatio() {
		return mHeightRatio;
	}

	/** 宽:高 = ratio (1.0就是正方形) */
	public void setWidthRatio(float ratio) {
		if (ratio != mWidthRatio) {
			mWidthRatio = ratio;
			requestLayout();
		}
	}

	/** 宽度定为width像素 */
	public void setWidth(int width) {
		if (width != mFixedWidth) {
			mFixedWidth = width;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = mFixedWidth > 0 ? mFixedWidth : getMeasuredWidth();
		int height = getMeasuredHeight();
		if (mHeightRatio > 0.0) {
			height = (int) (width * mHeightRatio);
		} else if (mWidthRatio > 0.0f) {
			height = (int) (width / mWidthRatio);
		}
		setMeasuredDimension(width, height);
	}
}
