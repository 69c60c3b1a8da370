/*
 * Shows a warehouse as a horizontal white row: an image on the left and a single-line label on the
 * right. The image width starts at 25 dp, and the image height follows from a 0.75 ratio.
 * onMeasure uses that width to fix the row height. setWareHouseData loads the image through
 * ImageLoader and picks the label text. setImageWidth, setTextColor and HideShowTile adjust the
 * layout after construction.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.Constants;
import com.velvevio.store.bean.warehouseInfoBean;
import com.velvevio.store.util.MyTools;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WareHouseView extends LinearLayout
{
	private DynamicHeightImageView wareImage;
	private TextView des;
	/**
	 * The value is read as dp only at construction and in setImageWidth. After either, it holds
	 * pixels, and onMeasure reads it as pixels.
	 */
	private int imageWidth = 25;

	public WareHouseView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Init(context);
	}

	public WareHouseView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public WareHouseView(Context context)
	{
		this(context, null);
	}

	private void Init(Context context)
	{
		// The field is converted from dp to pixels here, so it now holds pixels. At density 2.0,
		// 25 becomes 50.
		imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidth, getResources().getDisplayMetrics());
		this.setOrientation(HORIZONTAL);
		this.setBackgroundColor(getResources().getColor(R.color.color_white));
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.CENTER_VERTICAL);

		wareImage = new DynamicHeightImageView(context);
		// -2 is WRAP_CONTENT, so the view is given a height of its own through the 0.75 ratio.
		wareImage.setLayoutParams(new LayoutParams(imageWidth, -2));
		wareImage.setHeightRatio(0.75);
		wareImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		wareImage.setImageResource(R.drawable.transparent);
		addView(wareImage);

		des = new TextView(context);
		des.setTextColor(getResources().getColor(R.color.color_black));
		des.setSingleLine();
		des.setPadding(MyTools.dipToPixels(5, context), 0, 0, 0);
		// This initial text stays until setWareHouseData replaces it.
		des.setText("测试数据");
		addView(des);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The height ignores the children's measured sizes. The row is as tall as the image's 0.75
		// ratio plus 5 dp above and below. With imageWidth at 50 px and density 2.0, that is 37 +
		// 20 = 57 px plus the padding.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int wareHight = (int) (0.75 * imageWidth) + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics())
				* 2;

		// The width is taken from the spec's size whatever its mode, so even a wrap_content parent
		// gets its full offered width.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = getPaddingTop() + getPaddingBottom() + wareHight;

		setMeasuredDimension(width, height);

	}

	public void setWareHouseData(warehouseInfoBean wareHouseData)
	{
		if (wareHouseData != null)
		{
			// The transparent drawable is reset before loading, so the previous image is not left
			// in place while the new one loads.
			wareImage.setImageResource(R.drawable.transparent);
			ImageLoader.getInstance().displayImage(String.format(Constants.wareHouseImage, wareHouseData.getId()), wareImage);
			// show_title wins when it is non-empty; otherwise the name is shown.
			if(TextUtils.isEmpty(wareHouseData.getShow_title()))
				des.setText(wareHouseData.getName());
			else
				des.setText(wareHouseData.getShow_title());
		}
		else
			setVisibility(View.GONE);
	}

	/**
	 * The label is removed from the layout, but des is still set by setWareHouseData.
	 */
	public void HideShowTile()
	{
		this.removeView(des);
	}

	public void setImageWidth(int width)
	{
		// The width is converted from dp like the constructor's value, and onMeasure uses it on
		// the next layout pass.
		imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
		wareImage.setLayoutParams(new LayoutParams(imageWidth, -2));
	}

	public void setTextColor(int resId)
	{
		des.setTextColor(getResources().getColor(resId));
	}
}
