/*
 * Pages a ViewPager through a fixed array of drawable resource ids, one center-cropped, full-size
 * ImageView per page. instantiateItem creates the view, adds it and returns it as the page key.
 * isViewFromObject matches by identity, and destroyItem removes the view, so no page is cached or
 * reused.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 第一次使用的引导页: 每页一张引导图
 */
public class FistUseIfoAdapter extends PagerAdapter {

	private Context ctx;
	private int[] images;

	public FistUseIfoAdapter(Context context, int[] images) {
		this.ctx = context;
		// A null array becomes an empty one, so getCount returns 0 instead of throwing.
		this.images = images == null ? new int[0] : images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(ctx);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageResource(images[position]);
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
