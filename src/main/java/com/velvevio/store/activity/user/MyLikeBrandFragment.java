/*
 * Lists the user's favourite brands in a pull-to-refresh list, loaded page by page from the
 * MyFavorite service's getMyFavoriteBrand call with 20 items per page. Pulling down from the top
 * clears the list and reloads page 1. Scrolling to the bottom asks for the next page. isEdit
 * mirrors the host activity's edit mode: while it is set, the list does not refresh, load more
 * pages or open items on tap. Tapping an item opens either a product list or a brand story, chosen
 * by the item's getIsStarting value. TopicRefreshData resets paging and reloads.
 */
package com.velvevio.store.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.BrandStoryActivity;
import com.velvevio.store.activity.product.ProductListActivity;
import com.velvevio.store.adapter.HomeNewAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.VelvevioInteface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 我的喜欢--品牌
 */
public class MyLikeBrandFragment extends BaseFragment implements MyLikeActivity.onEditAction{
	private PullToRefreshListView pullToRefreshListView;
	private HomeNewAdapter adapter;
	/**
	 * Holds the bottom position that last triggered a page request. Repeated onScroll calls at the
	 * same bottom then start only one load. It is reset to 0 whenever loading restarts at page 1.
	 */
	private int mListViewPreLast = 0;
	private int pageNum = 1, pageSize = 20;
	/**
	 * isShowProgress stays true until the first response and controls the first load and the
	 * progress display. isEdit records the edit mode set by the host activity.
	 */
	private boolean isShowProgress = true, isEdit = false;
	private MyLikeActivity mActivity;
	private RelativeLayout noFavoriteBrand;
	private TextView no_msg_txt;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		mActivity = (MyLikeActivity) activity;
		adapter = new HomeNewAdapter(ctx,this);
		adapter.SetBaseIsFragment();
		adapter.setOnEmptyListenter(new VelvevioInteface() {
			@Override
			public void EmptyHappen() {
				// These views are bound in onViewCreated, so the listener depends on that having
				// run.
				noFavoriteBrand.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isShowProgress) {
			pageNum = 1;
			// Applies the stored edit mode before the first load, in case onEditHappen arrived
			// before the adapter existed.
			adapter.isEdit(isEdit);
			RefreshData();
		}
	}

	@Override
	protected int getContentView() {
		HideActionBar();
		return R.layout.fragment_common_list;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pullToRefreshListView=(PullToRefreshListView)root.findViewById(R.id.common_list);
		noFavoriteBrand=(RelativeLayout)root.findViewById(R.id.noFavoriteBrand);
		no_msg_txt=(TextView)root.findViewById(R.id.no_msg_txt);
		no_msg_txt.setText("暂无喜欢的品牌，快去收藏吧~");
		// Only pulling from the top is enabled, and next pages come from the scroll listener
		// instead.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setAdapter(adapter);
		InitListener();
		if (isShowProgress) {
			noFavoriteBrand.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.GONE);
		}else{
			// A null list and an empty list both count as no favourites.
			if ((adapter.getList() != null && adapter.getList().size() == 0)
					|| adapter.getList() == null) {
				noFavoriteBrand.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.GONE);
			}
		}
	}
	private void InitListener() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Outside edit mode, refreshing clears the list and reloads from page 1.
				if(!isEdit){
				mListViewPreLast = 0;
				pageNum = 1;
				if (adapter != null && adapter.getList() != null) {
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
				}
				RefreshData();
				}else{
				// In edit mode the list is kept as it is, and the pull indicator is closed 100 ms
				// later without loading.
				pullToRefreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();// 此时加载完毕，更新上拉加载更多状态
					}
				}, 100);
			}
			}
		});
		pullToRefreshListView.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Counts items through the bottom of the visible range. For example, first
						// 15 plus 6 visible gives 21.
						final int lastItem = firstVisibleItem + visibleItemCount;
						// Paging needs more than pageSize items in total. With a total of 21 and
						// lastItem 21, page 2 is requested once, and the saved value 21 blocks
						// further requests until the bottom position changes.
						if (totalItemCount > pageSize) {
							if (lastItem == totalItemCount) {
							if(isEdit==false){
								if (mListViewPreLast != lastItem) {
									mListViewPreLast = lastItem;
									pageNum++;
									RefreshData();
										}
								}
							}
						}
					}
				});
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int index, long arg3) {
						// An item with getIsStarting 1 opens the product list by its id. An item
						// with 0 opens the brand story. Any other value, and any tap in edit mode,
						// does nothing.
						if (!isEdit && adapter.getList().get(index).getIsStarting() == 1) {
							Intent intent = new Intent(ctx,
									ProductListActivity.class);
							intent.putExtra("isFromAd", true);
							intent.putExtra("Catid", adapter.getList()
									.get(index).getId());
							intent.putExtra("FromWhere", BaseFragment.FromFragment);
							startActivity(intent);
						}else if(!isEdit && adapter.getList().get(index).getIsStarting() == 0){
							Intent intent = new Intent(ctx,
									BrandStoryActivity.class);
							intent.putExtra("brandid", adapter.getList().get(index)
									.getBrandid());
							intent.putExtra("pic", adapter.getList().get(index).getPic());
							// When the adapter reports fragment mode, the favourite flag is sent
							// as 1 along with FromWhere. Otherwise the item's own favourite flag
							// is passed.
							if (adapter.isInBaseIsFragment()) {
								intent.putExtra("isFavoite", 1);
								intent.putExtra("FromWhere", BaseFragment.FromFragment);
							} else {
								intent.putExtra("isFavoite", adapter.getList()
										.get(index).getIsFavorite());
							}
							intent.putExtra("id", adapter.getList().get(index)
									.getId());
							startActivity(intent);
						} 
					}
				});
	}
	
	/**
	 * Unlike the product grid, every response here finishes the pull indicator, and the empty case
	 * is decided by the page number.
	 */
	private void RefreshData() {
		if (isShowProgress) {
			showProgress(true);
		}
		// Parameters go in the order user id, page number, page size.
		int[] params = new int[] { app.getUserId(), pageNum, pageSize };
		ApiHelper.get(ctx, "MyFavorite", "getMyFavoriteBrand", params,
				new ApiCallBack() {
					public void receive(Result result) {
						if (isShowProgress) {
							isShowProgress = false;
							dismissProgress();
						}
						pullToRefreshListView.onRefreshComplete();// 此时加载完毕，更新上拉加载更多状态
						if (result.isSuccess()) {
							List<TeMaiBean> list = JSON.parseArray(result
									.getObj().toString(), TeMaiBean.class);
							if (list != null && list.size() != 0) {
								adapter.addAll(list);
								noFavoriteBrand.setVisibility(View.GONE);
								pullToRefreshListView.setVisibility(View.VISIBLE);
							} else if (pageNum == 1) {
								noFavoriteBrand
												.setVisibility(View.VISIBLE);
								pullToRefreshListView.setVisibility(View.GONE);
									}
							// After a retry shown with TypeInside succeeds, later loads go back to
							// TypeDialog.
							if (porgressType == ProgressType.TypeInside) {
								porgressType = ProgressType.TypeDialog;
							}
						}else{
							ErrorHappen(result.getCode(), new DataErrorCallBack() {
								@Override
								public void onRetry() {
									// The retry turns progress back on, uses TypeInside, and asks
									// for the same page number again.
									isShowProgress = true;
									porgressType = ProgressType.TypeInside;
									RefreshData();
								}
							});
						}
					}

				});
	}

	@Override
	public void onEditHappen() {
		// The flag is recorded even when the adapter is still null, so onActivityCreated can apply
		// it later.
		isEdit=true;
		if(adapter!=null)adapter.isEdit(true);
	}

	@Override
	public void onSaveHappen() {
		isEdit=false;
		if(adapter!=null)adapter.isEdit(false);
	}

	@Override
	protected void TopicRefreshData(Intent intent) {
		// Reloads when FreshWho equals FreshProductList or the network flag is set.
		if ((intent.getIntExtra("FreshWho", -1) == BaseFragment.FreshProductList || intent
				.getBooleanExtra("FreshNetWork", false))) {
			// Reloads only when the view and adapter exist. It resets the scroll guard and page
			// number and clears the list so new results are not appended to old ones.
			if (root != null && pullToRefreshListView != null && adapter != null) {
				mListViewPreLast = 0;
				pageNum = 1;
				if (adapter.getList() != null) {
					adapter.getList().clear();
				}
				RefreshData();
			}
		}
	}
}
