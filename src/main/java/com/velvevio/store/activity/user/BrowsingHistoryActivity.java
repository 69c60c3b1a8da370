/*
 * Shows products the user has browsed, using product IDs that SaveHistory keeps in the local cache
 * and fetching their details from the server in pages of 40. initData loads the IDs and either
 * requests page one or shows the empty view. Pulling up increments pageNum and fetches the next
 * slice, and its results are appended to the adapter. The action-bar button opens a dialog that
 * clears the cache and resets the list.
 */
package com.velvevio.store.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.ProductDetailActivity;
import com.velvevio.store.adapter.ProductListAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.ListBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.SaveHistory;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

/**
 * 浏览记录
 * 
 */
public class BrowsingHistoryActivity extends BaseActivity {

	private PullToRefreshGridView GridViewFather; // 商品列表父控件
	private GridView productlist;
	private ProductListAdapter adapter;

	/**
	 * IDs from SaveHistory in their stored order; pageNum and pageSize slice this array for each
	 * request.
	 */
	private int[] productIDs;
	private int pageNum = 1;
	private int pageSize = 40;
	private RelativeLayout noHistory;

	/**
	 * True only until the first response arrives, so the blocking progress appears for the initial
	 * load and later pull-up loads rely on the pull-to-refresh indicator.
	 */
	private boolean isShowProgress = true;

	@Override
	protected int getContentView() {
		return R.layout.activity_browsing_history;
	}

	@Override
	protected void initView() {
		actionBar.setViewContent(getResources().getString(R.string.history),
				getResources().getString(R.string.user_empty));

		GridViewFather = (PullToRefreshGridView) findViewById(R.id.productlist);
		productlist = GridViewFather.getRefreshableView();
		noHistory = (RelativeLayout) findViewById(R.id.noHistory);

		productlist.setVisibility(View.GONE);
		noHistory.setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
			@Override
			public void onClick() {
				ShowDialog();
			}
		});

		productlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ctx, ProductDetailActivity.class);
				// position indexes the adapter's list, which holds every page appended so far.
				intent.putExtra("Intent_ProductId", adapter.getList()
						.get(position).getId());
				startActivity(intent);
			}
		});

		GridViewFather.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down does nothing; pull-up moves to the next page before fetching, so the
				// first pull-up requests page 2.
				pageNum++;
				getHistoryProducts(true);
			}
		});
	}

	@Override
	protected void initData() {
		productIDs = SaveHistory.getInstance().getProductIds(app.getCache());
		// The clear button is shown only when there is history to clear.
		if (productIDs != null && productIDs.length > 0) {
			actionBar.getBtnActionLayout().setVisibility(View.VISIBLE);
			getHistoryProducts(false);
		} else {
			actionBar.getBtnActionLayout().setVisibility(View.INVISIBLE);
			productlist.setVisibility(View.GONE);
			noHistory.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 分页ProductId
	 * 
	 * @return 当前页的商品ID，以逗号分隔
	 */
	private String getProductIDs() {
		StringBuffer sb = new StringBuffer();
		// With 100 IDs and pageSize 40, page 2 covers indexes 40 to 79 and page 3 covers 80 to 99;
		// page 4 yields no IDs and returns an empty string. Forty or fewer IDs on page 1 take the
		// first loop, which gives the same result.
		if (productIDs.length <= pageSize && pageNum == 1) {
			for (int i = 0; i < productIDs.length; i++) {
				sb.append(productIDs[i]);
				sb.append(",");
			}
		} else {
			for (int i = (pageNum - 1) * pageSize; i < productIDs.length
					&& i < pageNum * pageSize; i++) {
				sb.append(productIDs[i]);
				sb.append(",");
			}
		}
		String productIds = "";
		if (sb.length() > 0) {
			// Drops the trailing comma, so IDs 5 and 9 give "5,9".
			sb.deleteCharAt(sb.length() - 1);
			productIds = sb.toString();
		}
		return productIds;
	}

	// 获取浏览记录中的商品信息
	private void getHistoryProducts(final boolean flag) {
		if (isShowProgress) {
			showProgress(true);
		}
		String[] params = { getProductIDs() };
		ApiHelper.get(ctx, "MyFavorite", "getHistoryProducts", params,
				new ApiCallBack() {
					@Override
					public void receive(final Result result) {
						try {
							if (isShowProgress) {
								isShowProgress = false;
								dismissProgress();
							}
							// flag is true only for pull-up loads, and those must end the refresh
							// animation.
							if (flag) {
								GridViewFather.onRefreshComplete();
							}
							if (result.isSuccess()) {
								List<ListBean> beans = JSON.parseArray(result
										.getObj().toString(), ListBean.class);
								// An empty or null page leaves the current list and its visibility
								// unchanged.
								if (beans != null && beans.size() > 0) {
									if (adapter == null) {
										adapter = new ProductListAdapter(ctx);
										productlist.setAdapter(adapter);
									}
									adapter.addAll(beans);
									productlist.setVisibility(View.VISIBLE);
									noHistory.setVisibility(View.GONE);
									if (flag) {
										// Scrolls down by four footer heights over 500 ms after
										// the new rows are appended.
										productlist.smoothScrollBy(
												GridViewFather.getMyFooterSize() * 4,
												500);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void ShowDialog() {
		final DefaultDialog dialog = new DefaultDialog(this);
		dialog.setDescription("确定清空所有的历史浏览记录？？？？？");
		dialog.setBtnCancle("取消");
		dialog.setBtnOk("确定");
		dialog.setDialogTitle("历史浏览");
		dialog.setDialogListener(new DialogSelectListener() {
			public void onChlidViewClick(View paramView) {
				dialog.dismiss();
				switch (paramView.getId()) {
				case R.id.btn_ok: // 确定
					// Clears the stored IDs, then rereads them and resets pageNum so a later load
					// starts again from the first page.
					SaveHistory.getInstance().ClealAll(app.getCache());
					pageNum = 1;
					productIDs = SaveHistory.getInstance().getProductIds(
							app.getCache());
					actionBar.getBtnActionLayout().setVisibility(
							View.INVISIBLE);
					if (adapter != null) {
						adapter.removeAll();
					}
					productlist.setVisibility(View.GONE);
					noHistory.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});
		dialog.show();
	}
}
