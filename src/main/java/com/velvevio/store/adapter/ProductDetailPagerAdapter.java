/*
 * Shows product images in a ViewPager and loads each URL with Picasso over a default picture.
 * Tapping a page starts ProductPictureFullscreen for a result, passing the whole array and the
 * tapped index. requestCode tells the calling detail activity which reply this is, and subclasses
 * change it to route the reply elsewhere. The context must be an Activity, because it is cast for
 * startActivityForResult.
 */
package com.velvevio.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvevio.store.R;
import com.velvevio.store.activity.product.ProductDetailActivity;
import com.velvevio.store.activity.product.ProductPictureFullscreen;
import com.squareup.picasso.Picasso;

/**
 * 商品详情顶部的图片翻页, 点击某张图打开全屏看图, 回来时由详情页跳到最后看的那张
 */
public class ProductDetailPagerAdapter extends PagerAdapter {
	protected Context ctx;
	private String[] pics;
	/** 打开全屏看图时用的请求码 */
	protected int requestCode = ProductDetailActivity.REQUESTCODE_FullScreen;

	public ProductDetailPagerAdapter(Context context, String[] pics) {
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
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView image = new ImageView(ctx);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The default picture is set before loading, because Picasso is only called for non-empty
		// URLs and an empty entry would otherwise show nothing.
		image.setImageResource(R.drawable.default_loading_back);
		if (!TextUtils.isEmpty(pics[position])) {
			Picasso.with(ctx).load(pics[position]).placeholder(R.drawable.default_loading_back)
					.error(R.drawable.default_loading_back).into(image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ProductPictureFullscreen.class);
				// The full array goes along so the fullscreen pager can swipe through every
				// picture, starting at the tapped index.
				intent.putExtra("pictureArr", pics);
				intent.putExtra("position", position);
				((Activity) ctx).startActivityForResult(intent, requestCode);
				// 不要切换动画
				((Activity) ctx).overridePendingTransition(0, 0);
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
