/*
 * Full-screen pager over the picture URLs passed in pictureArr, opened at the passed position,
 * which reports the page left on back to its caller. The underline indicator is bound only when
 * there is more than one picture.
 */
package com.velvevio.store.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvevio.store.R;
import com.velvevio.store.adapter.ProductPictureFullscreenAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.view.HackyViewPager;
import com.viewpagerindictor.UnderlinePageIndicator;

public class ProductPictureFullscreen extends BaseActivity {

	private HackyViewPager fullscreenPicture;
	private int currentPosition;
	private String[] images;
	private UnderlinePageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is already true while the base class builds the screen.
		isNeedFullScreen = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentView() {
		HideActionBar();
		return R.layout.picture_fullscreen;
	}

	@Override
	protected void initView() {
		fullscreenPicture = (HackyViewPager) findViewById(R.id.pictureFullscreen);
		indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		images = getIntent().getStringArrayExtra("pictureArr");
		currentPosition = getIntent().getIntExtra("position", 0);
		refreshData(0);
	}

	protected void refreshData(int flag) {
		if (images != null) {
			ProductPictureFullscreenAdapter adapter = new ProductPictureFullscreenAdapter(ctx, images);
			fullscreenPicture.setAdapter(adapter);
			// Jumps to the start picture without a scroll animation.
			fullscreenPicture.setCurrentItem(currentPosition, false);
			if (images.length > 1) {
				indicator.setVisibility(View.VISIBLE);
				indicator.setViewPager(fullscreenPicture);
				indicator.setCurrentItem(currentPosition);
			}
		}
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent();
		// However the screen closes, the caller receives the last visible index with RESULT_OK.
		intent.putExtra("currentExitPosition", fullscreenPicture.getCurrentItem());
		setResult(RESULT_OK, intent);
		super.finish();
		// Called after super.finish with 0,0, so the screen closes with no transition animation.
		overridePendingTransition(0, 0);
	}

}
