/*
 * Builds and fills the sale home screen, a pull-to-refresh paging list with two header views: a
 * banner header and a promotions header holding policy icons, a flash-sale card, a promotion grid,
 * "best" rows and "floor" rows. onViewCreated inflates both headers, wires the listeners and
 * starts getAllDataInfo. That request fills the header modules by type and then calls
 * getTeMaiList, which pages the activity rows into HomeAdapter. A second chain, getAdvertIngData →
 * getPromoteProduct → getTeMaiList, serves external refreshes and most error retries. The chained
 * callbacks share the paging fields pageNum and isFirst and the progress fields ShowProgress and
 * porgressType, so each step depends on how the step before it left them.
 */
package com.velvevio.store.fragment.Home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.velvevio.store.R;
import com.velvevio.store.activity.More.WebViewActivity;
import com.velvevio.store.activity.home.SeckillActivity;
import com.velvevio.store.activity.product.BrandStoryActivity;
import com.velvevio.store.activity.product.ProductDetailActivity;
import com.velvevio.store.activity.product.ProductListActivity;
import com.velvevio.store.adapter.HomeAdapter;
import com.velvevio.store.adapter.HomeImageSwitchAdapter;
import com.velvevio.store.adapter.HomeSlideView;
import com.velvevio.store.adapter.HotProAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.Constants;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.AdvertingBean;
import com.velvevio.store.bean.PromotionBean;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.bean.TeMainAllBean;
import com.velvevio.store.bean.TeMainListBean;
import com.velvevio.store.bean.UseableAdBean;
import com.velvevio.store.bean.UseableAdListBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.CircleFlowIndicator;
import com.velvevio.store.view.CountDownTimerTextView;
import com.velvevio.store.view.DynamicHeightImageView;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.HorizontalListView;
import com.velvevio.store.view.ViewFlow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPageListView;
import com.handmark.pulltorefresh.library.internal.PagingListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 特卖
public class TemaiFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener
{
	/**
	 * Request code for both ProductListActivity and BrandStoryActivity launches; onActivityResult
	 * matches it to push the returned favourite flag back into the adapter.
	 */
	public static final int FavoriteCheck_code = 23;

	/**
	 * 1-based page index sent to getActivityList; load-more increments it before each request, and
	 * a pull-down refresh or an external reset sets it back to 1.
	 */
	private int pageNum = 1;
	/**
	 * Page size, sent as the last positional argument of getActivityList.
	 */
	private int pageSize = 20;
	/**
	 * Selects the SliderLayout header over the ViewFlow header; this class reads it in every
	 * branch but never assigns it, so the ViewFlow path is the one taken.
	 */
	private boolean isUseImageSlider = false;

	/**
	 * Bound by TemaiFragment$$ViewInjector.inject; onViewCreated reads its refreshable view
	 * straight away, so binding has to happen before then.
	 */
	@InjectView(R.id.homeTeMaiListView)
	PullToRefreshPageListView homeTeMaiListView;

	// 首页 List
	private PagingListView homeList;

	// 首页头部广告图
	private SliderLayout homeSlider;

	// 头部广告
	private FrameLayout homeImageSwitch;
	// 头部轮播view
	private ViewFlow mViewFlow;

	// 轮播指示器
	private CircleFlowIndicator mIndicator;

	// 首页Adapter
	private HomeAdapter mAdapter;

	/**
	 * Replaced by a new adapter on each SetTopData call; SetBottomData starts the view flow's auto
	 * timer only when this adapter holds more than one banner.
	 */
	private HomeImageSwitchAdapter mImageSwitchAdapter;

	/**
	 * The host activity cast in onAttach; the action-bar search button reports to it through
	 * tpfNotifyCallback.
	 */
	private TopicOfProductFragmentCallBack callBack;

	private int showTopBackCount = 5;

	private boolean isShowing = false;
	private int mListViewPreLast = 0;
	/**
	 * True until the first non-empty activity page arrives after a (re)load; SetBottomData uses it
	 * to clear stale rows and start banner autoplay once per load.
	 */
	private boolean isFirst = true;

	// 头部view
	private View head;

	// 促销商品头部view
	private View progmotionView;
	/**
	 * Shared ImageLoader singleton; every image on the screen is loaded through it.
	 */
	private ImageLoader imageLoader;
	/**
	 * Placeholder, cache and fade settings for the floor images; smallOptions is built the same
	 * way and is used for the policy icons and the flash-sale picture.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions smallOptions;

	private HorizontalListView horizontalList;

	/**
	 * Promoted products returned by getPromoteProductList; clicks on horizontalList index straight
	 * into this list by position.
	 */
	private List<PromotionBean> promote;

	private HotProAdapter hotProAdapter;
	/**
	 * Flash-sale countdown; beginRun is called at most once, guarded by is_start_seckill, and
	 * onDestroy stops it.
	 */
	private CountDownTimerTextView countdowntime;

	private ImageView kill_img;

	private ImageView express_img;
	private ImageView guansui_img;
	private ImageView drawback_img;
	private ImageView baoyou_img;

	private TextView kill_txt;
	private TextView killGood;

	private ImageView first_big_img;
	private ImageView second_big_img;
	private ImageView first_small_img;
	private ImageView second_small_img;
	private ImageView third_small_img;
	private ImageView fourth_small_img;

	private LinearLayout promotion_small_bottom_layout;
	private LinearLayout promotion_small_top_layout;

	private LinearLayout best_layout;
	private LinearLayout floor_layout;
	private LinearLayout kill_layout;
	private LinearLayout promotion_layout;

	/**
	 * Each of these three flags is cleared after its first use, so later index reloads do not
	 * restart the countdown and do not append a second set of best or floor rows. setBestData and
	 * setFloorData add child views and never remove old ones.
	 */
	private boolean is_start_seckill = true;
	private boolean is_start_best = true;
	private boolean is_start_floor = true;

