/*
 * Shows a single image slot that toggles between a placeholder and a chosen picture. Only the
 * two-argument constructor inflates the item_add_image layout and binds the picture and delete
 * views, so the other constructors leave both fields null. setImageAdd fills the slot, and the
 * delete icon's click restores it.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvevio.store.R;

public class AddImageView extends RelativeLayout implements View.OnClickListener{
	private ImageView imageAdd;
	private ImageView imagedelete;

	public AddImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AddImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.item_add_image, this, true);
		imageAdd = (ImageView) view.findViewById(R.id.image);
		imagedelete = (ImageView) view.findViewById(R.id.image_delete);
		imagedelete.setOnClickListener(this);
	}

	public AddImageView(Context context) {
		super(context);
	}
	
	/**
	 * The parent must be a LinearLayout, because the params are cast to LinearLayout.LayoutParams;
	 * the first argument is stored as the layout weight, not as a width.
	 */
	public void setWithHight(int with,int hight){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.getLayoutParams();
		params.weight = with;
		params.height = hight;
		this.setLayoutParams(params);
	}
	
	/**
	 * Disabling the view marks the slot as filled; the delete icon stays visible and is the way
	 * back to the empty state.
	 */
	public void setImageAdd(Bitmap bitmap){
		imageAdd.setImageBitmap(bitmap);
		imagedelete.setVisibility(View.VISIBLE);
		setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_delete:
			// Hides the delete icon, puts back the placeholder drawable and re-enables the slot,
			// undoing each step of setImageAdd.
			imagedelete.setVisibility(View.GONE);
			imageAdd.setImageResource(R.drawable.add_comment_image);
			setEnabled(true);
			break;
		}
	}

	
}
