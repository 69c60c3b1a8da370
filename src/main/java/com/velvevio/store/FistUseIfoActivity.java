package com.velvevio.store;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import butterknife.OnClick;

import com.velvevio.store.adapter.FistUseIfoAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.view.GuideViewPager;
import com.viewpagerindictor.CirclePageIndicator;

public class FistUseIfoActivity extends BaseActivity {
	private GuideViewPager fistUseIfoShow;

	/**
	 * Length of the colour animation in ms. onPageScrolled maps the whole swipe range onto 0 to
	 * DURATION.
	 */
	private static final int DURATION = 3000;
	private View viewBack;
	private FistUseIfoAdapter adapter;
	private CirclePageIndicator app_cfindicator;
	private boolean isUseColorChange = false; // 是否使用色值渐变的方式切换背景
	private int[] images = { R.drawable.instruction1,
			R.drawable.instruction2, R.drawable.instruction3,
			R.drawable.instruction4 };// 需要展现的引导图
	private int[] backColor = { -8442754, 14243940, -10778322,
			-3191944, -2069079 };
	private ValueAnimator colorAnim = null;
	private TextView getIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the base onCreate already sees these values.
		isNeedFullScreen=true;
		isNeedSetStatusBarColor=false;
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getContentView() {
		HideActionBar();
		return R.layout.fist_time_use_ifo_activity;
	}

	@Override
	protected void initView() {
		fistUseIfoShow = (GuideViewPager) findViewById(R.id.fistUseIfoShow);
		app_cfindicator = (CirclePageIndicator) findViewById(R.id.app_cfindicator);
		viewBack = findViewById(R.id.viewBack);
		getIn = (TextView) findViewById(R.id.GetInto);
		// INVISIBLE rather than GONE keeps the button's layout space. It fades in on the last
		// page.
		getIn.setVisibility(View.INVISIBLE);
		if (isUseColorChange) {
			createAnimation(backColor);
			fistUseIfoShow.setBackgroudImageResource(R.drawable.bottom_house);
		} else {
			viewBack.setVisibility(View.GONE);
		}
	}

	// 创建颜色渐变动画
	private void createAnimation(int... colors) {
		if (colorAnim == null) {
			// The colours are animated as ints through ArgbEvaluator, so the animation blends
			// between them instead of counting between raw values.
			colorAnim = ObjectAnimator.ofInt(viewBack, "backgroundColor",
					colors);
			colorAnim.setEvaluator(new ArgbEvaluator());
			colorAnim.setDuration(DURATION);
			colorAnim
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							viewBack.invalidate();

						}
					});
		}
	}

	private void getIntoProgram() {
		app.MarketUse();
		startActivity(new Intent(ctx, MainActivity.class));
		// Finishing removes the guide from the back stack, so Back from MainActivity cannot return
		// to it.
		finish();
	}

	@OnClick(R.id.GetIntoDirectly)
	public void onTextViewClick(View v) {
		getIntoProgram();
	}

	@Override
	protected void initListener() {
		getIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIntoProgram();
			}
		});
		

		app_cfindicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == adapter.getCount() - 1) {
					if (getIn.getVisibility() != View.VISIBLE) {
						showGetIntoStr(true);

					}
				} else {
					if (getIn.getVisibility() == View.VISIBLE) {
						showGetIntoStr(false);
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// colorAnim only exists when isUseColorChange is true, because initView creates it
				// under the same flag.
				if (isUseColorChange) {
					int count = adapter.getCount() - 1;
					// With a single page, count is 0 and the division would be by zero, so seeking
					// is skipped.
					if (count == 0) {
						return;
					}
					// Swipe progress from the first page to the last, from 0 to 1. For 4 images,
					// count is 3, so position 1 with offset 0.5 gives 0.5 and seeks to 1500 ms.
					float frac = (position + positionOffset) / count;
					int timePositionMs = (int) (DURATION * frac);
					colorAnim.setCurrentPlayTime(timePositionMs);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is consumed, so Back does nothing on the guide screen. Leaving it only
		// goes through getIntoProgram.
		return true;
	}

	@Override
	protected void initData() {
		adapter = new FistUseIfoAdapter(FistUseIfoActivity.this, images);
		fistUseIfoShow.setAdapter(adapter);
		app_cfindicator.setViewPager(fistUseIfoShow);
		app_cfindicator.setCurrentItem(0);
	}

	private void showGetIntoStr(final boolean isShow) {
		Animation as;
		if (isShow) {
			as = new AlphaAnimation(0, 1);
		} else {
			as = new AlphaAnimation(1, 0);
		}
		as.setDuration(500);
		as.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility changes only when the fade ends. onPageSelected checks visibility, so
				// during a fade it still sees the old state.
				getIn.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
			}
		});
		getIn.startAnimation(as);
	}

}
