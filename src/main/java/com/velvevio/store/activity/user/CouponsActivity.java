/*
 * Lists the user's coupons page by page from a remote API, in one of two modes chosen by the
 * "FromSettlementPayActivity" extra. In selection mode it loads coupons usable for the given
 * warehouse, hides the status tabs and bind row, and hands the tapped coupon's id back to the
 * caller through setResult. Otherwise the radio tabs switch between unused, used and expired
 * lists, and the bind row opens BindCouponsActivity. Both loaders share pageNum, the adapter and
 * the ShowProgress flag. A reset sets pageNum to 1 and drops the adapter, while the scroll
 * listener advances pageNum when the bottom of the list is reached.
 */
package com.velvevio.store.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.adapter.CouponsAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.CouponsBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.HeadView;

import java.util.List;

public class CouponsActivity extends BaseActivity {

	/**
	 * Request code for the add button in selection mode; on RESULT_OK the returned id is passed
	 * straight back to this activity's caller.
	 */
	private static final int ResultCode_UseCoupons = 12;
	/**
	 * Request code for the bind row; on RESULT_OK the list reloads from page 1.
	 */
	private static final int ResultCode_bindCoupons = 32;

	@InjectView(R.id.couponsTab)
	RadioGroup mCouponsTab;
	@InjectView(R.id.bindCoupons)
	LinearLayout mBindCoupons;
	@InjectView(R.id.couponsList)
	ListView mCouponsList;
	@InjectView(R.id.useCoupons)
	TextView mUseCoupons;
	@InjectView(R.id.noFavoriteBrand)
	RelativeLayout noFavoriteBrand;
	@InjectView(R.id.no_msg_txt)
	TextView no_msg_txt;

	private CouponsAdapter adapter;
	/**
	 * One-based page index sent to the API; the scroll listener increments it, and a tab change or
	 * a successful bind resets it to 1.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * Holds the lastItem value that triggered the last page load, so repeated onScroll callbacks
	 * at the same bottom do not request pages twice. Example: with 20 rows, lastItem 20 equals
	 * total 20, so page 2 loads and 20 is stored; later callbacks at 20 are ignored until new rows
	 * raise the total.
	 */
	private int mListViewPreLast = 0;
	/**
	 * Status filter for getCouponsData, set by the tabs to "unused", "used" or "expire", and also
	 * handed to a new adapter as its status.
	 */
	private String requestData = "unused";
	private boolean isFromSettlementPayActivity = false;

	@Override
	protected int getContentView() {
		return R.layout.coupons_activity;
	}

	@Override
	protected void initView() {
		// initListener, initData and the scroll listener all branch on this flag.
		isFromSettlementPayActivity = getIntent().getBooleanExtra(
				"FromSettlementPayActivity", false);
		if (isFromSettlementPayActivity) {
			actionBar.setTitle(getResources().getString(
					R.string.use_coupons_str));
			actionBar.getBtnAction().setBackgroundResource(R.drawable.icon_add);
			actionBar.getBtnAction().setText("添加");
			mUseCoupons.setVisibility(View.VISIBLE);
			mCouponsTab.setVisibility(View.GONE);
			mBindCoupons.setVisibility(View.GONE);
		} else {
			actionBar.setTitle(getResources().getString(R.string.coupons_name));
		}
		no_msg_txt.setText("暂无代金券~");
	}

