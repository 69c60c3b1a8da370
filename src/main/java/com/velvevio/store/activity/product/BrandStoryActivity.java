/*
 * Shows one brand story: an HTML description, a grid of pictures and a large logo, loaded by
 * getBrandById. The favourite state is kept as tag 0 or 1 on brandFavorite. A click adds or
 * removes the favourite on the server, plays a fade, and flips the state when the fade ends. If
 * any toggle finished, the back button returns the final flag and the item id to the caller. The
 * share button requests share data by brand id.
 */
package com.velvevio.store.activity.product;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.adapter.BrandStoryAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.bean.BrandStrotyBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.DynamicHeightImageView;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.NonScrollGridView;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.squareup.picasso.Picasso;

/**
 * 品牌故事
 */
public class BrandStoryActivity extends BaseActivity {

	private DynamicHeightImageView imageView;
	private TextView branDes;
	private NonScrollGridView productList;
	private BrandStoryAdapter adapter;
	private BrandStrotyBean brandStroy;
	private RelativeLayout brandFavorite; // 收藏
	private ImageView favoriteImage; // 收藏Image
	/**
	 * Set only when a toggle's animation ends; it decides whether back returns a result or just
	 * closes.
	 */
	private boolean isHaveAction = false;

	@Override
	protected int getContentView() {
		return R.layout.brand_story_activity;
	}

	@Override
	protected void initView() {
		actionBar.setTitle(R.string.brand_story);
		actionBar.getBtnAction().setBackgroundResource(R.drawable.share);
		actionBar.getBtnAction().setText("分享");
		imageView = (DynamicHeightImageView) findViewById(R.id.imageView);
		imageView.setHeightRatio(0.5);
		imageView.setImageResource(R.drawable.default_loading_back);
		branDes = (TextView) findViewById(R.id.branDes);
		productList = (NonScrollGridView) findViewById(R.id.productlist);
		brandFavorite = (RelativeLayout) findViewById(R.id.brandFavorite);
		favoriteImage = (ImageView) findViewById(R.id.favoriteImage);
	}

