/*
 * Shows one sale event: a header with the event's banner, countdown and favourite toggle, above a
 * paged product list. The event comes from the launching intent's bean, or from
 * getActivityInfoById when isFromAd is set. Either path ends in DisplayData, which fills the
 * header and requests the first page; pull-up then appends later pages to the same adapter.
 * Favourite changes made here or in BrandStoryActivity all go through ChangeFavoriteStatus, which
 * keeps the tag on brandFavorite and the bean in step. Once any change has happened, the back
 * button returns the new flag and the event id to the caller.
 */
package com.velvevio.store.activity.product;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.adapter.ProductListAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.ProductListBean;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.DynamicHeightImageView;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewExtend;
import com.handmark.pulltorefresh.library.internal.ListViewExtend;
import com.squareup.picasso.Picasso;

public class ProductListActivity extends BaseActivity {
	private View headerView;
	private ProductListAdapter mAdapter;
	private DynamicHeightImageView brandImage;
	private LinearLayout brandDisplay;
	private ListViewExtend homeList;
	private TextView leftTimeShow;
	private countDown down;
	private PullToRefreshListViewExtend find_theme_list;
	private ImageView favoriteImage;
	private RelativeLayout brandFavorite, brandStroy;
	/**
	 * pageNum is the 1-based page to request next: pull-down resets it to 1, pull-up adds one, and
	 * an empty later page takes the step back.
	 */
	private int pageNum = 1, pageSize = 20;
	private TeMaiBean TeMai;
	/**
	 * isShowProgressBar lets only the first product request show the progress dialog. isHaveAction
	 * records that the favourite state changed, which decides whether back returns a result.
	 */
	private boolean isShowProgressBar = true, isHaveAction = false;
	private static final int FavoriteRequest_code = 23;

	@Override
	protected int getContentView() {
		return R.layout.logo_product_list_activity;
	}

