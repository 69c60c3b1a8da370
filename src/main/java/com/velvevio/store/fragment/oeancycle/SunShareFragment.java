/*
 * Loads the user's shared posts from the "sns" service's "getSharedList" call into a
 * pull-to-refresh list, 40 rows per page. Pulling down resets to page 1 and clears the rows, and
 * pulling up asks for the next page. Every response is appended to one adapter that lives as long
 * as the fragment is attached. When a page comes back empty or the call fails, pageNo is stepped
 * back. A refresh intent aimed at this fragment clears the rows, reloads page 1 and then jumps
 * back to the top through isShare.
 */
package com.velvevio.store.fragment.oeancycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.adapter.SunShareFragmentAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.bean.SunShareBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class SunShareFragment extends BaseFragment {
	
	public static final int ACTION_REFRESHDATA = 1 ;
	
	/**
	 * Rows requested per call, sent as the third request parameter after the user id and page
	 * number.
	 */
	private static final int pageSize = 40;
	/**
	 * The 1-based page the next request asks for; it is moved before each request and rolled back
	 * when that page yields nothing.
	 */
	private int pageNo = 1;
	private PullToRefreshListView pullToRefreshListView;
	private SunShareFragmentAdapter adapter;
	
	/**
	 * Set only by the refresh-intent path so that the next non-empty load scrolls back to row 0;
	 * it is cleared once used.
	 */
	private boolean isShare = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Built on attach rather than with the view, so the same adapter and its rows are reused
		// if the view is rebuilt while the fragment stays attached.
		adapter = new SunShareFragmentAdapter(ctx, screenWidth);
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_common_list;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pullToRefreshListView = (PullToRefreshListView) root
				.findViewById(R.id.common_list);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing before the request keeps the fresh page 1 from being appended
						// after the old rows.
						pageNo = 1;
						if(adapter.getList() != null){
							adapter.getList().clear();
							adapter.notifyDataSetChanged();
						}
						RefreshData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Advanced before the request and undone by RefreshData on an empty or
						// failed reply: on page 3 a pull-up asks for 4, an empty reply returns
						// pageNo to 3, and the next pull asks for 4 again.
						pageNo++;
						RefreshData();
					}

				});

		pullToRefreshListView.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Forwards every scroll-state change so the adapter knows whether the list
						// is moving.
						adapter.setListViewIsScroll(scrollState);
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});
		
		// Only this first load shows the progress dialog; the callback clears the flag once it has
		// dismissed it.
		ShowProgress = true;

		RefreshData();
	}

	private void RefreshData() {
		if(ShowProgress){
			showProgress(true);
		}
		Object[] params = { app.getUserId(), pageNo, pageSize };
		ApiHelper.get(ctx, "sns", "getSharedList", params,
				new ApiCallBack() {
					@Override
					public void receive(Result result) {
						if(ShowProgress){
							dismissProgress();
							ShowProgress = false;
						}
						isYetLoadData = true;
						// Stops the pull indicator on every response, including failures.
						pullToRefreshListView.onRefreshComplete();
						if (result.isSuccess()) {
							List<SunShareBean> list = JSON.parseArray(result.getObj()
									.toString(), SunShareBean.class);
							if (list != null && list.size() != 0) {
								adapter.addAll(list);
								// On later pages the list is nudged by four footer heights over
								// 500 ms, bringing the appended rows into view.
								if (pageNo > 1)
									pullToRefreshListView
											.getRefreshableView()
											.smoothScrollBy(
													pullToRefreshListView.getMyFooterSize() * 4,
													500);
								
								if(isShare){
									isShare = false;
									// 回到列表顶部
									pullToRefreshListView
											.getRefreshableView().postDelayed(new Runnable() {
												@Override
												public void run() {
													pullToRefreshListView
															.getRefreshableView().setSelection(0);
												}
											}, 200);
								}
							} else {
								if (pageNo > 1) {
									pageNo--;
									MyToast("已经到最后一页了");
								}
							}
						} else if (pageNo > 1) {
							pageNo--;
						}
					}
				});
	}
	
	@Override
	protected void TopicRefreshData(Intent intent) {
		// Only FreshSunShareFragment or FreshNetWork true reload the list. The null
		// checks skip the reload if this arrives before onViewCreated has set up the list.
		if(intent.getIntExtra("FreshWho", -1) == BaseFragment.FreshSunShareFragment || intent.getBooleanExtra("FreshNetWork", false)){
			// 刷新
			if(pullToRefreshListView != null && adapter != null){
				if(adapter.getList() != null){
					adapter.getList().clear();
				}
				adapter.setListViewIsScroll(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				// Makes the coming non-empty load jump back to the top of the list.
				isShare = true;
				pageNo = 1;
				ShowProgress = true;
				RefreshData();
			}
		}
	}
}