	@Override
	protected void initListener() {
		actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {

			@Override
			public void onClick() {

				// Example: favourited on entry, then removed, gives tag 0, so the caller receives
				// flag 0 with the same id.
				if (isHaveAction) {
					Intent data = new Intent();
					// 表明在当前act添加或删除了某个收藏
					data.putExtra("flag",
							(Integer) brandFavorite.getTag());
					data.putExtra("id", getIntent().getIntExtra("id", 0));
					setResult(RESULT_OK, data);
					finish();
				} else {
					// With no toggle, no result is set, so the caller sees a plain back.
					onBackPressed();
				}

			}
		});

		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {

			@Override
			public void onClick() {
				// Sharing keys on "brandid", while favourites and the back result use "id".
				Object[] params = new Object[] { getIntent().getIntExtra(
						"brandid", 0) };
				getShareData(params, "Item", "getShareDataOfBrandStory");
			}
		});

		brandFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (app.getUserLoginState()) {
					// Tag 0 means not favourited, so a click adds; tag 1 removes.
					if ((Integer) v.getTag() == 0) {
						addActivityToCollect();
					} else {
						removeActivityCollect();
					}
				} else {
					// A logged-out user is sent to the login activity instead, and the state stays
					// unchanged.
					startActivity(new Intent(ctx, WXEntryActivity.class));
				}

			}
		});

		// 点击放大视图
		productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent productPictureFullscreen = new Intent(ctx,
						ProductPictureFullscreen.class);
				// The whole picture array goes along with the clicked index, so the full-screen
				// view can page through every picture.
				productPictureFullscreen.putExtra("pictureArr",
						adapter.getData());
				productPictureFullscreen.putExtra("position", position);
				startActivity(productPictureFullscreen);
				// 取消activity之间的切换动画
				overridePendingTransition(0, 0);

			}
		});

	}

	@Override
	protected void initData() {
		// The extra key is spelled "isFavoite"; a missing extra counts as not favourited and sets
		// the starting tag.
		ChangeFavoriteStatus(getIntent().getIntExtra("isFavoite", 0));
		getBrandById();
	}

	/**
	 * Keeps the tag and the icon in step, because the click and back handlers read only the tag.
	 */
	private void ChangeFavoriteStatus(int isFavoite) {

		if (isFavoite == 0) {// 未收藏
			brandFavorite.setTag(0);// 收藏
			favoriteImage.setImageResource(R.drawable.like_un);
			// This also runs on the first call from initData, so an unfavourited item opened with
			// FromFragment sends the broadcast straight away.
			if (getIntent().getIntExtra("FromWhere", -1) == BaseFragment.FromFragment) {
				// Tells listening screens to reload the product list.
				Intent intent = new Intent("android.intent.action.BrcoaCast_fresh");
				intent.putExtra("FreshWho", BaseFragment.FreshProductList);
				sendBroadcast(intent);
			}
		} else {
			brandFavorite.setTag(1);// 取消收藏
			favoriteImage.setImageResource(R.drawable.brand_like);
		}

	}

	/**
	 * 收藏动画
	 * 
	 */
	private void showAnim(final boolean isAdd) {

		// Fades the icon from full to 10% opacity over 250 ms; the fade is not kept, so the icon
		// returns to full opacity with its new image.
		Animation alphatAnimation = new AlphaAnimation(1, 0.1f);
		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(alphatAnimation);
		animation.setDuration(250);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The state changes only after the fade, so the icon swaps once it has dimmed.
				if (isAdd) {
					ChangeFavoriteStatus(1);
				} else {
					ChangeFavoriteStatus(0);
				}
				isHaveAction = true;
			}
		});

		favoriteImage.startAnimation(animation);
	}

	/** 取消一篇文章到我的收藏 **/
	private void removeActivityCollect() {
		showProgress(true);
		// The server takes the user id first, then the item id.
		int[] param = new int[] { app.getUserId(),
				getIntent().getIntExtra("id", 0) };
		ApiHelper.get(ctx, "Item", "removeActivityCollect", param,
				new ApiCallBack() {

					@Override
					public void receive(Result result) {
						dismissProgress();
						// Success needs both a successful result and a body of exactly "true";
						// otherwise the body text is shown as the message.
						if (result.isSuccess()
								&& result.getObj().toString().equals("true")) {
							showAnim(false);
						} else {
							MyToast(result.getObj().toString());
						}
					}
				});
	}

	/** 加一篇文章到我的收藏 **/
	private void addActivityToCollect() {
		showProgress(true);
		// Same user id and item id order as removal, plus two fixed values.
		int[] param = new int[] { app.getUserId(),
				getIntent().getIntExtra("id", 0), 1, 2 };
		ApiHelper.get(ctx, "Item", "addActivityToCollect", param,
				new ApiCallBack() {

					@Override
					public void receive(Result result) {
						dismissProgress();
						if (result.isSuccess()
								&& result.getObj().toString().equals("true")) {
							showAnim(true);
						} else {
							MyToast(result.getObj().toString());
						}
					}
				});
	}

	/** 根据品牌故事的id获取品牌故事的内容 **/
	private void getBrandById() {
		showProgress(true);
		// Order is brand id, item id, then user id; passing the user id lets the server tailor the
		// reply.
		int[] param = new int[] { getIntent().getIntExtra("brandid", 0),
				getIntent().getIntExtra("id", 0), app.getUserId() };
		ApiHelper.get(ctx, "Item", "getBrandById", param, new ApiCallBack() {

			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					JSONObject jsonObject = JSON
							.parseObject(result.getObj().toString());
					// The text is parsed once as a plain object to check it is not null, then
					// again into the bean.
					if (jsonObject != null) {
						brandStroy = JSON.parseObject(result.getObj()
								.toString(), BrandStrotyBean.class);
						if (brandStroy != null) {
							// 品牌故事

							if (!TextUtils.isEmpty(brandStroy.getStory())) {
								branDes.setText(Html.fromHtml(brandStroy
										.getStory()));
							} else {
								// An empty story hides the description view instead of leaving a
								// blank gap.
								branDes.setVisibility(View.GONE);
							}

							// 品牌故事列表
							if (!TextUtils.isEmpty(brandStroy.getPic())) {
								String[] array = brandStroy.getPic().split(",");
								// Example: "a.jpg,b.jpg" gives 2 items, but "," gives an empty
								// array, so this check still matters.
								if (array.length > 0) {
									// The adapter is created once; any later load passes its array
									// to the same adapter.
									if (adapter == null) {
										adapter = new BrandStoryAdapter(ctx);
										productList.setAdapter(adapter);
									}
									adapter.addData(array);
								}
							}
							// 品牌故事logo
							if (!TextUtils.isEmpty(brandStroy.getLogo_large())) {
								// With no logo URL, the view keeps the loading drawable set in
								// initView; a failed load shows that same drawable.
								Picasso.with(ctx)
										.load(brandStroy.getLogo_large())
										.placeholder(
												R.drawable.default_loading_back)
										.error(R.drawable.default_loading_back)
										.into(imageView);
							}
						}
					}
				} else {
					MyToast(result.getObj().toString());
				}
			}
		});
	}
}
