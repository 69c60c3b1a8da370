/*
 * Lists the sale events of one category, given by the id and title extras, fetching page after
 * page as the user scrolls. Each getActivityList reply goes through SetBottomData, which builds
 * the adapter on the first non-empty page and appends rows. Tapping a row opens
 * ProductListActivity with that event's bean.
 */
package com.velvevio.store.activity.product;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.adapter.HomeAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.handmark.pulltorefresh.library.PullToRefreshPageListView;
import com.handmark.pulltorefresh.library.internal.PagingListView;

import java.io.Serializable;
import java.util.List;

public class SearchBrandListActivity extends BaseActivity {
	/**
	 * Filled by SearchBrandListActivity$$ViewInjector.
	 */
	@InjectView(R.id.homeTeMaiListView)
	PullToRefreshPageListView homeTeMaiListView;
	private PagingListView homeList;
	private View progmotionView;
	private HomeAdapter mAdapter;
	private int pageNum = 1, pageSize = 20;
	private boolean isFirst = true;
	private int category_id = 0;
	private String title = "";

	@Override
	protected int getContentView() {
		return R.layout.more_new;
	}

	@Override
	protected void initView() {
		homeList = homeTeMaiListView.getRefreshableView();
		homeList.NeedLoadMoreContent();
		category_id = getIntent().getIntExtra("id", 0);
		title = getIntent().getStringExtra("title");
		actionBar.setTitle(title);
		// The promotion header fills the list until data arrives. SetBottomData removes it once
		// the adapter is set, so click positions then map straight to adapter rows.
		progmotionView = LayoutInflater.from(this).inflate(R.layout.promotion_goods, null);
		homeList.addHeaderView(progmotionView);
	}

	@Override
	protected void initListener() {
		homeList.setOnloadMorelistener(new PagingListView.onLoadingMore() {
			@Override
			public void onLoadMoreItems() {
				// Each load-more request asks for the following page.
				pageNum++;
				getTeMaiList();
			}
		});

		homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ctx, ProductListActivity.class);
				intent.putExtra("TeMaiBean", (Serializable) mAdapter.getList().get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// Only the first request shows progress; the reply clears ShowProgress.
		ShowProgress = true;
		getTeMaiList();
	}

	private void OnRefreshComplete() {
		// Ends the pull indicator 500 ms after the reply.
		homeList.postDelayed(new Runnable() {
			@Override
			public void run() {
				homeTeMaiListView.onRefreshComplete();
			}
		}, 500);
	}

	private void SetBottomData(List<TeMaiBean> teMaiList) {
		if (mAdapter == null) {
			mAdapter = new HomeAdapter(ctx);
			homeList.setAdapter(mAdapter);
			homeList.removeHeaderView(progmotionView);
		}
		// The first batch clears any rows the adapter already holds; later batches append.
		if (isFirst) {
			isFirst = false;
			if (mAdapter.getList() != null) {
				mAdapter.getList().clear();
			}
		}
		mAdapter.setCancel_show_title(true);
		mAdapter.addAll(teMaiList);
	}

	private void getTeMaiList() {
		if (ShowProgress) {
			showProgress(true);
		}
		// Sends category, 0, user id, page and page size, in that order.
		int[] params = { category_id, 0, app.getUserId(), pageNum, pageSize };
		ApiHelper.get(ctx, "Item", "getActivityList", params, new ApiCallBack() {
			public void receive(Result result) {
				if (ShowProgress) {
					dismissProgress();
					ShowProgress = false;
				}
				// Returns an inside-progress mode set by a retry to the dialog mode once a reply
				// arrives.
				if (porgressType == ProgressType.TypeInside) {
					porgressType = ProgressType.TypeDialog;
				}
				// Load-more and refresh are marked complete on every reply, success or not.
				homeList.OnloadMoreComplete();
				OnRefreshComplete();
				isYetLoadData = true;
				if (result.isSuccess()) {
					List<TeMaiBean> TeMaiList = JSON.parseArray(result.getObj().toString(), TeMaiBean.class);
					if (TeMaiList != null) {
						// A null or empty page leaves the adapter untouched.
						if (TeMaiList.size() > 0) {
							SetBottomData(TeMaiList);
						}
					}
				} else {
					MyToast(result.getObj().toString());
				}
			}
		});
	}
}