	@Override
	protected void initListener() {
		if (isFromSettlementPayActivity) {
			actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {

				@Override
				public void onClick() {
					Intent intent = new Intent(ctx, BindCouponsActivity.class);
					intent.putExtra("FromSettlementPayActivity",
							isFromSettlementPayActivity);
					intent.putExtra("wareHouseId",
							getIntent().getIntExtra("wareHouseId", 0));
					startActivityForResult(intent, ResultCode_UseCoupons);
				}
			});
			mCouponsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only a coupon whose disabled value is 0 can be chosen; any other value shows
					// a toast and keeps the screen open.
					if (adapter.getList().get(position).getDisabled() == 0) {
						SetCouponsSelectResult(adapter.getList().get(position)
								.getId());
					} else {
						MyToast(R.string.use_coupons_not_inCondition);
					}
				}
			});
		}

		mBindCoupons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ctx,
						BindCouponsActivity.class), ResultCode_bindCoupons);
			}
		});

		mCouponsTab
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Dropping the adapter makes the next successful load create a fresh one
						// with the new requestData status, instead of appending to the previous
						// tab's rows.
						if (adapter != null && adapter.getList() != null) {
							adapter.getList().clear();
							adapter = null;
							mCouponsList.setAdapter(null);
						}
						if (checkedId == R.id.couponsCanUse) {
							mBindCoupons.setVisibility(View.VISIBLE);
							requestData = "unused";
						} else if (checkedId == R.id.couponsHaveUse) {
							requestData = "used";
							mBindCoupons.setVisibility(View.GONE);
						} else if (checkedId == R.id.couponsPass) {
							mBindCoupons.setVisibility(View.GONE);
							requestData = "expire";
						}
						// Paging restarts so the new tab loads from its first page and the
						// bottom-of-list guard does not block it.
						pageNum = 1;
						mListViewPreLast = 0;
						ShowProgress = true;
						getCouponsData();
					}
				});
		mCouponsList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With no adapter nothing has loaded yet, so scrolling must not request further
				// pages.
				if (adapter == null)
					return;
				final int lastItem = firstVisibleItem + visibleItemCount;
				// Skips the empty-list case, where lastItem and totalItemCount would both be 0.
				if (totalItemCount > 0) {
					// 当滑动到底部时,才加载下一页
					if (lastItem == totalItemCount) {
						if (lastItem != mListViewPreLast) {
							mListViewPreLast = lastItem;
							// The page number advances before the request, and a failed load's
							// retry asks for this same page again.
							pageNum++;
							// 看看还有没有更多的数据
							if (isFromSettlementPayActivity) {
								getCanChoseCouponlist();
							} else {
								getCouponsData();
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		ShowProgress = true;
		if (isFromSettlementPayActivity) {
			getCanChoseCouponlist();
		} else {
			getCouponsData();
		}
	}

	/**
	 * 获取可以使用的优惠券列表
	 */
	private void getCanChoseCouponlist() {
		// ShowProgress is true only for a first load, a reset or a retry, so pages loaded by
		// scrolling show no progress; the callback clears the flag after dismissing.
		if (ShowProgress) {
			showProgress(true);
		}
		JSONObject params = new JSONObject();
		params.put("userId", app.getUserId());
		params.put("currentPage", pageNum);
		params.put("pageSize", pageSize);
		// The warehouse comes from the "wareHouseId" extra, defaulting to 0 when it is absent.
		params.put("stockShopId",
				getIntent().getIntExtra("wareHouseId", 0));
		ApiHelper.get(ctx, "CartOrder", "getCouponsList",
				MyTools.getSendData(params), new ApiCallBack() {

					@Override
					public void receive(Result result) {
						if (ShowProgress) {
							dismissProgress();
							ShowProgress = false;
						}
						if (result.isSuccess()) {
							List<CouponsBean> Coupons = JSON.parseArray(result
									.getObj().toString(), CouponsBean.class);
							// The empty placeholder appears only when the first page is empty; an
							// empty later page just means no more data and leaves the existing
							// rows shown.
							if (Coupons.size() == 0 && pageNum == 1) {
								noFavoriteBrand.setVisibility(View.VISIBLE);
							} else {
								noFavoriteBrand.setVisibility(View.GONE);
							}
							if (Coupons != null && Coupons.size() > 0) {
								// The adapter is created on the first non-empty page; later pages
								// are appended through addAll.
								if (adapter == null) {
									adapter = new CouponsAdapter(ctx);
									adapter.setStatus("isSelectCoupons");
									mCouponsList.setAdapter(adapter);
								}
								adapter.addAll(Coupons);
							}
							// Once a load succeeds, the TypeInside style set by a retry is
							// switched back to TypeDialog for later loads.
							if (porgressType == ProgressType.TypeInside) {
								porgressType = ProgressType.TypeDialog;
							}
						} else {
							// Failures go to ErrorHappen with the result code and a retry that
							// reloads the same page using the inside-style progress.
							ErrorHappen(result.getCode(),
									new DataErrorCallBack() {

										@Override
										public void onRetry() {
											porgressType = ProgressType.TypeInside;
											ShowProgress = true;
											getCanChoseCouponlist();
										}
									});
						}
					}
				});
	}

	private void getCouponsData() {
		if (ShowProgress) {
			showProgress(true);
		}
		// Positional API arguments: user id, page, page size and status filter, in that order.
		Object[] params = new Object[] { app.getUserId(), pageNum, pageSize,
				requestData };
		ApiHelper.get(ctx, "Coupons", "getCouponsList",
				params, new ApiCallBack() {

					@Override
					public void receive(Result result) {
						if (ShowProgress) {
							dismissProgress();
							ShowProgress = false;
						}
						if (result.isSuccess()) {
							List<CouponsBean> Coupons = JSON.parseArray(result
									.getObj().toString(), CouponsBean.class);
							if (Coupons.size() == 0 && pageNum == 1) {
								noFavoriteBrand.setVisibility(View.VISIBLE);
							} else {
								noFavoriteBrand.setVisibility(View.GONE);
							}
							if (Coupons != null && Coupons.size() > 0) {
								if (adapter == null) {
									adapter = new CouponsAdapter(ctx);
									adapter.setStatus(requestData);
									mCouponsList.setAdapter(adapter);
								}
								adapter.addAll(Coupons);
							}
							if (porgressType == ProgressType.TypeInside) {
								porgressType = ProgressType.TypeDialog;
							}
						} else {
							ErrorHappen(result.getCode(),
									new DataErrorCallBack() {

										@Override
										public void onRetry() {
											porgressType = ProgressType.TypeInside;
											ShowProgress = true;
											getCouponsData();
										}
									});
						}
					}
				});
	}

	/**
	 * Returns the chosen id under "SelectUseCouponsID" with RESULT_OK and closes this screen.
	 */
	private void SetCouponsSelectResult(int CouponsID) {
		Intent intent = new Intent();
		intent.putExtra("SelectUseCouponsID", CouponsID);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ResultCode_UseCoupons:
				// Forwards the id picked in BindCouponsActivity, or 0 if that extra is missing.
				SetCouponsSelectResult(data.getIntExtra("SelectUseCouponsID", 0));
				break;
			case ResultCode_bindCoupons:// 绑定成功
				// After a bind the list restarts from page 1 so the newly bound coupon can appear,
				// and a new adapter is built on the next load.
				if (adapter != null && adapter.getList() != null) {
					adapter.getList().clear();
					adapter = null;
				}
				pageNum = 1;
				ShowProgress = true;
				mListViewPreLast = 0;
				getCouponsData();
				break;
			}
		}
	}
}
