/*
 * Shows a paged list of TeMaiBean entries for the category id passed as "catTagId", with the
 * "title" extra as the heading. getTeMaiList requests page pageNum of pageSize items from the Item
 * getActivityList endpoint and appends them to a HomeAdapter that is created on first data.
 * Pull-to-refresh resets to page 1 and clears the adapter, and scrolling to the last row loads the
 * next page. Tapping an item opens ProductListActivity for a result, and that reply updates the
 * item's status in the adapter.
 */
package com.velvevio.store.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.ProductListActivity;
import com.velvevio.store.adapter.HomeAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.HeadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.List;

public class CategoryActivity extends BaseActivity {
	private HeadView headView;

	private PullToRefreshListView homeTeMaiListView;
	private ListView homeList;

	private HomeAdapter mAdapter;

	private int catTagId;

	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * Only the first request shows the progress dialog. Its callback clears this flag, so
	 * refreshes and later pages load without it.
	 */
	private boolean isShowProgressBar = true;

	/**
	 * Holds the total item count at which the last page load fired, so onScroll does not request
	 * the same page twice while the list stays at that length.
	 */
	private int mListViewPreLast = 0;

	@Override
	protected int getContentView() {
		return R.layout.category_activity;
	}

	@Override
	protected void initView() {
		headView = (HeadView) findViewById(R.id.headView);
		homeTeMaiListView = (PullToRefreshListView) findViewById(R.id.homeTeMaiListView);
		homeList = homeTeMaiListView.getRefreshableView();
		homeTeMaiListView.getVelvevioLoadingLayoutProxy().setVelvevioContent(
				app.getEURToRMBRateString());
		
	}

	@Override
	protected void initListener() {
		headView.setOnBackBtnListener(new HeadView.OnBackBtnListener() {

			@Override
			public void onClick() {
				onBackPressed();
			}
		});

		homeTeMaiListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Resetting the guard to 0 lets the end-of-list trigger fire again after
						// the reload.
						mListViewPreLast = 0;
						pageNum = 1;
						if (mAdapter != null) {
							mAdapter.reset();
						}
						if (mAdapter != null && mAdapter.getList() != null) {
							mAdapter.getList().clear();
							mAdapter.notifyDataSetChanged();
						}
						getTeMaiList();
					}
				});

		homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only entries that are not tags and have isStarting equal to 1 open a product
				// list. The position is used directly as the adapter index.
				if (!mAdapter.getList().get(position).isTag()
						&& mAdapter.getList().get(position).getIsStarting() == 1) {
					Intent intent = new Intent(ctx, ProductListActivity.class);
					intent.putExtra("TeMaiBean", (Serializable) mAdapter
							.getList().get(position));
					// Request code 23 is the one matched in onActivityResult.
					startActivityForResult(intent, 23);
				}

			}
		});

		homeList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0) {
					// 滑动到最后一行
					int lastItem = firstVisibleItem + visibleItemCount;
					if (lastItem == totalItemCount) {
						// 判断总数大于每页请求的个数
						if (totalItemCount > pageSize) {
							if (mListViewPreLast != lastItem) {// 解决触发2次的BUG
								mListViewPreLast = lastItem;
								pageNum++;
								getTeMaiList();
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Defaults to 0 when the extra is absent.
		catTagId = getIntent().getIntExtra("catTagId", 0);
		headView.setTitle(getIntent().getStringExtra("title"));
		getTeMaiList();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	private void OnRefreshComplete() {
		// Ends the refresh animation 500 ms later, posted on the list view.
		homeList.postDelayed(new Runnable() {

			@Override
			public void run() {
				homeTeMaiListView.onRefreshComplete();
			}
		}, 500);

	}

	private void getTeMaiList() {
		if (isShowProgressBar) {
			showProgress(true);
		}

		// Parameters, in order: category id, 0, user id, page number and page size.
		int[] params = { catTagId, 0, app.getUserId(), pageNum, pageSize };
		ApiHelper.get(ctx,"Item", "getActivityList", params,
				new ApiCallBack() {
					@Override
					public void receive(Result result) {
						if (isShowProgressBar) {
							dismissProgress();
							isShowProgressBar = false;
						}
						OnRefreshComplete();
						if (result.isSuccess()) {
							List<TeMaiBean> TeMaiList = JSON.parseArray(result
									.getObj().toString(), TeMaiBean.class);
							// An empty or null page adds nothing, so the adapter is created only
							// once data arrives. A failed request shows the returned object as a
							// toast.
							if (TeMaiList != null && TeMaiList.size() > 0) {
								if (mAdapter == null) {
									mAdapter = new HomeAdapter(ctx);
									homeList.setAdapter(mAdapter);
								}
								mAdapter.addData(TeMaiList);
							}
						} else {
							MyToast(result.getObj().toString());
						}
					}
				});
	}

	@Override
	protected void onResume() {
		// Set before super.onResume() runs.
		isNeedGetCartIfo = true;
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request 23 passes the returned "id" and "flag" to
		// ChangeStatus, each defaulting to 0.
		if (resultCode == RESULT_OK)
			if (requestCode == 23) {
				if (mAdapter != null)
					mAdapter.ChangeStatus(
							data.getIntExtra("id", 0),
							data.getIntExtra("flag", 0));
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
