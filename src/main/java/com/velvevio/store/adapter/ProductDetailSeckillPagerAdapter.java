/*
 * Reuses the product image pager unchanged except for the request code, so the fullscreen result
 * is matched against ProductSeckillDetailActivity's constant.
 */
package com.velvevio.store.adapter;

import android.content.Context;

import com.velvevio.store.activity.product.ProductSeckillDetailActivity;

/**
 * 秒杀商品详情的图片翻页, 与普通详情相同, 全屏看图的结果交给秒杀详情页
 */
public class ProductDetailSeckillPagerAdapter extends ProductDetailPagerAdapter {

	public ProductDetailSeckillPagerAdapter(Context context, String[] pics) {
		super(context, pics);
		requestCode = ProductSeckillDetailActivity.REQUESTCODE_FullScreen;
	}
}
