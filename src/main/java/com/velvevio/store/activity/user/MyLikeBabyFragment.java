/*
 * Shows the user's favourite products in a pull-to-refresh grid, loaded page by page from the
 * MyFavorite service's getMyFavoriteProductes call. The adapter is built in onAttach. The first
 * load starts in onActivityCreated while isShowProgress is true, and the first response clears
 * that flag. After that, onViewCreated picks the empty placeholder or the grid from the adapter's
 * contents instead of reloading. Pulling up asks for the next page and appends it, while pulling
 * down does nothing. The host activity's edit and save calls switch the adapter's edit mode, and
 * TopicRefreshData reloads from page 1.
 */
package com.velvevio.store.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.ProductDetailActivity;
import com.velvevio.store.adapter.ProductListAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.ListBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.VelvevioInteface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class MyLikeBabyFragment extends BaseFragment implements MyLikeActivity.onEditAction {
	private GridView productlist;
	private PullToRefreshGridView GridViewFather;
	private RelativeLayout noFavoriteBrand;
	private ProductListAdapter adapter;
	private int pageNum = 1, pageSize = 20;
	/**
	 * Stays true until the first response arrives, whether it succeeds or fails. It decides
	 * whether a progress indicator is shown, whether onActivityCreated loads, and whether both
	 * views start hidden.
	 */
	private boolean isShowProgress = true;
	private TextView no_msg_txt;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		adapter = new ProductListAdapter(ctx);
		adapter.setIsFromFavorite();
		adapter.setOnEmptyListenter(new VelvevioInteface() {
			@Override
			public void EmptyHappen() {
				// This listener uses views bound later in onViewCreated, so it must not fire
				// before that.
				noFavoriteBrand.setVisibility(View.VISIBLE);
				productlist.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads only when no response has arrived yet, so recreating the view does not fetch and
		// append the same page again.
		if (isShowProgress) {
			pageNum = 1;
			RefreshData(false);
		}
	}

	@Override
	protected int getContentView() {
		HideActionBar();
		return R.layout.grid_list;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		GridViewFather = (PullToRefreshGridView) root
				.findViewById(R.id.productlist);
		productlist = GridViewFather.getRefreshableView();
		noFavoriteBrand = (RelativeLayout) root
				.findViewById(R.id.noFavoriteBrand);
		no_msg_txt = (TextView) root.findViewById(R.id.no_msg_txt);
		no_msg_txt.setText("暂无喜欢的宝贝，快去逛逛吧~");

		productlist.setAdapter(adapter);
		InitListener();
		if (isShowProgress) {
			noFavoriteBrand.setVisibility(View.GONE);
			productlist.setVisibility(View.GONE);
		} else {
			// A null list and an empty list are both treated as no favourites.
			if ((adapter.getList() != null && adapter.getList().size() == 0)
					|| adapter.getList() == null) {
				noFavoriteBrand.setVisibility(View.VISIBLE);
				productlist.setVisibility(View.GONE);
			}
		}
	}

	private void InitListener() {
		productlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ctx, ProductDetailActivity.class);
				// The grid position indexes the adapter's list directly.
				intent.putExtra("Intent_ProductId", adapter.getList()
						.get(position).getProduct_id());
				intent.putExtra("FromWhere", BaseFragment.FromFragment);
				startActivity(intent);
			}
		});
		GridViewFather
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The page number advances before the request, so from page 1 the next
						// pull asks for page 2 with 20 items. A failed request leaves it advanced,
						// and a retry asks for that page again.
						pageNum++;
						RefreshData(true);
					}
				});
	}

	/**
	 * flag is true only for pull-up paging. It finishes the pull indicator, scrolls after
	 * appending, and stops an empty page from showing the placeholder.
	 */
	private void RefreshData(final boolean flag) {
		if (isShowProgress) {
			showProgress(false);
		}
		// Parameters go in the order user id, page number, page size.
		int[] params = new int[] { app.getUserId(), pageNum, pageSize };
		ApiHelper.get(ctx, "MyFavorite", "getMyFavoriteProductes", params,
				new ApiCallBack() {
					public void receive(Result result) {
						try {
							if (isShowProgress) {
								isShowProgress = false;
								dismissProgress();
							}
							if (flag) {
								// Only pull-up loads started the indicator, so only they finish
								// it.
								GridViewFather.onRefreshComplete();// 此时加载完毕，更新上拉加载更多状态
							}
							if (result.isSuccess()) {
								List<ListBean> list = JSON.parseArray(result
										.getObj().toString(), ListBean.class);
								if (list != null && list.size() > 0) {
									adapter.addAll(list);
									noFavoriteBrand.setVisibility(View.GONE);
									productlist.setVisibility(View.VISIBLE);
									if (flag) {
										// Scrolls by four footer heights over 500 ms to bring the
										// appended items into view.
										productlist.smoothScrollBy(
												GridViewFather.getMyFooterSize()
														* 4, 500);
									}
								} else {
									// An empty later page keeps the items already shown, and only
									// an empty first load shows the placeholder.
									if (!flag) {
										noFavoriteBrand
												.setVisibility(View.VISIBLE);
										productlist.setVisibility(View.GONE);
									}
								}
								// After a retry shown with TypeInside succeeds, later loads go
								// back to TypeDialog.
								if (porgressType == ProgressType.TypeInside) {
									porgressType = ProgressType.TypeDialog;
								}
							} else {
								ErrorHappen(result.getCode(),
										new DataErrorCallBack() {
											@Override
											public void onRetry() {
												// Turns progress back on and switches to TypeInside,
												// then repeats the same kind of load with the
												// current page number.
												isShowProgress = true;
												porgressType = ProgressType.TypeInside;
												RefreshData(flag);
											}
										});
							}
						} catch (Exception e) {
							// Parsing or view errors are printed and otherwise ignored, so the
							// grid keeps its last state.
							e.printStackTrace();
						}
					}

				});
	}

	@Override
	public void onEditHappen() {
		adapter.isEdit(true);
	}

	@Override
	public void onSaveHappen() {
		adapter.isEdit(false);
	}

	@Override
	protected void TopicRefreshData(Intent intent) {
		// Reloads when FreshWho equals FreshProductDetail or the network flag is set.
		if ((intent.getIntExtra("FreshWho", -1) == BaseFragment.FreshProductDetail || intent
				.getBooleanExtra("FreshNetWork", false))) {
			// Reloads only when the view and adapter exist. The adapter's list is cleared first so
			// page 1 is not appended after old items.
			if (root != null && productlist != null && adapter != null) {
				pageNum = 1;
				if (adapter.getList() != null) {
					adapter.getList().clear();
				}
				RefreshData(false);
			}
		}
	}
}
