/*
 * Fullscreen image pager: each page fits the whole picture on a black background, loads it with
 * Picasso, and closes the hosting Activity when tapped. Pages are created and removed per position
 * with identity matching, like the other pagers. The context must be an Activity for the finish
 * cast.
 */
package com.velvevio.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvevio.store.R;
import com.squareup.picasso.Picasso;

/**
 * 全屏看图的翻页, 图片完整显示, 点击关闭
 */
public class ProductPictureFullscreenAdapter extends PagerAdapter {
	private Context ctx;
	private String[] pics;

	public ProductPictureFullscreenAdapter(Context context, String[] pics) {
		this.ctx = context;
		this.pics = pics == null ? new String[0] : pics;
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(ctx);
		// FIT_CENTER keeps the full picture visible with no cropping; the black background fills
		// the letterbox bars.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setBackgroundColor(Color.BLACK);
		if (!TextUtils.isEmpty(pics[position])) {
			Picasso.with(ctx).load(pics[position]).placeholder(R.drawable.default_loading_back)
					.error(R.drawable.default_loading_back).into(image);
		} else {
			// An empty URL shows the default picture directly, without a Picasso request.
			image.setImageResource(R.drawable.default_loading_back);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() 会把当前看的位置带回去
				((Activity) ctx).finish();
			}
		});
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