	/**
	 * Creates the fragment and passes the given bundle through as its arguments, unchanged.
	 */
	public static TemaiFragment newInstance(Bundle bundle)
	{
		TemaiFragment mFragment = new TemaiFragment();
		mFragment.setArguments(bundle);
		return mFragment;
	}

	/**
	 * Attaches an empty bundle, so getArguments returns a Bundle rather than null.
	 */
	public static TemaiFragment newInstance()
	{
		TemaiFragment mFragment = new TemaiFragment();

		Bundle bundle = new Bundle();
		mFragment.setArguments(bundle);
		return mFragment;
	}

	/**
	 * Builds one options object that uses the given drawable as the loading, empty-URI and failure
	 * placeholder. It caches in memory and on disk, fades images in over 250 ms and decodes to
	 * RGB_565 (2 bytes per pixel instead of 4). Each call creates a new builder.
	 */
	private DisplayImageOptions getDisplayImageOptions(int img)
	{
		return new DisplayImageOptions.Builder().showImageOnLoading(img).showImageForEmptyUri(img)
				.showImageOnFail(img).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(250, true, true, false)).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	protected int getContentView()
	{
		return R.layout.more_new;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement TopicOfProductFragmentCallBack; if it does not, this
		// cast throws ClassCastException during attach.
		callBack = (TopicOfProductFragmentCallBack) activity;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Sets the bar title and turns the action button into a search button; its click is wired
		// in initListener.
		if (actionBar != null)
		{
			actionBar.setTitle(getResources().getString(R.string.outTitle));
			actionBar.getBtnAction().setBackgroundResource(R.drawable.home_search_white);
			actionBar.getBtnAction().setText("搜索");
		}

		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_loading_back)
				.showImageForEmptyUri(R.drawable.default_loading_back).showImageOnFail(R.drawable.default_loading_back)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(250, true, true, false)).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		smallOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_loading_back)
				.showImageForEmptyUri(R.drawable.default_loading_back).showImageOnFail(R.drawable.default_loading_back)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(250, true, true, false)).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Inflates the header for whichever banner widget is in use and sizes it to a 640:300
		// aspect once it has been laid out.
		if (isUseImageSlider)
		{
			/* 头部图片slider */
			head = LayoutInflater.from(getActivity()).inflate(R.layout.home_image_slider, null);
			homeSlider = (SliderLayout) head.findViewById(R.id.silder);
			homeSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
			homeSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
			AutoSetPictureViewLayout(homeSlider);
		}
		else
		{
			/* 头部相关 */
			head = LayoutInflater.from(getActivity()).inflate(R.layout.home_activity_imageswitch, null);
			homeImageSwitch = (FrameLayout) head.findViewById(R.id.homeImageSwitch);
			AutoSetPictureViewLayout(homeImageSwitch);
			mViewFlow = (ViewFlow) head.findViewById(R.id.app_viewflow);
			mIndicator = (CircleFlowIndicator) head.findViewById(R.id.app_cfindicator);
		}
		// The inner PagingListView; the headers, the adapter, the item clicks and load-more all
		// attach to it rather than to the pull-to-refresh wrapper.
		homeList = homeTeMaiListView.getRefreshableView();

		homeList.NeedLoadMoreContent();

		if (isUseImageSlider)
		{
			homeSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
			homeSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
			AutoSetPictureViewLayout(homeSlider);
		}
		else
		{
			AutoSetPictureViewLayout(homeImageSwitch);
		}

		// 促销商品头部相关
		progmotionView = LayoutInflater.from(getActivity()).inflate(R.layout.promotion_goods, null);

		express_img = (ImageView) progmotionView.findViewById(R.id.express_img);
		guansui_img = (ImageView) progmotionView.findViewById(R.id.guansui_img);
		drawback_img = (ImageView) progmotionView.findViewById(R.id.drawback_img);
		baoyou_img = (ImageView) progmotionView.findViewById(R.id.baoyou_img);
		countdowntime = (CountDownTimerTextView) progmotionView.findViewById(R.id.countdowntime);
		horizontalList = (HorizontalListView) progmotionView.findViewById(R.id.horizontalList);
		kill_txt = (TextView) progmotionView.findViewById(R.id.kill_txt);
		kill_img = (ImageView) progmotionView.findViewById(R.id.kill_img);
		killGood = (TextView) progmotionView.findViewById(R.id.killGood);

		first_big_img = (ImageView) progmotionView.findViewById(R.id.first_big_img);
		second_big_img = (ImageView) progmotionView.findViewById(R.id.second_big_img);

		first_small_img = (ImageView) progmotionView.findViewById(R.id.first_small_img);
		second_small_img = (ImageView) progmotionView.findViewById(R.id.second_small_img);
		third_small_img = (ImageView) progmotionView.findViewById(R.id.third_small_img);
		fourth_small_img = (ImageView) progmotionView.findViewById(R.id.fourth_small_img);

		promotion_small_top_layout = (LinearLayout) progmotionView.findViewById(R.id.promotion_small_top_layout);
		promotion_small_bottom_layout = (LinearLayout) progmotionView.findViewById(R.id.promotion_small_bottom_layout);

		best_layout = (LinearLayout) progmotionView.findViewById(R.id.best_layout);
		floor_layout = (LinearLayout) progmotionView.findViewById(R.id.floor_layout);
		kill_layout = (LinearLayout) progmotionView.findViewById(R.id.kill_layout);
		promotion_layout = (LinearLayout) progmotionView.findViewById(R.id.promotion_layout);

		// The banner header stays hidden until SetTopData has content for it, so no blank banner
		// area shows while the index request is running.
		head.setVisibility(View.GONE);
		// The banner header goes first and the promotions header second. Both count in
		// getHeaderViewsCount, which the row click subtracts from the position.
		homeList.addHeaderView(head);
		homeList.addHeaderView(progmotionView);

		// Listeners are attached before the first request, so refresh, load-more and row clicks
		// are in place by the time any callback fills the list.
		initListener();

		initData();

	}

	/**
	 * First load: forces the progress indicator on, then fetches the index modules, which in turn
	 * fetches the first activity page.
	 */
	private void initData()
	{
		ShowProgress = true;
		getAllDataInfo();
	}

	private void initListener()
	{
		// The flash-sale card opens SeckillActivity without extras.
		kill_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getActivity(), SeckillActivity.class));
			}
		});
		// Search does not start an activity itself; it hands the host a bundle with index 1 and
		// the host decides what to show.
		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener()
		{
			@Override
			public void onClick()
			{
				Bundle bundle = new Bundle();
				bundle.putInt("index", 1);
				callBack.tpfNotifyCallback(bundle);
			}
		});

		// The strip only has items once getPromoteProduct has set both its adapter and promote
		// from the same parsed list, so a click position maps directly into promote.
		horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ctx, ProductDetailActivity.class);
				intent.putExtra("Intent_ProductId", promote.get(position).getProduct_id());
				startActivity(intent);
			}
		});


		// Pull-down refresh resets paging (pageNum 1, isFirst true), empties the adapter and
		// reloads from getAllDataInfo, which ends by requesting page 1 again.
		homeTeMaiListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PagingListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<PagingListView> refreshView)
			{
				if (isUseImageSlider)
				{
					homeSlider.stopAutoCycle();
				}
				mListViewPreLast = 0;
				pageNum = 1;
				isFirst = true;
				if (mAdapter != null)
				{
					mAdapter.reset();
				}
				getAllDataInfo();
			}
		});

		homeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Converts a list position to an adapter index; with two headers, position 3 gives
				// index 1, and a tap on a header gives a negative index and is ignored. If a
				// header has been removed, getHeaderViewsCount drops and the offset shrinks with
				// it.
				int index = position - homeList.getHeaderViewsCount();
				if (index < 0)
				{
					return;
				}
				// 已开始的活动跳至商品列表，未开始的活动跳至品牌故事
				if (!mAdapter.getList().get(index).isTag() && mAdapter.getList().get(index).getIsStarting() == 1)
				{
					Intent intent = new Intent(ctx, ProductListActivity.class);
					intent.putExtra("TeMaiBean", (Serializable) mAdapter.getList().get(index));
					startActivityForResult(intent, FavoriteCheck_code);
				}
				else if (!mAdapter.getList().get(index).isTag()
						&& mAdapter.getList().get(index).getIsStarting() == 0)
				{
					Intent intent = new Intent(ctx, BrandStoryActivity.class);
					intent.putExtra("brandid", mAdapter.getList().get(index).getBrandid());
					// Inside the favourites host the brand is always treated as a favourite (1)
					// and tagged with FromFragment. Elsewhere the row's own flag is sent.
					if (mAdapter.isInBaseIsFragment())
					{
						intent.putExtra("isFavoite", 1);
						intent.putExtra("FromWhere", BaseFragment.FromFragment);
					}
					else
					{
						intent.putExtra("isFavoite", mAdapter.getList().get(index).getIsFavorite());
					}
					intent.putExtra("id", mAdapter.getList().get(index).getId());
					startActivityForResult(intent, FavoriteCheck_code);
				}
			}
		});
		// Load-more increments pageNum before requesting, so after page 1 the next call asks for
		// page 2 with the same page size of 20.
		homeList.setOnloadMorelistener(new PagingListView.onLoadingMore()
		{
			@Override
			public void onLoadMoreItems()
			{
				pageNum++;
				getTeMaiList();
			}
		});
	}

	// 获取首页顶部广告信息
	private void getAdvertIngData()
	{
		if (ShowProgress)
		{
			showProgress(true);
		}
		final int[] params = new int[] { 1, 0 };
		ApiHelper.get(ctx, "Item", "getUseableAd", params, new ApiCallBack()
		{
			@Override
			public void receive(Result result)
			{
				if (ShowProgress)
				{
					dismissProgress();
				}
				if (result.isSuccess())
				{
					List<AdvertingBean> TopList = JSON.parseArray(result.getObj().toString(), AdvertingBean.class);
					// A null or empty advert list removes the banner header from the list, not
					// just hides it, so the row-click offset drops by one.
					if (TopList == null || TopList.size() <= 0)
					{
						// 如果没有顶部广告，将头部移除
						homeList.removeHeaderView(head);
					}
					// Continues the chain only on success; the progress stays governed by
					// ShowProgress until getPromoteProduct clears it.
					getPromoteProduct();
				}
				else
				{
					// On failure it stops the spinner and the refresh animation and shows the
					// error UI; retry restarts this method with the inside progress style.
					isYetLoadData = true;
					dismissProgress();
					OnRefreshComplete();
					ErrorHappen(result.getCode(), new DataErrorCallBack()
					{
						@Override
						public void onRetry()
						{
							ShowProgress = true;
							porgressType = ProgressType.TypeInside;
							getAdvertIngData();
						}
					});
				}
			}
		});
	}

	/**
	 * Ends the pull-to-refresh animation 500 ms later, posted on the list, rather than at once.
	 */
	private void OnRefreshComplete()
	{
		homeList.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				homeTeMaiListView.onRefreshComplete();
			}
		}, 500);
	}

	/**
	 * 促销商品
	 */
	private void getPromoteProduct()
	{
		if (ShowProgress)
		{
			showProgress(true);
		}
		Object[] params = new Object[] { 15, "index_best" };
		ApiHelper.get(ctx, "Item", "getPromoteProductList", params, new ApiCallBack()
		{
			@Override
			public void receive(Result result)
			{
				// ShowProgress is cleared after the first response, so getTeMaiList, which runs
				// next, does not show a second spinner.
				if (ShowProgress)
				{
					dismissProgress();
					ShowProgress = false;
				}
				isYetLoadData = true;
				if (result.isSuccess())
				{
					promote = JSON.parseArray(result.getObj().toString(), PromotionBean.class);

					// Only a null result removes the promotions header; an empty but non-null list
					// still gets an adapter, and the header stays.
					if (promote != null)
					{
						hotProAdapter = new HotProAdapter(getActivity());
						hotProAdapter.setList(promote);
						horizontalList.setAdapter(hotProAdapter);
					}
					else
					{
						// 如果没有促销商品，将头部移除
						homeList.removeHeaderView(progmotionView);
					}
					
					getTeMaiList();
				}
				else
				{

					dismissProgress();
					OnRefreshComplete();
					// Retry restarts from getAdvertIngData, so the advert check runs again before
					// the promotions are fetched again.
					ErrorHappen(result.getCode(), new DataErrorCallBack()
					{
						@Override
						public void onRetry()
						{
							porgressType = ProgressType.TypeInside;
							getAdvertIngData();
						}
					});

				}
			}
		});
	}

	/**
	 * 
	 * getTeMaiList(特卖列表数据)
	 */
	private void getTeMaiList()
	{
		if (ShowProgress)
		{
			showProgress(true);
		}
		int[] params = new int[] { 0, 0, app.getUserId(), pageNum, pageSize };
		ApiHelper.get(ctx, "Item", "getActivityList", params, new ApiCallBack()
		{

			@Override
			public void receive(Result result)
			{
				if (ShowProgress)
				{
					dismissProgress();
					ShowProgress = false;
				}
				// TypeInside is set only by retry and refresh paths; it is reset to the dialog
				// style once the list responds, so later errors show the default style.
				if (porgressType == ProgressType.TypeInside)
				{
					porgressType = ProgressType.TypeDialog;
				}
				// The load-more and pull-to-refresh indicators are both ended on every response,
				// successful or not.
				homeList.OnloadMoreComplete();
				OnRefreshComplete();
				isYetLoadData = true;
				if (result.isSuccess())
				{
					List<TeMaiBean> TeMaiList = JSON.parseArray(result.getObj().toString(), TeMaiBean.class);
					// A non-empty page is appended through SetBottomData. An empty page only makes
					// sure an adapter exists, so an empty first load still shows an (empty) list,
					// while an empty later page leaves the existing rows as they are.
					if (TeMaiList != null && TeMaiList.size() > 0)
					{
						SetBottomData(TeMaiList);
					}
					else
					{
						if (mAdapter == null)
						{
							mAdapter = new HomeAdapter(ctx,TemaiFragment.this);
							homeList.setAdapter(mAdapter);
						}
					}
				}
				else
				{
					MyToast(result.getObj().toString());
					// A failing later page only shows a toast; page 1 also shows the error UI,
					// whose retry restarts the whole chain from getAdvertIngData.
					if (pageNum == 1)
					{
						ErrorHappen(result.getCode(), new DataErrorCallBack()
						{
							@Override
							public void onRetry()
							{
								porgressType = ProgressType.TypeInside;
								getAdvertIngData();
							}
						});
					}

				}
			}
		});
	}

	/**
	 * Creates the adapter on first use. On the first batch after a reset it starts banner autoplay
	 * and clears the old rows; every batch is then appended. Example: after a refresh, page 1
	 * clears the previous rows and adds 20, and page 2 appends 20 more.
	 */
	private void SetBottomData(List<TeMaiBean> teMaiList)
	{
		if (mAdapter == null)
		{
			mAdapter = new HomeAdapter(ctx,TemaiFragment.this);
			homeList.setAdapter(mAdapter);
		}
		if (isFirst)
		{
			isFirst = false;
			if (isUseImageSlider)
			{
				if (homeSlider != null)
				{
					homeSlider.startAutoCycle(5000, 5000, true);
				}
			}
			else
			{
				// Auto-scrolling starts only when more than one banner has been set; with a single
				// image the view flow stays still.
				if (mImageSwitchAdapter != null && mImageSwitchAdapter.getList() != null
						&& mImageSwitchAdapter.getList().size() > 1)
				{
					mViewFlow.startAutoFlowTimer();
				}
			}
			// 清空数据,等待重新加载
			if (mAdapter.getList() != null)
			{
				mAdapter.getList().clear();
			}
		}
		mAdapter.addData(teMaiList);
	}

	/**
	 * 顶部滚动
	 * 
	 * @param advertList
	 */
	private void SetTopData(List<TeMainListBean> advertList)
	{
		head.setVisibility(View.VISIBLE);
		if (isUseImageSlider)
		{
			ArrayList<BaseSliderView> slideViews = new ArrayList<BaseSliderView>();
			for (int i = 0; i < advertList.size(); i++)
			{
				HomeSlideView slideView = new HomeSlideView(ctx);
				slideView.description("").image(advertList.get(i).getPic()).setOnSliderClickListener(this);
				slideView.getBundle().putInt("id", i);
				slideViews.add(slideView);
			}
			if (slideViews.size() > 0)
			{
				for (BaseSliderView slideView : slideViews) homeSlider.addSlider(slideView);
			}
		}
		else
		{

			mImageSwitchAdapter = new HomeImageSwitchAdapter(ctx);
			mImageSwitchAdapter.setOnClick(new HomeImageSwitchAdapter.onViewFlowClick()
			{
				@Override
				public void onViewClick(View view, int position)
				{
					DealWithOnClick(mImageSwitchAdapter.getList().get(position));
				}
			});
			mImageSwitchAdapter.setList(advertList);
			mViewFlow.setAdapter(mImageSwitchAdapter);
			mViewFlow.setmSideBuffer(advertList.size());
			mViewFlow.setFlowIndicator(mIndicator);
			mViewFlow.setSelection(0);
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider)
	{
	}

	/**
	 * Set PictureView Layout
	 * 
	 * @param view
	 */
	private void AutoSetPictureViewLayout(final View view)
	{
		ViewTreeObserver vto2 = view.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Removes itself first, so the setLayoutParams below, which triggers another
				// layout pass, does not run this resize again.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				@SuppressWarnings("unused")
				int width1 = view.getHeight();
				int width = view.getWidth();
				ViewGroup.LayoutParams linearParams = view.getLayoutParams();
				linearParams.height = width * 300 / 640;
				linearParams.width = width;
				view.setLayoutParams(linearParams);
			}
		});
	}

	/**
	 * Restarts banner autoplay: the slider path starts with a 4000 ms delay and a 5000 ms period
	 * when the image-switch adapter holds more than one entry, and the view-flow path starts when
	 * the activity adapter holds more than one row.
	 */
	@Override
	public void DealSomeThingonResume()
	{
		if (isUseImageSlider)
		{
			if (mImageSwitchAdapter != null && mImageSwitchAdapter.getList() != null
					&& mImageSwitchAdapter.getList().size() > 1)
			{
				homeSlider.startAutoCycle(4000, 5000, true);
			}
		}
		else
		{
			if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 1)
			{
				mViewFlow.startAutoFlowTimer();
			}
		}
	}

	/**
	 * Stops banner autoplay under the same per-path conditions as DealSomeThingonResume, so a
	 * timer started there is stopped here.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if (isUseImageSlider)
		{
			if (mImageSwitchAdapter != null && mImageSwitchAdapter.getList() != null
					&& mImageSwitchAdapter.getList().size() > 1)
			{
				homeSlider.stopAutoCycle();
			}
		}
		else
		{
			if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 1)
			{
				mViewFlow.stopAutoFlowTimer();
			}
		}
	}

	/**
	 * Handles refresh requests sent in an Intent. A network-refresh flag reloads after 200 ms with
	 * the inside progress style. Both this path and the TemaiFragment_2 reset re-enter at
	 * getAdvertIngData, so the index modules from getAllDataInfo are not fetched again.
	 */
	@Override
	protected void TopicRefreshData(Intent intent)
	{
		if (intent.getBooleanExtra("FreshNetWork", false))
		{
			homeList.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					ShowProgress = true;
					porgressType = ProgressType.TypeInside;
					getAdvertIngData();
				}
			}, 200);

		}
		else
		{
			// Only TemaiFragment_2 triggers a full reset and reload. Other values are ignored.
			if (intent.getIntExtra("FreshWho", -1) == BaseFragment.TemaiFragment_2)
			{
				if (isUseImageSlider)
				{
					homeSlider.stopAutoCycle();
				}
				mListViewPreLast = 0;
				pageNum = 1;
				isFirst = true;
				if (mAdapter != null)
				{
					mAdapter.reset();
				}
				getAdvertIngData();

			}
		}
	}

    /*
    刷新特卖页面收藏状态
    
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with FavoriteCheck_code updates a row; ChangeStatus gets the returned
		// "id" and "flag", each defaulting to 0 when absent.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case FavoriteCheck_code:
					if (mAdapter != null)
						mAdapter.ChangeStatus(data.getIntExtra("id", 0), data.getIntExtra("flag", 0));
					break;
			}
		}
	}

	/**
	 * Loads the policy icons from config entry 193: the first entry's value is parsed again as a
	 * JSON object, and its first four items supply the four icon images and their web links. An
	 * empty config list or fewer than four items raises IndexOutOfBoundsException in the callback.
	 */
	private void getUseableAddDataInfo(){
		showProgress(true);
		int[] params = new int[] { 193};
		ApiHelper.get(ctx, "Item", "getConfigData", params, new ApiCallBack()
		{
			@Override
			public void receive(Result result)
			{
				dismissProgress();
				if (result.isSuccess())
				{
					//获取广告信息并添加到控件上
					List<UseableAdBean> useableAdBeanList = JSON.parseArray(result.getObj().toString(), UseableAdBean.class);

					final UseableAdListBean useableAdListBean = JSON.parseObject(useableAdBeanList.get(0).getValue().toString(),UseableAdListBean.class);

					imageLoader.displayImage(useableAdListBean.getList().get(0).getPic(), express_img, smallOptions);

					imageLoader.displayImage(useableAdListBean.getList().get(1).getPic(), guansui_img, smallOptions);

					imageLoader.displayImage(useableAdListBean.getList().get(2).getPic(), drawback_img, smallOptions);

					imageLoader.displayImage(useableAdListBean.getList().get(3).getPic(), baoyou_img, smallOptions);

					// Each icon opens WebViewActivity with the same fixed title, its own item URL
					// as "content", and IsUrl true, so the URL is loaded as a page.
					express_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent weibo_intent=new Intent(ctx,WebViewActivity.class);
							weibo_intent.putExtra("title", "示例服务承诺");
							weibo_intent.putExtra("content", useableAdListBean.getList().get(0).getUrl());
							weibo_intent.putExtra("IsUrl", true);
							startActivity(weibo_intent);
						}
					});
					guansui_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent weibo_intent=new Intent(ctx,WebViewActivity.class);
							weibo_intent.putExtra("title", "示例服务承诺");
							weibo_intent.putExtra("content", useableAdListBean.getList().get(1).getUrl());
							weibo_intent.putExtra("IsUrl", true);
							startActivity(weibo_intent);
						}
					});
					drawback_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent weibo_intent=new Intent(ctx,WebViewActivity.class);
							weibo_intent.putExtra("title", "示例服务承诺");
							weibo_intent.putExtra("content", useableAdListBean.getList().get(2).getUrl());
							weibo_intent.putExtra("IsUrl", true);
							startActivity(weibo_intent);
						}
					});
					baoyou_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent weibo_intent=new Intent(ctx,WebViewActivity.class);
							weibo_intent.putExtra("title", "示例服务承诺");
							weibo_intent.putExtra("content", useableAdListBean.getList().get(3).getUrl());
							weibo_intent.putExtra("IsUrl", true);
							startActivity(weibo_intent);
						}
					});
				}
				else
				{
					ErrorHappen(result.getCode(), new DataErrorCallBack()
					{
						@Override
						public void onRetry()
						{
							porgressType = ProgressType.TypeInside;
							getUseableAddDataInfo();
						}
					});
				}
			}
		});

	}

	/**
	 * Opens product detail for the promoted product whose index is stored as an Integer tag on the
	 * clicked view; a missing tag fails on the unboxing cast.
	 */
	private class onViewClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			int index = (Integer) v.getTag();
			Intent intent = new Intent(ctx, ProductDetailActivity.class);
			intent.putExtra("Intent_ProductId", promote.get(index).getProduct_id());
			startActivity(intent);
		}
	}

	/**
	 * Main load: fetches every home module in one request, fills each header section by module
	 * type and then requests activity page 1.
	 */
	private void getAllDataInfo(){
		// All four sections are hidden first, so only the module types present in this response
		// become visible again.
		kill_layout.setVisibility(View.GONE);
		promotion_layout.setVisibility(View.GONE);
		best_layout.setVisibility(View.GONE);
		floor_layout.setVisibility(View.GONE);
		if (ShowProgress)
		{
			showProgress(true);
		}
		final int[] params = new int[] {};
		ApiHelper.get(getActivity(), "App", "index", params, new ApiCallBack()
		{
			@Override
			public void receive(Result result)
			{
				dismissProgress();
				if (result.isSuccess())
				{
					//获取首页各模块数据并添加到控件上
					List<TeMainAllBean> teMainAllBeanList = JSON.parseArray(result.getObj().toString(), TeMainAllBean.class);
					// Only the first module is checked. The banner header stays in the list only
					// when the response starts with a slide module; a slide module found later
					// still fills the header, but the header is no longer in the list.
					if(!teMainAllBeanList.get(0).getInfo().getType().equals("slide")){
						// 如果没有顶部图片轮播，将头部移除
						homeList.removeHeaderView(head);
					}
					// Dispatches on each module's type string; types other than the six handled
					// here are skipped.
					for(int i = 0;i<teMainAllBeanList.size();i++){
						if(teMainAllBeanList.get(i).getInfo().getType().equals("slide")){
							//图片轮播
							if(teMainAllBeanList.get(i).getList() != null && teMainAllBeanList.get(i).getList().size() > 0)
							{
								SetTopData(teMainAllBeanList.get(i).getList());
							}
						}else if(teMainAllBeanList.get(i).getInfo().getType().equals("policyIcon")){
							//政策图标
							setIcon(teMainAllBeanList.get(i).getList());
						}else if(teMainAllBeanList.get(i).getInfo().getType().equals("seckill")){
							//秒杀时间
							kill_layout.setVisibility(View.VISIBLE);
							// The flash-sale card uses only the first item of its module for the
							// countdown, title, price and picture.
							countdowntime.setTimes(teMainAllBeanList.get(i).getList().get(0).getCountDown());
							countdowntime.setNextTime(teMainAllBeanList.get(i).getList().get(0).getNextTitle());
							countdowntime.setTitleText(teMainAllBeanList.get(i).getList().get(0).getTitle());


							// beginRun is called once per fragment; on later loads only the
							// countdown values are replaced.
							if(is_start_seckill){
								countdowntime.beginRun();
								is_start_seckill = false;
							}
							kill_txt.setText(teMainAllBeanList.get(i).getList().get(0).getPrice());
							killGood.setText(teMainAllBeanList.get(i).getInfo().getTitle());
							imageLoader.displayImage(teMainAllBeanList.get(i).getList().get(0).getPic(), kill_img, smallOptions);
						}else if(teMainAllBeanList.get(i).getInfo().getType().equals("promotion")){
							//促销专区
							promotion_layout.setVisibility(View.VISIBLE);
							setPromotionData(teMainAllBeanList.get(i).getList());

						}else if(teMainAllBeanList.get(i).getInfo().getType().equals("best")){
							//热卖活动
							best_layout.setVisibility(View.VISIBLE);
							// Best and floor rows are built only on the first load that includes
							// them, because their builders append views.
							if(is_start_best){
								setBestData(teMainAllBeanList.get(i).getList());
								is_start_best = false;
							}

						}else if(teMainAllBeanList.get(i).getInfo().getType().equals("floor")){
							//楼层专区
							floor_layout.setVisibility(View.VISIBLE);
							if(is_start_floor){
								setFloorData(teMainAllBeanList.get(i).getList());
								is_start_floor = false;
							}

						}
					}
					// The activity list is requested only after the modules are applied, and only
					// on success; a failure shows the error UI with a retry of this method.
					getTeMaiList();
				}
				else
				{
					ErrorHappen(result.getCode(), new DataErrorCallBack()
					{
						@Override
						public void onRetry()
						{
							ShowProgress = true;
							porgressType = ProgressType.TypeInside;
							getAllDataInfo();
						}
					});
				}
			}
		});
	}

	/**
	 * Appends one floor view per entry: a logo and name, a large advert image, and two products,
	 * each with a warehouse badge and a ¥ price. Each entry needs an adv object and at least two
	 * products. Taps open product detail and parse the ids with Integer.parseInt, so a non-numeric
	 * id throws NumberFormatException.
	 */
	private void setFloorData(final List<TeMainListBean> teMainListBeanList) {
		for(int i = 0;i<teMainListBeanList.size();i++){
			View floorView = LayoutInflater.from(getActivity()).inflate(R.layout.temai_top_floor_layout, null);

			ImageView category_img = (ImageView) floorView.findViewById(R.id.category_img);
			TextView category_txt = (TextView) floorView.findViewById(R.id.category_txt);
			ImageView floor_big_img = (ImageView) floorView.findViewById(R.id.floor_big_img);


			LinearLayout floor_right_layout = (LinearLayout) floorView.findViewById(R.id.floor_right_layout);


			ImageView first_floor_small_img = (ImageView) floorView.findViewById(R.id.first_floor_small_img);
			DynamicHeightImageView wareHouse1 = (DynamicHeightImageView)floorView.findViewById(R.id.wareHouse1);
			TextView first_floor_small_price = (TextView) floorView.findViewById(R.id.first_floor_small_price);
			ImageView second_floor_small_img = (ImageView) floorView.findViewById(R.id.second_floor_small_img);
			DynamicHeightImageView wareHouse2 = (DynamicHeightImageView)floorView.findViewById(R.id.wareHouse2);
			TextView second_floor_small_price = (TextView) floorView.findViewById(R.id.second_floor_small_price);

			WindowManager wm = getActivity().getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)floor_right_layout.getLayoutParams();
			// Sets the right column's height from the screen width; a 1080-pixel screen gives
			// (int)(1080 / 1.7) = 635.
			linearParams.height =  (int)(width/1.7);// 高度按屏幕宽度比例设置
			floor_right_layout.setLayoutParams(linearParams);

			//楼层加载图片
			imageLoader.displayImage(teMainListBeanList.get(i).getFloor_logo(),category_img,options);
			category_txt.setText(teMainListBeanList.get(i).getFloor_name());
			imageLoader.displayImage(teMainListBeanList.get(i).getAdv().getPic(),floor_big_img,options);

			imageLoader.displayImage(teMainListBeanList.get(i).getProducts().get(0).getPic(),first_floor_small_img,options);
			wareHouse1.setHeightRatio(0.75);
			// The badge URL comes from the Constants.wareHouseImage format pattern filled with the
			// product's warehouse id; it is loaded without display options.
			ImageLoader.getInstance().displayImage(String.format(Constants.wareHouseImage, teMainListBeanList.get(i).getProducts().get(0).getWarehouseInfo().getId()), wareHouse1);
			first_floor_small_price.setText("¥"+teMainListBeanList.get(i).getProducts().get(0).getPrice());

			imageLoader.displayImage(teMainListBeanList.get(i).getProducts().get(1).getPic(),second_floor_small_img,options);
			wareHouse2.setHeightRatio(0.75);
			ImageLoader.getInstance().displayImage(String.format(Constants.wareHouseImage, teMainListBeanList.get(i).getProducts().get(1).getWarehouseInfo().getId()), wareHouse2);
			second_floor_small_price.setText("¥"+teMainListBeanList.get(i).getProducts().get(1).getPrice());

			floor_layout.addView(floorView);

			// The click listeners need an effectively final copy of the loop index to look up
			// their own entry later.
			final int finalI = i;
			floor_big_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ctx, ProductDetailActivity.class);
					intent.putExtra("Intent_ProductId", Integer.parseInt(teMainListBeanList.get(finalI).getAdv().getProduct_id()));
					startActivity(intent);
				}
			});
			first_floor_small_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ctx, ProductDetailActivity.class);
					intent.putExtra("Intent_ProductId", Integer.parseInt(teMainListBeanList.get(finalI).getProducts().get(0).getProduct_id()));
					startActivity(intent);
				}
			});
			second_floor_small_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ctx, ProductDetailActivity.class);
					intent.putExtra("Intent_ProductId", Integer.parseInt(teMainListBeanList.get(finalI).getProducts().get(1).getProduct_id()));
					startActivity(intent);
				}
			});
		}


	}

	/**
	 * Appends one "best" row per entry: a discount image and text, a warehouse badge, the country
	 * names on two lines, a title, a struck-through market price and a special price. Tapping a
	 * row opens product detail with the parsed product id.
	 */
	private void setBestData(final List<TeMainListBean> teMainListBeanList) {
		for(int i = 0;i<teMainListBeanList.size();i++){
			View bestView = LayoutInflater.from(getActivity()).inflate(R.layout.temai_top_best_layout, null);

			ImageView discount_img = (ImageView) bestView.findViewById(R.id.discount_img);
			TextView discount_txt = (TextView) bestView.findViewById(R.id.discount_txt);
			DynamicHeightImageView wareHouse = (DynamicHeightImageView) bestView.findViewById(R.id.wareHouse);
			TextView title = (TextView) bestView.findViewById(R.id.title);
			TextView description = (TextView) bestView.findViewById(R.id.description);
			TextView priceDis1 = (TextView) bestView.findViewById(R.id.priceDis1);
			TextView discount_price = (TextView) bestView.findViewById(R.id.discount_price);



			LinearLayout best_height_layout = (LinearLayout) bestView.findViewById(R.id.best_height_layout);
			WindowManager wm = getActivity().getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)best_height_layout.getLayoutParams();
			// The row height follows the screen width; 1080 pixels gives (int)(1080 / 2.3) = 469.
			linearParams.height =  (int)(width/2.3);// 高度按屏幕宽度比例设置
			best_height_layout.setLayoutParams(linearParams);

			imageLoader.displayImage(teMainListBeanList.get(i).getPic(),discount_img,getDisplayImageOptions(R.drawable.default_loading_back));
			discount_txt.setText(teMainListBeanList.get(i).getDiscount());
			wareHouse.setHeightRatio(0.75);
			ImageLoader.getInstance().displayImage(String.format(Constants.wareHouseImage, teMainListBeanList.get(i).getWarehouseInfo().getId()), wareHouse);
			title.setText(teMainListBeanList.get(i).getWarehouseInfo().getCountry_cn()+"\n"+teMainListBeanList.get(i).getWarehouseInfo().getCountry_en());
			description.setText(MyTools.ToDBC(teMainListBeanList.get(i).getTitle()));
			// setFlags replaces all paint flags, so anti-aliasing is included together with
			// strike-through to keep it on.
			priceDis1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			priceDis1.getPaint().setAntiAlias(true);
			priceDis1.setText("¥"+teMainListBeanList.get(i).getMarket_price());
			discount_price.setText("特价：¥"+teMainListBeanList.get(i).getPrice());

			best_layout.addView(bestView);

			final int finalI = i;
			bestView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ctx, ProductDetailActivity.class);
					intent.putExtra("Intent_ProductId", Integer.parseInt(teMainListBeanList.get(finalI).getProduct_id()));
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Fills the four policy icons in fixed order from entries 0 to 3, each opening its own URL in
	 * WebViewActivity. A list shorter than four raises IndexOutOfBoundsException.
	 */
	private void setIcon(final List<TeMainListBean> teMainListBeanList) {
		imageLoader.displayImage(teMainListBeanList.get(0).getPic(), express_img, smallOptions);

		imageLoader.displayImage(teMainListBeanList.get(1).getPic(), guansui_img, smallOptions);

		imageLoader.displayImage(teMainListBeanList.get(2).getPic(), drawback_img, smallOptions);

		imageLoader.displayImage(teMainListBeanList.get(3).getPic(), baoyou_img, smallOptions);

		express_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent weibo_intent=new Intent(ctx,WebViewActivity.class);
				weibo_intent.putExtra("title", "示例服务承诺");
				weibo_intent.putExtra("content", teMainListBeanList.get(0).getUrl());
				weibo_intent.putExtra("IsUrl", true);
				startActivity(weibo_intent);
			}
		});
		guansui_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent weibo_intent=new Intent(ctx,WebViewActivity.class);
				weibo_intent.putExtra("title", "示例服务承诺");
				weibo_intent.putExtra("content", teMainListBeanList.get(1).getUrl());
				weibo_intent.putExtra("IsUrl", true);
				startActivity(weibo_intent);
			}
		});
		drawback_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent weibo_intent=new Intent(ctx,WebViewActivity.class);
				weibo_intent.putExtra("title", "示例服务承诺");
				weibo_intent.putExtra("content", teMainListBeanList.get(2).getUrl());
				weibo_intent.putExtra("IsUrl", true);
				startActivity(weibo_intent);
			}
		});
		baoyou_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent weibo_intent=new Intent(ctx,WebViewActivity.class);
				weibo_intent.putExtra("title", "示例服务承诺");
				weibo_intent.putExtra("content", teMainListBeanList.get(3).getUrl());
				weibo_intent.putExtra("IsUrl", true);
				startActivity(weibo_intent);
			}
		});
	}

	/**
	 * Sizes the promotion grid from the screen width and loads its images according to how many
	 * entries arrive. With 1080 pixels, both large images are 432 high, and each small image is
	 * 540 wide and 270 high, two to a row.
	 */
	private void setPromotionData(final List<TeMainListBean> teMainListBeanList) {
		WindowManager wm = getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)first_big_img.getLayoutParams();
		linearParams.height =  (int)(width/2.5);
		first_big_img.setLayoutParams(linearParams);

		LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams)second_big_img.getLayoutParams();
		linearParams1.height =  (int)(width/2.5);
		second_big_img.setLayoutParams(linearParams1);

		LinearLayout.LayoutParams linearSmallParams1 = (LinearLayout.LayoutParams)first_small_img.getLayoutParams();
		linearSmallParams1.height =  width/4;
		linearSmallParams1.width = width/2;
		first_small_img.setLayoutParams(linearSmallParams1);

		LinearLayout.LayoutParams linearSmallParams2 = (LinearLayout.LayoutParams)second_small_img.getLayoutParams();
		linearSmallParams2.height =  width/4;
		linearSmallParams2.width = width/2;
		second_small_img.setLayoutParams(linearSmallParams2);

		LinearLayout.LayoutParams linearSmallParams3 = (LinearLayout.LayoutParams)third_small_img.getLayoutParams();
		linearSmallParams3.height =  width/4;
		linearSmallParams3.width = width/2;
		third_small_img.setLayoutParams(linearSmallParams3);

		LinearLayout.LayoutParams linearSmallParams4 = (LinearLayout.LayoutParams)fourth_small_img.getLayoutParams();
		linearSmallParams4.height =  width/4;
		linearSmallParams4.width = width/2;
		fourth_small_img.setLayoutParams(linearSmallParams4);

		// Exactly 2 entries fill the large images and hide both small rows; exactly 6 fill all six
		// images. Any other count loads no images and leaves the row visibility as it was.
		switch (teMainListBeanList.size())
		{
			case 2:
				// 促销专区只有两张大图
				imageLoader.displayImage(teMainListBeanList.get(0).getPic(),first_big_img,getDisplayImageOptions(R.drawable.default_loading_back));
				imageLoader.displayImage(teMainListBeanList.get(1).getPic(),second_big_img,getDisplayImageOptions(R.drawable.default_loading_back));
				promotion_small_bottom_layout.setVisibility(View.GONE);
				promotion_small_top_layout.setVisibility(View.GONE);

				break;
			case 6:
				promotion_small_bottom_layout.setVisibility(View.VISIBLE);
				promotion_small_top_layout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(teMainListBeanList.get(0).getPic(),first_big_img,getDisplayImageOptions(R.drawable.default_loading_back));
				imageLoader.displayImage(teMainListBeanList.get(1).getPic(),second_big_img,getDisplayImageOptions(R.drawable.default_loading_back));

				imageLoader.displayImage(teMainListBeanList.get(2).getPic(),first_small_img,getDisplayImageOptions(R.drawable.default_loading_back));
				imageLoader.displayImage(teMainListBeanList.get(3).getPic(),second_small_img,getDisplayImageOptions(R.drawable.default_loading_back));
				imageLoader.displayImage(teMainListBeanList.get(4).getPic(),third_small_img,getDisplayImageOptions(R.drawable.default_loading_back));
				imageLoader.displayImage(teMainListBeanList.get(5).getPic(),fourth_small_img,getDisplayImageOptions(R.drawable.default_loading_back));
				break;
		}

		// Listeners are attached for all six slots whatever the count; with 2 entries the small
		// rows are GONE, so their listeners cannot fire.
		first_big_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DealWithOnClick(teMainListBeanList.get(0));
			}
		});
		second_big_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DealWithOnClick(teMainListBeanList.get(1));
			}
		});

		first_small_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DealWithOnClick(teMainListBeanList.get(2));
			}
		});
		second_small_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DealWithOnClick(teMainListBeanList.get(3));
			}
		});
		third_small_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DealWithOnClick(teMainListBeanList.get(4));
			}
		});
		fourth_small_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DealWithOnClick(teMainListBeanList.get(5));
			}
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		//停止Time的计时器
		countdowntime.stopRun();

	}

	/**
	 * activity 与fragment 通信接口
	 *
	 */
	public static interface TopicOfProductFragmentCallBack
	{
		/**
		 * The host receives a bundle; the search button sends it with "index" set to 1.
		 */
		public void tpfNotifyCallback(Bundle bundle);
	}

}
