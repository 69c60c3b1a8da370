/*
 * Shows a pull-to-refresh list of activity items under a banner carousel header. initData requests
 * ads with "getUseableAd", and the success callback then requests one page of the list with
 * "getActivityList". SetTopData fills the header and SetBottomData fills the list. Scrolling to
 * the end raises pageNum and appends the next page. A pull-to-refresh resets pageNum,
 * mListViewPreLast and isFirst, so the next page replaces the rows instead of being appended.
 * After the first load, a connectivity receiver starts a refresh whenever mobile or Wi-Fi is
 * connected.
 */
package com.velvevio.store.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.ProductDetailActivity;
import com.velvevio.store.activity.product.ProductListActivity;
import com.velvevio.store.adapter.HomeAdapter;
import com.velvevio.store.adapter.HomeImageSwitchAdapter;
import com.velvevio.store.adapter.HomeSlideView;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.AdvertingBean;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.bean.TeMainListBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.CircleFlowIndicator;
import com.velvevio.store.view.ViewFlow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewExtend;
import com.handmark.pulltorefresh.library.internal.ListViewExtend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新品推荐更多
 * 
 */
public class MoreNewActivity extends BaseActivity implements
	BaseSliderView.OnSliderClickListener {
    /**
     * Request code used when opening ProductListActivity, so onActivityResult can route the result
     * to mAdapter.ChangeStatus.
     */
    public static final int FavoriteCheck_code = 0X0017;
    private PullToRefreshListViewExtend homeTeMaiListView;// 特卖的ListView
    private ListViewExtend homeList;
    private View head;// listview的头文件
    private FrameLayout homeImageSwitch;
    private SliderLayout homeSlider;
    private ViewFlow mViewFlow = null;
    private HomeAdapter mAdapter;// 特卖的listAdapter
    private HomeImageSwitchAdapter mImageSwitchAdapter;// 头部轮播的Adapter
    private CircleFlowIndicator mIndicator;// 头部轮播的指示器
    /**
     * 1-based page number sent to getActivityList; set back to 1 on refresh and raised by one each
     * time the list is scrolled to its end.
     */
    private int pageNum = 1;// 当前列表的页数
    /**
     * Page size sent to the server, and also the threshold in onScroll: paging starts only once
     * totalItemCount exceeds it.
     */
    private int pageSize = 20;// 表示每个列表的分页数量

    /**
     * Never reassigned, so every branch on it takes the ViewFlow path and the SliderLayout code
     * does not run.
     */
    private boolean isUseImageSlider = false;// 头部轮播是否使用SliderLayout

    /**
     * True for the first load only: set in initData and cleared when the first list response
     * arrives, so later refreshes and pages show no progress dialog.
     */
    private boolean isShowProgressBar = false;// 是否需要显示ProgressBar
    /**
     * Gate for netReceive, set once either request has finished, so a connectivity broadcast that
     * arrives before the first load ends does not start a second load.
     */
    private boolean isYetLoadData = false;// 是否加载过了数据
    private int showTopBackCount = 5;
    private boolean isShowing = false;// 是否正在显示-----

    private netReceive receiver;
    private IntentFilter inflter;
    /**
     * lastItem value that last triggered a page load; onScroll fires many times while the list
     * rests at the bottom, and this stops the same page being requested twice.
     */
    private int mListViewPreLast = 0;// 最后一个数据
    /**
     * While true, the next SetBottomData clears the old rows and starts the carousel; later pages
     * only append.
     */
    private boolean isFirst = true;
    @Override
    protected int getContentView() {
	return R.layout.more_new;
    }

    @Override
    protected void initView() {
	homeTeMaiListView = (PullToRefreshListViewExtend) findViewById(R.id.homeTeMaiListView);
	// The header added below shifts adapter positions by one, which is why the click handler
	// subtracts 1.
	homeList = homeTeMaiListView.getRefreshableView();
	homeTeMaiListView.getVelvevioLoadingLayoutProxy().setVelvevioContent(
		app.getEURToRMBRateString());

	if (isUseImageSlider) {
	    // 使用SliderLayout时，头部采用SliderLayout布局
	    head = getLayoutInflater().inflate(R.layout.home_image_slider, null);
	    homeSlider = (SliderLayout) head.findViewById(R.id.silder);
	    homeSlider
		    .setPresetTransformer(SliderLayout.Transformer.Accordion);
	    homeSlider
		    .setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
	    AutoSetPictureViewLayout(homeSlider);
	} else {
	    // 不使用SliderLayout时，头部采用自定义的ViewFlow布局
	    head = getLayoutInflater().inflate(R.layout.home_activity_imageswitch,
		    null);
	    homeImageSwitch = (FrameLayout) head
		    .findViewById(R.id.homeImageSwitch);
	    // The banner height is fixed to a 300:640 ratio of its width once its layout is known.
	    AutoSetPictureViewLayout(homeImageSwitch);
	    mViewFlow = (ViewFlow) head.findViewById(R.id.app_viewflow);
	    mIndicator = (CircleFlowIndicator) head
		    .findViewById(R.id.app_cfindicator);
	}

	// Added before SetBottomData calls setAdapter, which older ListView versions require for
	// header views.
	homeList.addHeaderView(head);
	// Created here, registered on the application context in initData and unregistered from that
	// same context in onDestroy.
	receiver = new netReceive();
	inflter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    protected void initListener() {
	homeTeMaiListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListViewExtend>() {

		    @Override
		    public void onRefresh(
			    PullToRefreshBase<ListViewExtend> refreshView) {

			if (isUseImageSlider) {
			    homeSlider.stopAutoCycle();
			}

			// Reset the paging state so that the first page of the refresh replaces the old rows
			// rather than being appended.
			mListViewPreLast = 0;
			pageNum = 1;
			isFirst = true;
			if (mAdapter != null) {
			    mAdapter.reset();
			}

			// Only the ads are requested here; their callback chains the page-1 list request.
			getAdvertIngData();
		    }
		});

	homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {

		// viewpageTitle 不需要响应点击事件
		if (position < 1) {
		    // Position 0 is the header; list item n sits at position n+1, so position 3 maps to
		    // list index 2.
		    return;
		}
		// Only items that are not tags and whose getIsStarting() is 1 open a product list; taps on
		// other rows are ignored.
		if (!mAdapter.getList().get(position - 1).isTag()
			&& mAdapter.getList().get(position - 1).getIsStarting() == 1) {
		    Intent intent = new Intent(ctx, ProductListActivity.class);
		    intent.putExtra("TeMaiBean", (Serializable) mAdapter.getList().get(
			    position - 1));
		    startActivityForResult(intent, FavoriteCheck_code);
		}
	    }
	});

	 homeList.setOnScrollListener(new AbsListView.OnScrollListener() {
	 
	 @Override
	 public void onScrollStateChanged(AbsListView arg0, int arg1) {
	
	 }
	 
	 @Override
	 public void onScroll(AbsListView view, int firstVisibleItem,
	 int visibleItemCount, int totalItemCount) {
	 // Example: firstVisibleItem 15 and visibleItemCount 6 give lastItem 21; with 20 rows plus the
	 // header, totalItemCount is 21 > 20, so page 2 is requested and 21 is recorded. After page 2
	 // arrives the total becomes 41, which is the next trigger.
	 int lastItem=firstVisibleItem+visibleItemCount;
	 if(lastItem==totalItemCount&&totalItemCount>pageSize&&mListViewPreLast!=lastItem){
		 mListViewPreLast=lastItem;
		 pageNum++;
		 getTeMaiList();
	 }
	 
	 }

	});
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Must match the application-context registration made in initData.
	getApplicationContext().unregisterReceiver(receiver);
    }

    

    @Override
    public void onAttachedToWindow() {
	super.onAttachedToWindow();
    }

    @Override
    protected void onPause() {
	super.onPause();
	if (isUseImageSlider) {
	    if (mImageSwitchAdapter != null
		    && mImageSwitchAdapter.getList() != null
		    && mImageSwitchAdapter.getList().size() > 1) {
		homeSlider.stopAutoCycle();
	    }
	} else {
	    if (mAdapter != null && mAdapter.getList() != null
		    && mAdapter.getList().size() > 1) {
		mViewFlow.stopAutoFlowTimer();
	    }
	}
    }

    @Override
    public void onResume() {
	isNeedGetCartIfo=true;
	super.onResume();
	if (isUseImageSlider) {
	    if (mImageSwitchAdapter != null
		    && mImageSwitchAdapter.getList() != null
		    && mImageSwitchAdapter.getList().size() > 1) {
		// Resume auto-cycling only when there is more than one banner; one slide has nothing to
		// rotate.
		homeSlider
			.startAutoCycle(4000, 5000, true);
	    }
	} else {
	    if (mAdapter != null && mAdapter.getList() != null
		    && mAdapter.getList().size() > 1) {

		mViewFlow.startAutoFlowTimer();
	    }
	}

    }

    @Override
    protected void initData() {
	// Only this first load shows a progress dialog.
	isShowProgressBar = true;
	getAdvertIngData();
	getApplicationContext().registerReceiver(receiver, inflter);
    }

    private void SetTopData(List<AdvertingBean> advertList) {
	// Builds the header from the ads; in the ViewFlow path each AdvertingBean is copied into a
	// TeMainListBean carrying url, pic, catid and cat_type, so DealWithOnClick can route a tap.
	if (isUseImageSlider) {
	    ArrayList<BaseSliderView> slideViews = new ArrayList<BaseSliderView>();
	    for (int i = 0; i < advertList.size(); i++) {
		HomeSlideView slideView = new HomeSlideView(ctx);
		slideView.description(advertList.get(i).getName())
			.image(advertList.get(i).getPic())
			.setOnSliderClickListener(this);
		// The slide's bundle records its index in advertList.
		slideView.getBundle().putInt("id", i);
		slideViews.add(slideView);
	    }
	    if (slideViews.size() > 0) {
		for (BaseSliderView slideView : slideViews) homeSlider.addSlider(slideView);
	    }
	} else {
	    mImageSwitchAdapter = new HomeImageSwitchAdapter(ctx);
	    mImageSwitchAdapter
		    .setOnClick(new HomeImageSwitchAdapter.onViewFlowClick() {

			@Override
			public void onViewClick(View arg0, int position) {
			    // The tapped position indexes the adapter list built below.
			    DealWithOnClick(mImageSwitchAdapter.getList().get(
				    position));
			}
		    });

	    List<TeMainListBean> teMainListBeanList = new ArrayList<TeMainListBean>();
	    for (int i = 0; i < advertList.size(); i++) {
		TeMainListBean teMainListBean = new TeMainListBean();
		teMainListBean.setUrl(advertList.get(i).getUrl());
		teMainListBean.setPic(advertList.get(i).getPic());
		teMainListBean.setCatid(advertList.get(i).getCatid());
		teMainListBean.setCat_type(advertList.get(i).getCat_type());
		teMainListBeanList.add(teMainListBean);
	    }
	    mImageSwitchAdapter.setList(teMainListBeanList);
	    mViewFlow.setAdapter(mImageSwitchAdapter);
	    // The side buffer is set to the number of ads, and the flow starts on the first banner.
	    mViewFlow.setmSideBuffer(advertList.size());
	    mViewFlow.setFlowIndicator(mIndicator);
	    mViewFlow.setSelection(0);
	}
    }

    /**
     * 处理点击事件
     * 
     * @param advertingBean
     */
    protected void DealWithOnClick(TeMainListBean advertingBean) {
	// cat_type 1 opens the product list for Catid; cat_type 2 opens product detail, passing catid
	// as the product id; any other value does nothing.
	switch (advertingBean.getCat_type()) {
	case 1:// 打开商品列表
	    Intent intent = new Intent(ctx, ProductListActivity.class);
	    intent.putExtra("isFromAd", true);
	    intent.putExtra("Catid", advertingBean.getCatid());
	    startActivity(intent);
	    break;
	case 2:// 打开商品详情
	    Intent intent1 = new Intent(ctx, ProductDetailActivity.class);
	    intent1.putExtra("Intent_ProductId", advertingBean.getCatid());
	    startActivity(intent1);
	    break;

	default:
	    break;

	}
    }

    /**
     * 处理返回来的特卖列表
     * 
     * @param teMaiList
     */
    private void SetBottomData(List<TeMaiBean> teMaiList) {
	// The adapter is created lazily on the first data, after the header was added in initView.
	if (mAdapter == null) {
	    mAdapter = new HomeAdapter(ctx);
	    homeList.setAdapter(mAdapter);
	}

	// First batch after start or refresh: start the carousel, then clear the old rows before
	// adding.
	if (isFirst) {
	    isFirst = false;
	    if (isUseImageSlider) {
		if(homeSlider!=null){
		    homeSlider.startAutoCycle(5000, 5000, true);
		}
		
	    } else {
		if (mImageSwitchAdapter != null
			&& mImageSwitchAdapter.getList() != null
			&& mImageSwitchAdapter.getList().size() > 1) {
		    // The ViewFlow timer starts only when there are at least two banners.
		    mViewFlow.startAutoFlowTimer();
		}
	    }

	    if (mAdapter.getList() != null) {
		mAdapter.getList().clear();
	    }
	}

	// Later pages skip the block above and are appended to the existing rows.
	mAdapter.addData(teMaiList);

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    /**
     * 获取View的Layout长度，并设置相应的高宽比例，在轮播图中使用
     * 
     * @param View
     */
    private void AutoSetPictureViewLayout(final View View) {
	// Width is known only after layout; the listener removes itself on its first call so the view
	// is resized once.
	ViewTreeObserver observer = View.getViewTreeObserver(); // 获取ViewTreeObserver
	// 注册个观察者当view创建的时候来获取视图宽高
	observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	    @SuppressWarnings("deprecation")
	    @Override
	    public void onGlobalLayout() {// view 创建完毕时会回调
		// 移除当前的监听
		View.getViewTreeObserver().removeGlobalOnLayoutListener(
			this);
		View.getHeight();
		int with = View.getWidth();
		ViewGroup.LayoutParams linearParams = View.getLayoutParams(); // 取控件当前的布局参数
		// 高度按 300:640 的比例随宽度设置
		linearParams.height = with * 300 / 640;
		linearParams.width = with;

		// 使设置好的布局参数应用到控件上
		View.setLayoutParams(linearParams);

	    }
	});
    }

    /**
     * 初始化服务器的广告
     */
    private void getAdvertIngData() {
	if (isShowProgressBar) {
	    showProgress(true);
	}
	int[] params = { 1, 0 };
	ApiHelper.get(ctx, "Item", "getUseableAd", params, new ApiCallBack() {

	    @Override
	    public void receive(Result result) {
		if (isShowProgressBar) {
		    dismissProgress();
		}

		// On success the header is filled only if ads came back, and the list request runs either
		// way; on failure the chain stops, the refresh indicator ends and the server's message is
		// shown.
		if (result.isSuccess()) {
		    List<AdvertingBean> TopList = JSON.parseArray(result.getObj()
			    .toString(), AdvertingBean.class);
		    if (TopList != null && TopList.size() > 0) {
			SetTopData(TopList);
		    }
		    getTeMaiList();
		} else {
		    isYetLoadData = true;
		    OnRefreshComplete();
		    MyToast(result.getObj().toString());
		}

	    }
	});
    }

    /**
     * 结束下拉刷新
     */
    private void OnRefreshComplete() {
	// Ends the pull-to-refresh indicator 500 ms later, posted through the list view.
	homeList.postDelayed(new Runnable() {
	    @Override
	    public void run() {
		homeTeMaiListView.onRefreshComplete();
	    }
	}, 500);
    }

    /**
     * 获取特卖列表的数据
     */
    private void getTeMaiList() {
	if (isShowProgressBar) {
	    showProgress(true);
	}
	// Sent in order: two zeros, the user id, pageNum, pageSize.
	int[] params = { 0,0, app.getUserId(), pageNum, pageSize };
	ApiHelper.get(ctx, "Item", "getActivityList", params,
		new ApiCallBack() {
		    @Override
		    public void receive(Result result) {
			if (isShowProgressBar) {
			    dismissProgress();
			    // Cleared so later refreshes and page loads run without a dialog.
			    isShowProgressBar = false;
			}
			// The refresh indicator ends and the data counts as loaded whether or not the request
			// succeeded.
			OnRefreshComplete();
			isYetLoadData = true;
			if (result.isSuccess()) {

			    List<TeMaiBean> TeMaiList = JSON.parseArray(result
				    .getObj().toString(), TeMaiBean.class);
			    // An empty or null page changes nothing: old rows stay, and isFirst keeps its
			    // value.
			    if (TeMaiList != null && TeMaiList.size() > 0) {
				SetBottomData(TeMaiList);
			    }
			} else {
			    MyToast(result.getObj().toString());
			}
		    }
		});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// 这里判断返回结果
	if (resultCode == RESULT_OK) {
	    switch (requestCode) {
	    case FavoriteCheck_code:
		if (mAdapter != null) {
		    mAdapter.ChangeStatus(data.getIntExtra("id", 0),
			    data.getIntExtra("flag", 0));
		}

		break;
	    default:
		break;
	    }
	}
	super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After the first load, a connectivity change with mobile or Wi-Fi connected calls
     * setRefreshing 250 ms later, which drives the OnRefreshListener and reloads from page 1.
     */
    private class netReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context arg0, Intent arg1) {
	    try {
		// Any exception thrown while checking the network is swallowed, so no refresh starts.
		if (isYetLoadData) {
		    // 判断网络是否已连接
		    ConnectivityManager connknectivityManager = (ConnectivityManager) ctx
			    .getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo gprs = connknectivityManager
			    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    NetworkInfo wifi = connknectivityManager
			    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    if ((gprs != null && gprs.isConnected())
			    || (wifi != null && wifi.isConnected())) {
			homeList.postDelayed(new Runnable() {

			    @Override
			    public void run() {
				homeTeMaiListView.setRefreshing();
				if (app.getMenu() == null) {
				}
			    }
			}, 250);
		    }
		}
	    } catch (Exception e) {
	    }
	}
    }
}