	@Override
	protected void initView() {
		find_theme_list = (PullToRefreshListViewExtend) findViewById(R.id.find_theme_list);
		// Only pulling from the end is enabled, so the usual gesture loads the next page; the
		// pull-down handler below is still wired.
		find_theme_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		homeList = find_theme_list.getRefreshableView();

		// The header is inflated once here but only attached to the list when the first non-empty
		// page arrives.
		headerView = LayoutInflater.from(ctx).inflate(R.layout.product_list_activity, null);
		actionBar.getBtnAction().setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.share));
		actionBar.getBtnAction().setText("分享");
		brandImage = (DynamicHeightImageView) headerView.findViewById(R.id.imageView);
		// Keeps the banner height at this fraction of its width, e.g. a 600 px wide banner is 290
		// px tall.
		brandImage.setHeightRatio(0.48333333333333334);
		leftTimeShow = (TextView) headerView.findViewById(R.id.leftTimeShow);
		brandDisplay = (LinearLayout) headerView.findViewById(R.id.brandDisplay);
		brandFavorite = (RelativeLayout) headerView.findViewById(R.id.brandFavorite);
		brandStroy = (RelativeLayout) headerView.findViewById(R.id.brandStroy);
		favoriteImage = (ImageView) headerView.findViewById(R.id.favoriteImage);
	}

	@Override
	protected void initListener() {
		find_theme_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewExtend>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListViewExtend> refreshView) {
				pageNum = 1;
				getProductByActivityId(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListViewExtend> refreshView) {
				pageNum++;
				getProductByActivityId(false);
			}
		});

		actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {
			@Override
			public void onClick() {
				// A result is set only after a favourite change; flag is the 0/1 tag held on
				// brandFavorite.
				if (isHaveAction) {
					Intent data = new Intent();
					data.putExtra("flag", (Integer) brandFavorite.getTag());
					data.putExtra("id", TeMai.getId());
					setResult(RESULT_OK, data);
					finish();
				} else {
					onBackPressed();
				}
			}
		});

		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
			@Override
			public void onClick() {
				Object[] params = { TeMai.getId() };
				getShareData(params, "Item", "getShareActivityListData");
			}
		});

		brandStroy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, BrandStoryActivity.class);
				intent.putExtra("brandid", TeMai.getBrandid());
				intent.putExtra("pic", TeMai.getPic());
				intent.putExtra("id", TeMai.getId());
				intent.putExtra("isFavoite", TeMai.getIsFavorite());
				// The story screen can change the favourite too, and its answer comes back in
				// onActivityResult under FavoriteRequest_code.
				startActivityForResult(intent, FavoriteRequest_code);
			}
		});
		brandFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users go to WXEntryActivity instead. The tag (0 not favourite, 1
				// favourite) decides whether this click adds or removes.
				if (app.getUserLoginState()) {
					if ((Integer) v.getTag() == 0) {
						addActivityToCollect();
					} else {
						removeActivityCollect();
					}
				} else {
					startActivity(new Intent(ctx, WXEntryActivity.class));
				}
			}
		});

		homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int posiotion, long id) {
				// Position 0 is the header view, so list positions run one ahead of adapter rows:
				// position 3 opens row 2.
				if (posiotion < 1) {
					return;
				}
				Intent intent = new Intent(ctx, ProductDetailActivity.class);
				intent.putExtra("Intent_ProductId", mAdapter.getList().get(posiotion - 1).getId());
				startActivity(intent);
			}
		});
	}

	private void DisplayData() {
		// A brand id of 0 hides the brand section entirely.
		if (TeMai.getBrandid() == 0) {
			brandDisplay.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(TeMai.getPic())) {
			Picasso.with(ctx).load(TeMai.getPic()).into(brandImage);
		} else {
			brandImage.setImageResource(R.drawable.transparent);
		}

		// end_time and nowTime are in seconds, since the difference is scaled by 1000 for the
		// millisecond timer; e.g. 3700 s left starts a 3,700,000 ms countdown ticking once a
		// second.
		long leftTime = TeMai.getEnd_time() - TeMai.getNowTime();
		if (leftTime > 0) {
			// At most one timer is created per activity, so a repeat call to DisplayData leaves
			// the running one alone.
			if (down == null) {
				down = new countDown(leftTime * 1000, 1000);// 时间单位是毫秒
				down.start();
			}
		} else {
			leftTimeShow.setVisibility(View.INVISIBLE);
		}
		actionBar.setTitle(TeMai.getTitle());
		ChangeFavoriteStatus(TeMai.getIsFavorite());
		// The first page is requested only here, after TeMai is set, because the request needs its
		// id.
		getProductByActivityId(false);
	}

	private void ChangeFavoriteStatus(int status) {
		// Status 0 means not a favourite; any other value shows the favourite icon and stores tag
		// 1.
		if (status == 0) {
			brandFavorite.setTag(0);
			favoriteImage.setImageResource(R.drawable.like_un);
			// Only callers that pass FromFragment get the FreshProductList broadcast, and only when the
			// favourite is removed.
			if (getIntent().getIntExtra("FromWhere", -1) == BaseFragment.FromFragment) {
				Intent intent = new Intent("android.intent.action.BrcoaCast_fresh");
				intent.putExtra("FreshWho", BaseFragment.FreshProductList);
				sendBroadcast(intent);
			}
		} else {
			brandFavorite.setTag(1);
			favoriteImage.setImageResource(R.drawable.brand_like);
		}
		// Keeping the bean in step means a later tap on the story section passes the current
		// favourite state.
		if (TeMai != null) {
			TeMai.setIsFavorite(status);
		}
	}

	@Override
	protected void initData() {
		MLog.e("push_type_msg", "initData==========" + getIntent().getBooleanExtra("isFromAd", false));
		// Push launches wait for a network lookup before showing anything. In-app launches show
		// the passed bean at once, and show nothing if it is missing.
		if (getIntent().getBooleanExtra("isFromAd", false)) {// 通过推送上来的数据。
			getActivityInfoById(getIntent().getIntExtra("Catid", 0));
		} else {// 正常通过应用内跳转过来的数据
			TeMai = (TeMaiBean) getIntent().getSerializableExtra("TeMaiBean");
			if (TeMai != null) {
				DisplayData();
			}
		}

	}

	/** 通过ID获取特卖会的活动信息 */
	private void getActivityInfoById(int Catid) {
		showProgress(true);
		Object[] params = { Catid, app.getUserId() };
		ApiHelper.get(ctx, "Item", "getActivityInfoById", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					TeMai = JSON.parseObject(result.getObj().toString(), TeMaiBean.class);
					if (TeMai != null) {
						DisplayData();
					}
				}
			}
		});
	}

	/** 取消活动的收藏 */
	private void removeActivityCollect() {
		showProgress(true);
		int[] params = { app.getUserId(), TeMai.getId() };
		ApiHelper.get(ctx, "Item", "removeActivityCollect", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				// Success needs the reply text to be exactly "true"; any other reply, including an
				// error message, is shown as a toast.
				if (result.isSuccess() && result.getObj().toString().equals("true")) {
					showAnim(false);
					onRreshData();
				} else {
					MyToast(result.getObj().toString());
				}
			}
		});
	}

	/**
	 * Fades the heart to 10% opacity while scaling it to 3x about its centre over 250 ms. The icon
	 * and tag switch only in onAnimationEnd, so the new state appears after the burst.
	 */
	private void showAnim(final boolean isAdd) {
		Animation alphatAnimation = new AlphaAnimation(1, 0.1f);
		Animation scaleaAnimation = new ScaleAnimation(1f, 3f, 1f, 3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(alphatAnimation);
		animation.addAnimation(scaleaAnimation);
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
				if (isAdd) {
					ChangeFavoriteStatus(1);
				} else {
					ChangeFavoriteStatus(0);
				}
				// Marks a change so the back button will report it.
				isHaveAction = true;
			}
		});
		favoriteImage.startAnimation(animation);
	}

	/** 添加活动的收藏 */
	private void addActivityToCollect() {
		showProgress(true);
		// The user id and event id come first, followed by the fixed values 1 and 2.
		int[] params = { app.getUserId(), TeMai.getId(), 1, 2 };
		ApiHelper.get(ctx, "Item", "addActivityToCollect", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess() && result.getObj().toString().equals("true")) {
					showAnim(true);
					onRreshData();
				} else {
					MyToast(result.getObj().toString());
				}
			}
		});
	}

	/** 分页获取活动下的商品列表 */
	private void getProductByActivityId(boolean flag) {
		// Progress is shown only on the first request; the reply clears isShowProgressBar.
		if (isShowProgressBar) {
			showProgress(true);
		}
		Object[] params = { TeMai.getId(), "false", "displayorder", "DESC", pageNum, pageSize, app.getUserId() };
		ApiHelper.get(ctx, "Item", "getProductByActivityId", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				if (isShowProgressBar) {
					dismissProgress();
					isShowProgressBar = false;
				}
				// The pull indicator is stopped on every reply, success or not.
				find_theme_list.onRefreshComplete();
				if (result.isSuccess()) {
					JSONObject json = JSON.parseObject(result.getObj().toString());
					if (json != null) {
						ProductListBean list = JSONObject.parseObject(result.getObj().toString(), ProductListBean.class);
						if (list != null && list.getProductList() != null && list.getProductList().size() > 0) {
							// The adapter and header are created on the first non-empty page. The
							// header is added before setAdapter, as older ListView versions
							// require.
							if (mAdapter == null) {
								mAdapter = new ProductListAdapter(ctx);
								homeList.addHeaderView(headerView);
								homeList.setAdapter(mAdapter);
							}
							mAdapter.addAll(list.getProductList());
							// For later pages, scrolls four footer heights over 500 ms so the new
							// rows come into view.
							if (pageNum > 1) {
								find_theme_list.getRefreshableView().smoothScrollBy(find_theme_list.getMyFooterSize() * 4, 500);
							}
						} else {
							// An empty later page undoes the increment, so the next pull asks for
							// the same page again. An empty first page leaves the list with
							// neither adapter nor header.
							if (pageNum > 1) {
								pageNum--;
								MyToast("已经到最后一页了");
							}
						}
					}
				} else {
					// Retry sets the base class's progress flags and asks again for the same
					// pageNum.
					ErrorHappen(result.getCode(), new DataErrorCallBack() {
						@Override
						public void onRetry() {
							ShowProgress = true;
							porgressType = ProgressType.TypeInside;
							getProductByActivityId(false);
						}
					});
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from writing to leftTimeShow after the activity is gone.
		if (down != null) {
			down.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == FavoriteRequest_code) {
			// The story screen's flag, defaulting to 0 (not favourite), replaces the current
			// state.
			ChangeFavoriteStatus(data.getIntExtra("flag", 0));
			isHaveAction = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Counts down to the event end, rewriting leftTimeShow each second as optional days plus
	 * hh:mm:ss.
	 */
	private class countDown extends CountDownTimer {
		/**
		 * @param millisInFuture 总计时长
		 * @param countDownInterval 时间间隔(多少毫秒的倒计时)
		 */
		public countDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// E.g. 200000 ms left gives time 200 s, day 0.0023, hours 0, minutes 3 and seconds 20,
			// so the text is 00:03:20.
			long time = millisUntilFinished / 1000;
			double day = time * 1.0 / 86400 * 1.0;
			// Days are split off only beyond one whole day. 200000 s shows as 2 days plus
			// 07:33:20, but 90000 s (1.04 days) shows as 25:00:00.
			if ((int) day > 1) {
				time = time - (int) day * 24 * 3600;
			}
			int hours = (int) ((time) / 3600);
			int minutests = (int) (time - hours * 3600) / 60;
			int secondes = (int) (time - hours * 3600 - minutests * 60);
			String timeStr = "";
			if ((int) day > 1) {
				timeStr += (int) day + "天" + "  ";

			}
			// Each field is zero-padded to two digits.
			if (hours < 10) {
				timeStr += "0" + hours;

			} else {
				timeStr += hours;
			}
			timeStr += ":";
			if (minutests < 10) {
				timeStr += "0" + minutests;

			} else {
				timeStr += minutests;
			}
			timeStr += ":";
			if (secondes < 10) {
				timeStr += "0" + secondes;

			} else {
				timeStr += secondes;
			}
			leftTimeShow.setText("剩余时间：" + timeStr);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			leftTimeShow.setText("剩余时间：00:00:00");
		}
	}

	/**
	 * Asks TemaiFragment_2 to reload through the app's refresh broadcast.
	 */
	public void onRreshData() {
		Intent intent = new Intent("android.intent.action.BrcoaCast_fresh");
		intent.putExtra("FreshWho", BaseFragment.TemaiFragment_2);
		sendBroadcast(intent);
	}
}
