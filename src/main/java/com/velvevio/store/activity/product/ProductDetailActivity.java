/*
 * Shows one product's detail screen and lets the user pick a SKU and add it to the cart. The
 * product id comes from the "Intent_ProductId" extra, and getProductDetails loads the data; on
 * success DealData fills the header, prices, promotion lines, image pager and countdown, and loads
 * the detail web page. Tapping add calls ShowSKUDisplay, which builds a fresh ActionSheet with one
 * option row per sale property. Selecting options greys out-of-stock combinations in the other
 * rows, and once every row has a choice the matching in-stock SKU is looked up and its seckill
 * data requested. Confirming either opens the seckill screen or posts the SKU and quantity to the
 * cart API. The sheet code reads productIfo, saleProperty, selectParam, SelectSKUPos and skuId, so
 * it depends on a successful details response first.
 */
package com.velvevio.store.activity.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.activity.pay.ShoppingCartActivity;
import com.velvevio.store.adapter.ProductDetailPagerAdapter;
import com.velvevio.store.adapter.SkuAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.Constants;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.ColorImgBean;
import com.velvevio.store.bean.ConfigBean;
import com.velvevio.store.bean.DetailBean;
import com.velvevio.store.bean.ProductSeckillBean;
import com.velvevio.store.bean.SafeguardIconBean;
import com.velvevio.store.bean.SafeguardIconListBean;
import com.velvevio.store.bean.SaleBean;
import com.velvevio.store.bean.SaleOptionBean;
import com.velvevio.store.bean.SelectParamBean;
import com.velvevio.store.bean.SkuChildBean;
import com.velvevio.store.bean.SkuPropertyBean;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.Config;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.util.SaveHistory;
import com.velvevio.store.view.BadgeView;
import com.velvevio.store.view.GoodsCounter;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.ProDetailSeckillTextView;
import com.velvevio.store.view.ScrollViewContainer;
import com.velvevio.store.view.TimeTextView;
import com.velvevio.store.view.WareHouseView;
import com.velvevio.store.view.autowrap.AutoWrapListView;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.maogousoft.actionsheet.ActionSheet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.viewpagerindictor.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity
{

	/**
	 * Bag button; its click opens the shopping cart, and DealData or a failed load enables or
	 * disables it.
	 */
	private RelativeLayout layoutShoppingbag;
	private ImageButton badgePar;
	/**
	 * Badge on badgePar that shows the cart item count; refreshBagNum caps the text at "99+" and
	 * hides it at zero.
	 */
	private BadgeView badgeView;
	private ViewPager pager;
	/**
	 * Two-part scroll container; its scroll callback swaps the hint text and arrow in scrollState.
	 */
	private ScrollViewContainer showDis;
	private CirclePageIndicator app_cfindicator;
	private WebView webViewDetail;
	private TextView leftTime;
	private ProgressBar loading;
	private TextView scrollState;
	private TextView tvName, tvProductCode;
	private TextView dis_name, dis_price, discount_dis_price, velvevio_price,
			weight, expense_txt;
	/**
	 * Filled by DealData from the product's sale-property JSON, with the color group moved to
	 * index 0. Row i of skuDisplayContainer is built from entry i, and the prompt code relies on
	 * that match when it reads saleProperty.get(i).getName().
	 */
	private List<SaleBean> saleProperty = new ArrayList<SaleBean>();// 商品属性sku
	private RelativeLayout btnFavorite;
	private Button btnFavoriteIcon;
	private WareHouseView wareHouse;

	private RelativeLayout price_layout;
	private LinearLayout show_dis_layout, dis_layout;
	private ProDetailSeckillTextView prosecktextview;

	private Button btnAdd;// 加入购物车
	private TextView RMB;
	private TextView tvPrice;

	private int fade = -1;
	/**
	 * Re-created on every ShowSKUDisplay call, and addProductToCart dismisses whichever instance
	 * is current.
	 */
	private ActionSheet SKUdialog;
	/**
	 * Re-inflated by each PrepareDisSku call, so the sheet widget fields below always point at the
	 * newest sheet.
	 */
	private View skuView;
	private TextView euroPrice;// 海鸥价
	private TextView Stock;// 库存
	private TextView select;// 提示信息
	private LinearLayout skuDisplayContainer;
	private ImageView goods_image;
	/**
	 * Quantity counter in the sheet. inItState sets its limits, and its change listener mirrors
	 * the count into btnAdd's tag.
	 */
	private GoodsCounter goods_num;
	private TextView dis_Price;
	private TextView seckill_count;
	private Button BtnCancle, BtnOk;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	private ImageView express_img, guansui_img, drawback_img, baoyou_img;
	private TextView express_txt, guansui_txt, drawback_txt, baoyou_txt;
	/**
	 * Choices made so far, at most one per field because AddToSelect replaces an entry with the
	 * same field. A size equal to the number of option rows means every group has a choice.
	 */
	private List<SelectParamBean> selectParam = new ArrayList<SelectParamBean>();
	/**
	 * Index into productIfo.getSkuProduct() of the SKU matching the full choice, or -1 while the
	 * choice is incomplete or has no in-stock match.
	 */
	private int SelectSKUPos = -1;
	private int productID = 0;
	/**
	 * Image URL last shown in the sheet. Set by color selection and reloaded by getString.
	 */
	private String selectImageUrl = "";
	private int ScreenHeight = 0;
	private LinearLayout addShoppingNum;
	private TextView soldout;
	/**
	 * Latest seckill response. BtnOk checks its status for "starting" to decide between the
	 * seckill screen and the cart.
	 */
	ProductSeckillBean productSeckillBean;
	/**
	 * Id of the SKU resolved by the last option click. It stays -1 until one is found, in which
	 * case BtnOk falls back to the first SKU's id.
	 */
	private int skuId = -1;
	/**
	 * Request code whose result onActivityResult uses to restore the pager's page.
	 */
	public final static int REQUESTCODE_FullScreen = 0x36;

	/**
	 * True until the first PrepareDisSku call has set the promotion line in the sheet.
	 */
	private boolean is_show_sku = true;

	/**
	 * Cart countdown. onPause hands its remaining time to app, and refreshBagNum reloads it from
	 * app.
	 */
	private TimeTextView leftTimeCart;

	@Override
	protected int getContentView()
	{

		return R.layout.product_detail_info;
	}

	/**
	 * Stays null until a details response is parsed; DealData and every sheet method dereference
	 * it.
	 */
	private DetailBean productIfo; // 商品明细

	/**
	 * Sets up views only; no product data is read here. The SuppressLint annotation covers the
	 * setJavaScriptEnabled(true) call below.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView()
	{

		imageLoader = ImageLoader.getInstance();
		// Options shared by every imageLoader call in this screen: one placeholder for loading,
		// empty and failed images, caching in memory and on disk, and RGB_565, which uses 2 bytes
		// per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_loading_back)
				.showImageForEmptyUri(R.drawable.default_loading_back)
				.showImageOnFail(R.drawable.default_loading_back)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(250, true, true, false))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		actionBar.getBtnAction().setBackgroundResource(R.drawable.share);
		actionBar.getBtnAction().setText("分享");
		actionBar.setTitleLayout(LayoutInflater.from(ctx).inflate(
				R.layout.favorite_item, null));

		scrollState = (TextView) findViewById(R.id.scrollState);

		addShoppingNum = (LinearLayout) findViewById(R.id.addShoppingNum);

		showDis = (ScrollViewContainer) findViewById(R.id.showDis);

		wareHouse = (WareHouseView) findViewById(R.id.wareHouse);
		price_layout = (RelativeLayout) findViewById(R.id.price_layout);
		// 秒杀倒计时
		prosecktextview = (ProDetailSeckillTextView) findViewById(R.id.prosecktextview);
		// 正常销售购物车
		layoutShoppingbag = (RelativeLayout) findViewById(R.id.layoutShoppingbag);
		badgePar = (ImageButton) findViewById(R.id.badgePar);
		// The badge is anchored to badgePar; refreshBagNum decides its text and visibility.
		badgeView = new BadgeView(ctx, badgePar);
		badgeView.setBackgroundResource(R.drawable.point_shape);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setTextSize(10);
		badgeView.setTextColor(ctx.getResources().getColor(R.color.color_white));
		btnAdd = (Button) findViewById(R.id.btnAdd);
		// The tag carries the chosen quantity across sheet openings. PrepareDisSku passes it to
		// goods_num as the starting count, and the counter's listener writes each new count back,
		// starting from 1.
		btnAdd.setTag(1);

		soldout = (TextView) findViewById(R.id.soldout);
		soldout.setVisibility(View.GONE);

		express_img = (ImageView) findViewById(R.id.express_img);
		guansui_img = (ImageView) findViewById(R.id.guansui_img);
		drawback_img = (ImageView) findViewById(R.id.drawback_img);
		baoyou_img = (ImageView) findViewById(R.id.baoyou_img);

		express_txt = (TextView) findViewById(R.id.express_txt);
		guansui_txt = (TextView) findViewById(R.id.guansui_txt);
		drawback_txt = (TextView) findViewById(R.id.drawback_txt);
		baoyou_txt = (TextView) findViewById(R.id.baoyou_txt);
		// 海淘价和原价
		show_dis_layout = (LinearLayout) findViewById(R.id.show_dis_layout);
		dis_layout = (LinearLayout) findViewById(R.id.dis_layout);
		dis_price = (TextView) findViewById(R.id.dis_price);
		discount_dis_price = (TextView) findViewById(R.id.discount_dis_price);
		dis_name = (TextView) findViewById(R.id.dis_name);
		velvevio_price = (TextView) findViewById(R.id.velvevio_price);
		weight = (TextView) findViewById(R.id.weight);

		expense_txt = (TextView) findViewById(R.id.expense_txt);

		tvPrice = (TextView) findViewById(R.id.tvPrice);
		RMB = (TextView) findViewById(R.id.RMB);

		tvName = (TextView) findViewById(R.id.tvName);
		tvProductCode = (TextView) findViewById(R.id.tvProductCode);
		pager = (ViewPager) findViewById(R.id.Productimage);
		MyTools.SetHeightEqusWidth(pager);
		app_cfindicator = (CirclePageIndicator) findViewById(R.id.app_cfindicator);

		webViewDetail = (WebView) findViewById(R.id.webViewDetail);

		loading = (ProgressBar) findViewById(R.id.loading);

		webViewDetail.getSettings().setJavaScriptEnabled(true);
		webViewDetail.getSettings().setUseWideViewPort(true);// 就是这句代码可以达到自适应屏幕大小
		// The user agent string is replaced entirely with "velvevio".
		webViewDetail.getSettings().setUserAgentString("velvevio");
		webViewDetail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webViewDetail.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webViewDetail.getSettings().setBlockNetworkImage(false);
		// With no cache, plus the cache, history and cookie clearing below, the detail page is
		// fetched fresh on each visit.
		webViewDetail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不加载缓存
		CookieSyncManager.createInstance(ctx);
		CookieManager cookieManager = CookieManager.getInstance();
		// CookieManager is shared by the whole app, so this removes every WebView cookie, not only
		// this page's.
		cookieManager.removeAllCookie();
		webViewDetail.clearCache(true);
		webViewDetail.clearHistory();

		leftTime = (TextView) findViewById(R.id.leftTime);
		btnFavorite = (RelativeLayout) findViewById(R.id.btnFavorite);
		// Kept hidden until DealData has set the tag, because the click handler casts the tag to
		// Integer.
		btnFavorite.setVisibility(View.INVISIBLE);
		btnFavoriteIcon = (Button) findViewById(R.id.btnFavoriteIcon);
		leftTimeCart = (TimeTextView) findViewById(R.id.leftTimeCart);

		// Both stay hidden until getProductDetails succeeds.
		showDis.setVisibility(View.INVISIBLE);
		addShoppingNum.setVisibility(View.INVISIBLE);
	}

	/**
	 * 获取秒杀商品信息 {"skuId":"..."}
	 */
	private void getSeckillData(String skuId, final String market_price)
	{
		// Asks the "Seckill" service about one SKU, sending a JSON body {"skuId": ...}. The reply
		// only changes sheet widgets: a "starting" status shows the purchase limit and relabels
		// BtnOk, and any other status restores the normal confirm label.
		showProgress(true);

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("skuId", skuId);
		// The API receives a single argument, the JSON text.
		final Object[] params = { jsonObject.toJSONString() };
		ApiHelper.get(this, "Seckill", "getSeckillingProduct", params,
				new ApiCallBack()
				{
					@Override
					public void receive(Result result)
					{
						dismissProgress();
						if (result.isSuccess())
						{
							productSeckillBean = JSON.parseObject(result
									.getObj().toString(),
									ProductSeckillBean.class);

							// status is checked for null before it is read.
							if (productSeckillBean.getSec_price() != null
									&& productSeckillBean.getStatus() != null
									&& !productSeckillBean.getStatus().equals(
											"end")
									&& !productSeckillBean.getStatus().equals(
											"starting")
									&& productSeckillBean.getStatus().equals(
											"waiting"))
							{
							}
							// The BtnOk listener tests the same "starting" status, so the label
							// set here matches where the tap will go.
							if (productSeckillBean.getStatus() != null
									&& productSeckillBean.getStatus().equals(
											"starting"))
							{

								seckill_count.setText("限时秒杀，限购"
										+ productSeckillBean.getSec_limit()
										+ "件");
								BtnOk.setText("立即参与秒杀");

								// During a seckill the sheet shows the product-level price, not
								// the selected SKU's price.
								euroPrice
										.setText("海鸥价："
												+ "¥"
												+ MyTools.getMoney(productIfo
														.getProduct()
														.getPrice()));
								seckill_count.setVisibility(View.VISIBLE);

							} else
							{

								if (seckill_count != null)
								{
									seckill_count.setVisibility(View.GONE);
								}
								if (BtnOk != null)
								{
									BtnOk.setText("确认添加");
								}

							}

						}

					}
				});
	}

	/**
	 * Saves the cart timer's remaining time into app, so other screens continue from it.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		app.updateTime(leftTimeCart.getLeftTime());
	}

	/**
	 * Wires the scroll hint, cart, favorite, share and add buttons, and the WebView's link
	 * handling.
	 */
	@Override
	protected void initListener()
	{

		// 滑动方向
		showDis.setOnScrollListener(new ScrollViewContainer.onScrollViewAction()
		{
			@Override
			public void ScroollState(int whichWay)
			{

				// Cases 1 and 2 flip the hint text and arrow; cases 3 and 4 only log.
				switch (whichWay)
				{
				case 1:

					MLog.e("滑动", "顶部视图开始滑动");
					scrollState.setText(R.string.str_scrollUp);
					Drawable drawable = ctx.getResources().getDrawable(
							R.drawable.arrow_down);
					// setCompoundDrawables draws a drawable with its current bounds, so without
					// setBounds the arrow would have zero size and not appear.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					scrollState.setCompoundDrawables(null, null, drawable, null);
					break;
				case 2:

					MLog.e("滑动", "顶部视图结束滑动");
					scrollState.setText(R.string.str_scrollDown);
					Drawable drawableup = ctx.getResources().getDrawable(
							R.drawable.arrow_up);
					drawableup.setBounds(0, 0, drawableup.getIntrinsicWidth(),
							drawableup.getIntrinsicHeight());
					scrollState.setCompoundDrawables(null, null, drawableup,
							null);
					break;
				case 3:

					MLog.e("滑动", "底部视图开始滑动");
					break;
				case 4:

					MLog.e("滑动", "底部视图结束滑动");
					break;
				}
			}
		});
		layoutShoppingbag.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// CLEAR_TOP reuses a cart screen already in the task and closes the activities
				// above it.
				startActivity(new Intent(ctx, ShoppingCartActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

			}
		});

		btnFavorite.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Favorites need a login, and a logged-out user is sent to WXEntryActivity
				// instead. A tag of 1 means the item is currently a favorite, so a tap removes it.
				if (app.getUserLoginState())
				{
					if ((Integer) v.getTag() == 1)
						handlerMyFavoriteProduct("remove");
					else
						handlerMyFavoriteProduct("add");
				} else
					startActivity(new Intent(ctx, WXEntryActivity.class));
			}
		});
		/*
		 * 分享
		 */
		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener()
		{

			@Override
			public void onClick()
			{

				// The share request sends only the product id, read again from the intent.
				final Object[] params = { getIntent().getIntExtra(
						"Intent_ProductId", 0) };

				getShareData(params, "Item", "getShareProductData");

			}
		});
		/*
		 * 加入购物车
		 */
		btnAdd.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ShowSKUDisplay();
			}

		});

		/*
		 * 拦截详情页内的商品和活动链接
		 */
		webViewDetail.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{

				// Returning true tells the WebView the URL was handled here. Product links open a
				// new detail screen and activity links open a product list, so neither loads
				// inside the page.
				boolean is_load = true;

				MLog.e("load_url", "=====url====" + url + "====is_load======");

				// "item" is checked before "list", so a URL containing both opens a product.
				// A link whose number cannot be read follows the default handling.
				try
				{
					if (url.contains("item"))
					{
						Intent intent = new Intent(ctx, ProductDetailActivity.class);

						// For ".../item-123.htm" getNumbers returns "123", so the new screen opens
						// product 123.
						intent.putExtra("Intent_ProductId",
								Integer.parseInt(getNumbers(url, "item")));

						startActivity(intent);

					} else if (url.contains("list"))
					{
						getActivityInfoById(Integer.parseInt(getNumbers(url, "list")));
					} else
					{
						is_load = super.shouldOverrideUrlLoading(view, url);
					}
				} catch (RuntimeException e)
				{
					is_load = super.shouldOverrideUrlLoading(view, url);
				}

				return is_load;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);

				try
				{

					// The spinner is shown in onPageStarted and hidden here, so it covers each
					// page load including redirects.
					loading.setVisibility(View.INVISIBLE);

				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);

				try
				{
					loading.setVisibility(View.VISIBLE);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 根据活动ID获取活动信息，打开商品列表
	 * 
	 * @param Catid
	 *            活动ID
	 */
	private void getActivityInfoById(int Catid)
	{
		// Fetches an activity by id for the current user, parses it into a TeMaiBean and opens
		// ProductListActivity with the bean as the "TeMaiBean" extra. A failed result only
		// dismisses the progress.
		showProgress(true);
		final Object[] params = { Catid, app.getUserId() };

		ApiHelper.get(ctx, "Item", "getActivityInfoById", params,
				new ApiCallBack()
				{

					@Override
					public void receive(Result result)
					{
						dismissProgress();
						if (result.isSuccess())
						{

							TeMaiBean teMaiBean = JSON.parseObject(result.getObj().toString(), TeMaiBean.class);

							MLog.e("page_sta", "=="
									+ "list=======" + result.getObj().toString() + "=====" + "bean====" + teMaiBean.getId());

							Intent intent = new Intent(ctx, ProductListActivity.class);

							intent.putExtra("TeMaiBean", teMaiBean);

							startActivity(intent);
						}
					}
				});
	}

	/**
	 * 获取链接里 "item-" 与 "htm" 之间的数字
	 */
	public String getNumbers(String content, String item)
	{

		// Takes the text between the last "<item>-" and the character before the last "htm". For
		// "a/list-45.htm" with item "list", start is 2+5=7 and end is the index of '.', giving
		// "45".
		int start = content.lastIndexOf(item + "-");

		// If "<item>-" is missing, lastIndexOf gives -1 and start becomes item.length(). The
		// resulting text is then usually not a number, and the caller's parseInt throws into its
		// catch.
		start = start + item.length() + 1;

		// Without "htm", end is -2 and substring throws StringIndexOutOfBoundsException, which the
		// URL handler's RuntimeException catch also absorbs.
		int end = content.lastIndexOf("htm") - 1;

		return content.substring(start, end);

	}

	/**
	 * Shows the cart count from app: 150 shows "99+", 7 shows "7", and 0 hides the badge. Also
	 * reloads the cart countdown.
	 */
	private void refreshBagNum()
	{

		if (app.getBagNum() != 0)
		{
			if (app.getBagNum() > 99)
				badgeView.setText("99+");
			else
				badgeView.setText("" + app.getBagNum());
			badgeView.show();
		} else
		{
			badgeView.hide();
		}
		// 刷新时间
		leftTimeCart.SetTime(app.getShoppingCartLeftTime());
	}

	@Override
	protected void onResume()
	{
		// Set before super.onResume, so it is already true when the base class's onResume runs.
		isNeedGetCartIfo = true;
		super.onResume();

		refreshBagNum();
	}

	/**
	 * Reads the product id, fills the four safeguard icons and titles from the cached config, then
	 * starts the details request.
	 */
	@Override
	protected void initData()
	{

		productID = getIntent().getIntExtra("Intent_ProductId", 0);
		// 配置项

		ConfigBean config = Config.getConfigData(app.getCache());

		SafeguardIconListBean list = JSON.parseObject(config
				.getSafeguardIcon().toString(), SafeguardIconListBean.class);

		// Slots 0 to 3 are fixed, so the config's safeguard list must hold at least four entries,
		// or get() throws.
		imageLoader.displayImage(list.getList().get(0).getIcon(), express_img,
				options);
		imageLoader.displayImage(list.getList().get(1).getIcon(), guansui_img,
				options);
		imageLoader.displayImage(list.getList().get(2).getIcon(),
				drawback_img, options);
		imageLoader.displayImage(list.getList().get(3).getIcon(), baoyou_img,
				options);

		express_txt.setText(list.getList().get(0).getTitle());
		guansui_txt.setText(list.getList().get(1).getTitle());
		drawback_txt.setText(list.getList().get(2).getTitle());
		baoyou_txt.setText(list.getList().get(3).getTitle());

		getProductDetails();
	}

	/**
	 * Rebuilds the sheet each time. The cancel and confirm listeners must be attached after
	 * PrepareDisSku because it inflates new buttons.
	 */
	private void ShowSKUDisplay()
	{
		PrepareDisSku();
		SKUdialog = new ActionSheet(ctx);
		SKUdialog.setCanclebtnVisibility(View.GONE);
		SKUdialog.addView(skuView);

		BtnCancle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SKUdialog.dismiss();

			}
		});

		BtnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// While the seckill is "starting", confirm opens the seckill screen even if no SKU
				// was fully chosen, using the first SKU's id when skuId is still -1.
				if (productSeckillBean != null
						&& productSeckillBean.getStatus() != null
						&& productSeckillBean.getStatus().equals("starting"))
				{
					Intent intent = new Intent(ctx,
							ProductSeckillDetailActivity.class);
					intent.putExtra("Intent_ProductId", getIntent()
							.getIntExtra("Intent_ProductId", 0));
					if (skuId == -1)
					{
						intent.putExtra("skuId", productIfo.getSkuProduct()
								.get(0).getId());
					} else
					{
						intent.putExtra("skuId", skuId);
					}

					startActivity(intent);

				} else
				{
					// Outside a seckill a complete SKU choice is required. Otherwise getString
					// rebuilds the prompt and its text becomes the toast.
					if (SelectSKUPos != -1)
						addProductToCart();
					else
					{
						MyToast(getString());
					}
				}
			}
		});
	}

	/**
	 * 根据选中的SKU更新库存、价格和提示文本
	 */
	private void ValueChange()
	{
		// Shows stock, price and the promotion line for the SKU at SelectSKUPos, limits the
		// counter to that SKU's buy limit and stock, and lists the chosen values.
		if (SelectSKUPos != -1)
		{
			SkuChildBean temp = productIfo.getSkuProduct().get(SelectSKUPos);
			Stock.setText("(剩余" + temp.getStock() + "件)");
			euroPrice.setText("海鸥价：" + "¥" + temp.getPrice());

			// With dis price shown ("1"), a purchase price of 120 against a dis price of 100 shows
			// "分销价: ¥" plus getMoney(100). Otherwise a non-empty price tag shows the tag and
			// purchase price, and with no tag the line is hidden.
			if (productIfo.getProduct().getIs_show_dis_price().equals("1"))
			{
				if (temp.getPurchasePriceInfo().getPrice() > temp.getDis_price())
				{
					dis_Price.setVisibility(View.VISIBLE);
					dis_Price.setText("分销价: ¥"
							+ MyTools.getMoney(temp.getDis_price()));
				} else if (temp.getPurchasePriceInfo().getPriceTag() != null
						&& !temp.getPurchasePriceInfo().getPriceTag().equals(""))
				{
					dis_Price.setVisibility(View.VISIBLE);
					dis_Price.setText(temp.getPurchasePriceInfo().getPriceTag()
							+ ": ¥"
							+ MyTools.getMoney(temp.getPurchasePriceInfo()
									.getPrice()));
				} else
				{
					dis_Price.setVisibility(View.GONE);
				}
			} else
			{
				if (temp.getPurchasePriceInfo().getPriceTag() != null
						&& !temp.getPurchasePriceInfo().getPriceTag().equals(""))
				{
					dis_Price.setVisibility(View.VISIBLE);
					dis_Price.setText(temp.getPurchasePriceInfo().getPriceTag()
							+ ": ¥"
							+ MyTools.getMoney(temp.getPurchasePriceInfo()
									.getPrice()));
				} else
				{
					dis_Price.setVisibility(View.GONE);
				}
			}

			goods_num.inItState(temp.getBuy_limit(), temp.getStock());// 购买上限
			// 获得属性
			getAttentionStr();
		}

	}

	/**
	 * 检查是否已经选择所有的sku属性
	 * 
	 * @return 提示文本
	 */
	private String getString()
	{
		// When every row has a choice and SelectSKUPos is in range, refreshes the SKU values.
		// Otherwise it builds "请选择" plus the names of the rows without a choice, and the counter
		// limits are lifted to Integer.MAX_VALUE meanwhile.
		if (selectParam.size() == skuDisplayContainer.getChildCount()
				&& SelectSKUPos != -1
				&& SelectSKUPos < productIfo.getSkuProduct().size())
			ValueChange();
		else
		{
			String temp = "请选择";
			for (int i = 0; i < skuDisplayContainer.getChildCount(); i++)
			{
				ViewHolder holder = (ViewHolder) skuDisplayContainer
						.getChildAt(i).getTag();
				// isHaveSelect also records each row's current choice into selectParam, so this
				// loop rebuilds selectParam from the option flags.
				int value = isHaveSelect(holder.adapter.getList(),
						holder.getField(), holder.getName());
				if (value == -1)
				{
					temp += saleProperty.get(i).getName() + " ";
				}
			}
			if (!TextUtils.isEmpty(temp))
			{

				goods_num.inItState(Integer.MAX_VALUE, Integer.MAX_VALUE);

				select.setText(temp);
			} else
			{
				select.setVisibility(View.INVISIBLE);
			}
		}

		if (!TextUtils.isEmpty(selectImageUrl))
		{
			Picasso.with(ctx).load(selectImageUrl)
					.placeholder(R.drawable.default_loading_back)
					.error(R.drawable.default_loading_back).into(goods_image);

		}

		// Returns the prompt currently shown, which ShowSKUDisplay uses as the toast text.
		return select.getText().toString();

	}

	/**
	 * 清除一组属性的选择状态
	 * 
	 * @param options
	 *            当前属性值
	 * @param pos
	 *            当前选择的位置
	 * @param isclick
	 *            true: 除 pos 外的可用选项取消选中; false: 全部选项恢复可用
	 */
	private void ClearAllSelect(List<SaleOptionBean> options, int pos,
			boolean isclick)
	{
		// With isclick, deselects every enabled option except pos, which gives single choice
		// within a row. Disabled options keep their flags. Without isclick, re-enables every
		// disabled option and leaves selection flags alone.
		for (int i = 0; i < options.size(); i++)
		{

			SaleOptionBean bean = options.get(i);
			if (isclick)
			{
				// 当前不选中
				if (pos != i)
				{
					if (bean.isEnable())
						bean.setSelect(false);
				}
			} else
			{
				if (!bean.isEnable())
					bean.setEnable(true);
			}
		}
	}

	/**
	 * 根据颜色查找图片 如果没有找到就显示主图第一张
	 * 
	 * @param value
	 * @param coloPic
	 */
	private void findColorPicURL(int value, ImageView coloPic)
	{
		// Every ColorImgBean with a matching color value is loaded, so the last match sets
		// selectImageUrl. With no match, the first entry of the comma-separated main picture list
		// is used.
		boolean isFind = false;
		for (ColorImgBean element : productIfo.getColorImg())
		{
			if (element.getColorValue() == value)
			{
				isFind = true;
				selectImageUrl = element.getColorUrl();
				Picasso.with(ctx).load(element.getColorUrl())
						.placeholder(R.drawable.default_loading_back)
						.error(R.drawable.default_loading_back).into(goods_image);
			}

		}
		if (!isFind)
		{
			selectImageUrl = productIfo.getProduct().getPic().split(",")[0];
			Picasso.with(ctx).load(selectImageUrl)
					.placeholder(R.drawable.default_loading_back)
					.error(R.drawable.default_loading_back).into(goods_image);
		}
	}

	/**
	 * 查找属性值，没有找到返回-1
	 * 
	 * @param Value
	 *            要匹配的值，-1 表示取该字段的任意值
	 */
	private int findProperty(int Value, List<SkuPropertyBean> property,
			String field)
	{
		// Returns the property's value, not its position. With properties [size 3, color 7] and
		// field "color", Value -1 gives 7, Value 7 gives 7 and Value 5 gives -1.
		int pos = -1;
		if (property == null || property.size() == 0)
			return pos;

		for (SkuPropertyBean element : property)
		{
			if (element.getField().equals(field))
			{
				if (Value == -1)
				{
					return element.getValue();
				} else
				{
					if (element.getValue() == Value)
					{
						return element.getValue();
					}
				}
			}
		}
		return pos;
	}

	/**
	 * 查找某字段中无库存的属性值
	 */
	private List<String> findCanNotChoseVale(String field)
	{
		// Collects, once each and as strings, the values of field found on SKUs with no stock.
		// SKUs (color 1, stock 0) and (color 2, stock 5) give ["1"]. Returns null when the product
		// has no SKUs.
		List<String> list = null;
		if (productIfo.getSkuProduct() == null
				|| productIfo.getSkuProduct().size() <= 0)
			return null;
		list = new ArrayList<String>();
		for (SkuChildBean sku : productIfo.getSkuProduct())
		{
			if (sku.getStock() <= 0)// 存库无
			{
				int value = findProperty(-1, sku.getProperty(), field);
				if (value != -1)
				{
					if (!list.contains(String.valueOf(value)))
						list.add(String.valueOf(value));
				}

			}
		}
		return list;

	}

	/**
	 * 查询一个字段内部不可用值
	 * 
	 * @param value
	 *            : 外部固定值
	 * @param field
	 *            :外部固定字段
	 * @param limitfield
	 *            : 要查询的字段
	 * @return
	 */
	private List<String> findCanNotChoseVale(int value, String field,
			String limitfield)
	{
		// Among SKUs with no stock that carry value in field, collects their limitfield values.
		// With color 7 chosen, SKUs (7, size 3, stock 0), (7, size 4, stock 2) and (8, size 3,
		// stock 0) give ["3"].
		List<String> list = null;
		if (productIfo.getSkuProduct() == null
				|| productIfo.getSkuProduct().size() <= 0)
			return null;
		list = new ArrayList<String>();
		for (SkuChildBean sku : productIfo.getSkuProduct())
		{
			if (sku.getStock() <= 0)// 存库无
			{
				// 特定值
				int newValue = findProperty(value, sku.getProperty(), field);
				if (newValue != -1)
				{
					newValue = findProperty(-1, sku.getProperty(), limitfield);
					if (newValue != -1)
					{
						if (!list.contains(String.valueOf(newValue)))
							list.add(String.valueOf(newValue));
					}
				}

			}
		}
		return list;

	}

	/**
	 * 置灰某一组属性当中一些不能选择的值
	 * 
	 * @param options
	 *            将要置灰的数组列表
	 * @param limite
	 *            需要置灰的不可用组合值
	 * @return 操作是否成功
	 */
	private boolean MakeDisableHappen(List<SaleOptionBean> options,
			List<String> limite)
	{
		// Returns false when there is nothing to apply, and limitCheck only refreshes the adapter
		// on true.
		if (options == null || options.size() == 0 || limite == null)
			return false;
		// Every option is re-enabled first, so only the out-of-stock values for the current choice
		// stay greyed, and an empty limit list clears earlier greying.
		ClearAllSelect(options, -1, false);
		for (SaleOptionBean opt : options)
		{
			if (limite.contains(String.valueOf(opt.getValue())))
			{
				// A greyed option is also deselected, and isHaveSelect skips disabled options, so
				// such a choice stops counting for its row.
				opt.setEnable(false);
				opt.setSelect(false);
			}
		}
		return true;

	}

	/**
	 * 添加到选中列表
	 * 
	 * @param bean
	 */
	private void AddToSelect(SelectParamBean bean)
	{
		// 没有添加选中项
		boolean isHave = false;
		// Replaces the entry with the same field, so re-choosing in a row swaps the value instead
		// of adding a second entry.
		if (selectParam.size() > 0)
		{
			for (int i = 0; i < selectParam.size(); i++)
			{
				if (selectParam.get(i).getField().equals(bean.getField()))
				{
					selectParam.set(i, bean);
					isHave = true;
					break;
				}
			}
		}
		if (!isHave)
			selectParam.add(bean);

	}

	/**
	 * 返回一组属性中选中的值
	 * 
	 * @param options
	 *            :需要查找的sku选项
	 * @return 第一个可用且选中的值，没有则返回-1
	 */
	private int isHaveSelect(List<SaleOptionBean> options, String filed,
			String name)
	{
		// Returns the value of the first option that is both enabled and selected, or -1, and
		// records that choice in selectParam.
		int value = -1;
		for (SaleOptionBean opt : options)
		{
			if (opt.isEnable() && opt.isSelect())
			{
				AddToSelect(new SelectParamBean(filed, name, opt.getName(), opt
						.getValue()));
				value = opt.getValue();
				break;
			}
		}
		return value;
	}

	/**
	 * Drops the entry for this field and value. Since AddToSelect keeps one entry per field, at
	 * most one entry can match.
	 */
	private void RemoveSelect(String filed, int Value)
	{

		for (int i = 0; i < selectParam.size(); i++)
		{
			SelectParamBean param = selectParam.get(i);
			if (param.getField().equals(filed) && param.getValue() == Value)
			{
				selectParam.remove(i);
			}
		}
	}

	/**
	 * Writes the chosen option names, each in quotes, in the order the rows were first chosen.
	 * With nothing chosen the previous text stays.
	 */
	private void getAttentionStr()
	{
		String temp = "";
		if (selectParam.size() > 0)
		{
			for (SelectParamBean element : selectParam)
			{
				temp += "\"" + element.getNameChild() + "\" ";
			}
		}
		if (!TextUtils.isEmpty(temp))
		{
			select.setText(temp);
		}
	}

	/**
	 * 查找有库存且与全部选中属性相符的sku位置，没有返回-1
	 */

	private int findSkuSelectPos()
	{
		// Returns the first in-stock SKU whose properties all match a current choice. With choice
		// (color 7, size 4), an in-stock SKU with properties [color 7, size 4] is accepted.
		int pos = -1;
		try
		{
			for (int i = 0; i < productIfo.getSkuProduct().size(); i++)
			{
				if (productIfo.getSkuProduct().get(i).getStock() > 0)
				{
					// The flags are sized by the number of rows but indexed by the SKU's property
					// position. A SKU with fewer properties leaves flags false and is rejected,
					// and one with more throws, which the catch turns into a toast and a -1
					// result.
					boolean[] isFind = new boolean[saleProperty.size()];
					if (productIfo.getSkuProduct().get(i).getProperty() != null
							&& productIfo.getSkuProduct().get(i).getProperty()
									.size() > 0)
					{
						for (int j = 0; j < productIfo.getSkuProduct().get(i)
								.getProperty().size(); j++)
						{
							SkuPropertyBean temp = productIfo.getSkuProduct()
									.get(i).getProperty().get(j);
							for (SelectParamBean bean : selectParam)
							{
								if (temp.getField().equals(bean.getField())
										&& temp.getValue() == bean.getValue())
								{
									isFind[j] = true;
									break;
								}
							}
						}
					}
					boolean isOk = true;
					for (boolean found : isFind)
					{
						if (!found)
						{
							isOk = false;
							break;
						}
					}
					if (isOk)
					{
						pos = i;
						break;
					}
				}
			}
		} catch (Exception e)
		{
			MyToast("数据SKU有问题");
		}

		return pos;
	}

	/**
	 * 取消选中一项后重新还原其他属性组
	 * 
	 * @param group
	 *            : 取消选中的属性组
	 */
	private void RelaseCheck(int group, String Filed, int value)
	{

		// Runs after a choice is undone: restores the product price, drops that choice, clears
		// SelectSKUPos and re-enables every option in the other rows. The row just cleared keeps
		// its disabled options.
		boolean isShould = false;
		String att = "请选择";
		// 显示原来的价格
		euroPrice.setText("海鸥价：" + "¥"
				+ MyTools.getMoney(productIfo.getProduct().getPrice()));
		RemoveSelect(Filed, value);
		// Without this reset, ShowSKUDisplay would still add the previously matched SKU to the
		// cart.
		SelectSKUPos = -1;// 通过重置属性进行价格的恢复
		for (int i = 0; i < skuDisplayContainer.getChildCount(); i++)
		{

			ViewHolder holder = (ViewHolder) skuDisplayContainer.getChildAt(i)
					.getTag();
			if (i != group)
			{
				ClearAllSelect(holder.adapter.getList(), -1, false);
				holder.adapter.notifyDataSetChanged();
			}
			int sel_value = isHaveSelect(holder.adapter.getList(),
					holder.getField(), holder.getName());
			if (sel_value == -1)
			{
				isShould = true;
				att += saleProperty.get(i).getName() + " ";
			}
		}

		if (isShould)
		{
			goods_num.inItState(Integer.MAX_VALUE, Integer.MAX_VALUE);

			select.setText(att);
		}
	}

	/**
	 * 选中一项后置灰其他组中不可用的选项，全部选完时查找对应的sku
	 * 
	 * @param Group
	 *            选中项所在的属性组
	 * @param Filed
	 *            选中项的字段
	 * @param value
	 *            选中项的值
	 */
	private void limitCheck(int Group, String Filed, int value)
	{
		// Runs after a value is chosen in Group. Each other row has the options that are out of
		// stock together with that value greyed, and when every row has a choice the matching SKU
		// is looked up.
		boolean isShould = true;
		String att = "请选择";
		for (int i = 0; i < skuDisplayContainer.getChildCount(); i++)
		{
			ViewHolder holder = (ViewHolder) skuDisplayContainer.getChildAt(i)
					.getTag();

			if (i == Group)
			{
				isHaveSelect(holder.adapter.getList(), holder.getField(),
						holder.getName());
			} else
			{
				// The greying uses only the value just clicked, so for color 7 the size row greys
				// "3" in the findCanNotChoseVale example and a previously chosen size 4 stays
				// valid.
				if (MakeDisableHappen(holder.adapter.getList(),
						findCanNotChoseVale(value, Filed, holder.getField())))
					holder.adapter.notifyDataSetChanged();

				int sel_value = isHaveSelect(holder.adapter.getList(),
						holder.getField(), holder.getName());
				if (sel_value == -1)
				{
					isShould = false;
					att += saleProperty.get(i).getName() + " ";
				}
			}

		}
		// Both checks are needed: isShould covers the rows shown now, and the selectParam size
		// confirms a recorded choice for every row.
		if (isShould
				&& selectParam.size() == skuDisplayContainer.getChildCount())
		{
			SelectSKUPos = findSkuSelectPos();

			if (SelectSKUPos != -1)
			{
				ValueChange();
			}
		} else
		{
			goods_num.inItState(Integer.MAX_VALUE, Integer.MAX_VALUE);
			select.setText(att);
		}
	}

	/**
	 * 
	 * @param group
	 *            ：选择项组
	 * @param position
	 *            ：选择中的位置
	 */
	private void selectAction(int group, int position)
	{

		// Toggles option position in row group; taps on disabled options do nothing. Choosing runs
		// limitCheck and may switch the image for the color row, and deselecting runs RelaseCheck
		// and shows the main picture for the color row.
		ViewHolder holder = (ViewHolder) skuDisplayContainer.getChildAt(group)
				.getTag();
		if (holder != null)
		{
			if (holder.adapter.getList().get(position).isEnable())
			{
				boolean isCheck = false;
				// Clearing the other enabled options first makes each row single choice before the
				// clicked option is toggled.
				ClearAllSelect(holder.adapter.getList(), position, true);
				if (holder.adapter.getList().get(position).isSelect())
				{
					holder.adapter.getList().get(position).setSelect(false);
					isCheck = false;
				} else
				{
					holder.adapter.getList().get(position).setSelect(true);
					isCheck = true;
				}
				holder.adapter.getList().get(position).setEnable(true);
				holder.adapter.notifyDataSetChanged();
				if (isCheck)
				{
					if (holder.getField().equals("color")
							&& productIfo.getColorImg() != null
							&& productIfo.getColorImg().size() > 0)
					{
						findColorPicURL(
								holder.adapter.getList().get(position)
										.getValue(), goods_image);
					}
					limitCheck(group, holder.getField(), holder.adapter
							.getList().get(position).getValue());// 检查有都有不可能的选项
				} else
				{
					if (holder.getField().equals("color"))
					{
						// 取消颜色选择时显示主图
						selectImageUrl = productIfo.getProduct().getPic()
								.split(",")[0];
						Picasso.with(ctx).load(selectImageUrl)
								.placeholder(R.drawable.default_loading_back)
								.error(R.drawable.default_loading_back)
								.into(goods_image);
					}

					RelaseCheck(
							group,
							holder.getField(),
							holder.adapter.getList().get(position).getValue());

				}
			}
		}
	}

	/**
	 * 初始化整个选择的数据
	 */
	private void BegainInit()
	{
		// 只有一个属性时，预先置灰无库存的选项
		if (saleProperty != null && saleProperty.size() == 1)
			MakeDisableHappen(
					saleProperty.get(0).getOption(),
					findCanNotChoseVale(saleProperty.get(0).getField()));

	}

	/**
	 * 组装视图
	 */
	private void AddView()
	{
		// Builds one row per sale property in saleProperty order. ViewHolder.setIndex gives row
		// i's adapter the index i.
		for (int i = 0; i < saleProperty.size(); i++)
		{
			View child = LayoutInflater.from(ctx).inflate(
					R.layout.sku_dis_item, null);
			ViewHolder holder = new ViewHolder(child);
			holder.shopping_num.setText(saleProperty.get(i).getName());
			holder.setName(saleProperty.get(i).getName());
			holder.setField(saleProperty.get(i).getField());
			// 记录所属属性组
			holder.setIndex(i);
			holder.adapter.setList(saleProperty.get(i).getOption());
			holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id)
				{
					// The clicked item view's tag is used as the row index. After selection, if a
					// SKU is resolved, its id is kept and its seckill data requested.
					selectAction((Integer) view.getTag(), position);
					if (SelectSKUPos != -1)
					{
						skuId = productIfo.getSkuProduct().get(SelectSKUPos).getId();
						// 请求秒杀信息
						getSeckillData(
								"" + skuId,
								"" + productIfo.getProduct().getMarket_price()
						);
					}
				}
			});
			child.setTag(holder);
			skuDisplayContainer.addView(child);
		}
	}

	/**
	 * 准备SKU选择弹窗要显示的控件
	 */
	private void PrepareDisSku()
	{

		// Inflates a new sheet and binds its widgets, then sets its opening state. This requires
		// at least one SKU, because the first SKU's id is requested and read right away.
		skuView = LayoutInflater.from(ctx).inflate(R.layout.sku_dis, null);
		goods_image = (ImageView) skuView.findViewById(R.id.goods_image);
		euroPrice = (TextView) skuView.findViewById(R.id.euroPrice);
		dis_Price = (TextView) skuView.findViewById(R.id.dis_Price);
		seckill_count = (TextView) skuView.findViewById(R.id.seckill_count);

		Stock = (TextView) skuView.findViewById(R.id.Stock);
		Stock.setVisibility(View.GONE);
		select = (TextView) skuView.findViewById(R.id.select);

		skuDisplayContainer = (LinearLayout) skuView
				.findViewById(R.id.skuDisplay);

		goods_num = (GoodsCounter) skuView.findViewById(R.id.goods_num);

		getSeckillData("" + productIfo.getSkuProduct().get(0).getId(), ""
				+ productIfo.getProduct().getMarket_price());

		// The counter starts from the quantity stored in btnAdd's tag, with no limits until a SKU
		// is known.
		goods_num.inItState((Integer) btnAdd.getTag(), Integer.MAX_VALUE,
				Integer.MAX_VALUE);
		goods_num.setNumChangeListenter(new GoodsCounter.NumChange()
		{
			@Override
			public void OnNumChange(View view, boolean isAdd, int num)
			{
				btnAdd.setTag(num);
			}
		});

		euroPrice.setText("海鸥价：" + "¥"
				+ MyTools.getMoney(productIfo.getProduct().getPrice()));

		BtnCancle = (Button) skuView.findViewById(R.id.BtnCancle);
		BtnOk = (Button) skuView.findViewById(R.id.BtnOk);
		String temp = productIfo.getProduct().getPic().split(",")[0];
		if (!TextUtils.isEmpty(temp))
			Picasso.with(ctx).load(temp)
					.placeholder(R.drawable.default_loading_back)
					.error(R.drawable.default_loading_back).into(goods_image);
		else
			goods_image.setImageResource(R.drawable.default_loading_back);

		if (saleProperty != null && saleProperty.size() > 0)
		{
			AddView();
			// Rebuilds the prompt and selectParam from the option flags the rows start with.
			getString();
			// 开局初始化 选择方案
			if (saleProperty.size() == 1
					&& saleProperty.get(0).getOption().size() == 1)
			{
				// With exactly one row holding one option, that option is cleared and then toggled
				// on, which selects it and runs the SKU lookup. If BegainInit greyed it for lack
				// of stock, selectAction ignores the tap.
				saleProperty.get(0).getOption().get(0).setSelect(false);
				selectAction(0, 0);
			}
		} else
		{
			// 定死一个单品
			if (productIfo.getSkuProduct() != null
					&& productIfo.getSkuProduct().size() == 1)
			{

				goods_num.inItState((Integer) btnAdd.getTag(), productIfo
						.getSkuProduct().get(0).getBuy_limit(), productIfo
						.getSkuProduct().get(0).getStock());// 购买上限和单品的库存

			}
			// With no sale properties the product has a single fixed SKU at index 0. The counter
			// gets that SKU's limits only when exactly one SKU exists.
			SelectSKUPos = 0;

			select.setVisibility(View.INVISIBLE);
			Stock.setText("(剩余"
					+ productIfo.getSkuProduct().get(SelectSKUPos).getStock()
					+ "件)");

		}
		// 只在第一次打开时设置
		if (is_show_sku)
		{

			// Same rule as in ValueChange, but using product-level promotion info, since no SKU is
			// chosen yet.
			if (productIfo.getProduct().getIs_show_dis_price().equals("1"))
			{
				if (productIfo.getProduct().getPromotionInfo().getPrice() > productIfo
						.getProduct().getDis_price())
				{
					dis_Price.setVisibility(View.VISIBLE);
					dis_Price.setText("分销价: ¥"
							+ MyTools.getMoney(productIfo.getProduct()
									.getDis_price()));
				} else if (productIfo.getProduct().getPromotionInfo().getTag() != null
						&& !productIfo.getProduct().getPromotionInfo().getTag()
								.equals(""))
				{
					dis_Price.setVisibility(View.VISIBLE);
					dis_Price.setText(productIfo.getProduct()
							.getPromotionInfo().getTag()
							+ ": ¥"
							+ MyTools.getMoney(productIfo.getProduct()
									.getPromotionInfo().getPrice()));
				} else
				{
					dis_Price.setVisibility(View.GONE);
				}
			} else
			{
				if (productIfo.getProduct().getPromotionInfo().getTag() != null
						&& !productIfo.getProduct().getPromotionInfo().getTag()
								.equals(""))
				{
					dis_Price.setVisibility(View.VISIBLE);
					dis_Price.setText(productIfo.getProduct()
							.getPromotionInfo().getTag()
							+ ": ¥"
							+ MyTools.getMoney(productIfo.getProduct()
									.getPromotionInfo().getPrice()));
				} else
				{
					dis_Price.setVisibility(View.GONE);
				}
			}

			is_show_sku = false;
		}

	}

	/**
	 * Adds or removes this product from the user's favorites. The trailing 1 and 2 are sent as
	 * they are. Only a "true" reply changes the tag and icon.
	 */
	private void handlerMyFavoriteProduct(final String action)
	{

		showProgress(true);
		final Object[] params = { productID, app.getUserId(), action, 1, 2 };

		ApiHelper.get(ctx, "Item", "handlerMyFavoriteProduct", params,
				new ApiCallBack()
				{

					@Override
					public void receive(Result result)
					{
						dismissProgress();
						if (result.isSuccess())
						{
							if (result.getObj().toString().equals("true"))
							{
								if (action.equals("add"))
								{
									btnFavorite.setTag(1);
									btnFavoriteIcon
											.setBackgroundResource(R.drawable.brand_like);
								} else
								{
									btnFavorite.setTag(0);

									btnFavoriteIcon
											.setBackgroundResource(R.drawable.like_purple);

									// Only when opened with FromFragment does a removal broadcast
									// FreshProductDetail.
									if (getIntent().getIntExtra("FromWhere", -1) == BaseFragment.FromFragment)
									{
										// The broadcast uses a custom action string, so only
										// receivers registered for that string get it.
										Intent intent = new Intent(
												"android.intent.action.BrcoaCast_fresh");
										intent.putExtra("FreshWho", BaseFragment.FreshProductDetail);
										ProductDetailActivity.this
												.sendBroadcast(intent);

									}
								}
							}
						}
					}
				});

	}

	/**
	 * 把颜色标签值放在第一个位置，这样在初始化数据之前处理
	 */
	private void makeColorFist()
	{
		// Swaps the color group into index 0 so the color row is listed first. [size, color,
		// style] becomes [color, size, style]; nothing happens when color is missing or already
		// first.
		if (saleProperty == null || saleProperty.size() <= 0)
			return;

		int fina = -1;
		for (int i = 0; i < saleProperty.size(); i++)
		{
			if (saleProperty.get(i).getField().equals("color"))
			{
				fina = i;
				break;
			}
		}
		if (fina != -1 && fina != 0)
		{
			SaleBean temp1 = saleProperty.get(0);
			saleProperty.set(0, saleProperty.get(fina));
			saleProperty.set(fina, temp1);
		}

	}

	/**
	 * Fills the whole screen from productIfo once the details arrive. The price and promotion
	 * section below runs even when productIfo.getProduct() is null, and then throws into
	 * getProductDetails' catch.
	 */
	private void DealData()
	{


		if (productIfo.getProduct() != null)
		{
			wareHouse.setWareHouseData(productIfo.getWarehouseInfo());

			btnAdd.setEnabled(true);
			layoutShoppingbag.setEnabled(true);

			// 收藏
			if (productIfo.getIsFavorite() == 1)
			{
				// The favorite click handler reads this tag: 1 means remove and 0 means add.
				btnFavorite.setTag(1);
				btnFavoriteIcon
						.setBackgroundResource(R.drawable.brand_like);
			} else
				btnFavorite.setTag(0);

		
			btnFavorite.setVisibility(View.VISIBLE);

			tvName.setText(productIfo.getProduct().getPname());
			tvProductCode.setText(productIfo.getProduct().getPromotion_tips());
			if (!TextUtils.isEmpty(productIfo.getProduct().getPic()))
			{
				// The pager gets one page per comma-separated picture URL, and the dot indicator
				// is hidden when there is only one.
				pager.setAdapter(new ProductDetailPagerAdapter(ctx,
						productIfo.getProduct().getPic().split(",")));

				app_cfindicator.setViewPager(pager);
				app_cfindicator.setCurrentItem(0);
				if (pager.getAdapter().getCount() == 1)
				{
					app_cfindicator.setVisibility(View.INVISIBLE);
				}

			}
			RMB.setText("¥"
					+ MyTools.getMoney(productIfo.getProduct().getMarket_price()));
			// Strikes through the market price so it reads as the former price next to tvPrice.
			RMB.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			RMB.getPaint().setAntiAlias(true);// 抗锯齿

			tvPrice.setText("¥"
					+ MyTools.getMoney(productIfo.getProduct().getPrice()));
			webViewDetail.loadUrl(String.format(Constants.productDetail, productID));
			MLog.e("商品详情", String.format(Constants.productDetail, productID));

			if (productIfo.getProduct().getActivity_end_time() > 0)
			{

				// The end time and server time are in seconds. For an end 1000 s after now the
				// timer runs 1,000,000 ms, ticking every second, and it is created only once per
				// screen.
				long leftTi = productIfo.getProduct().getActivity_end_time()
						- productIfo.getNowTime();
				if (down == null)
				{
					down = new countDown(leftTi * 1000, 1000);
					down.start();
				}
			} else
			{
				leftTime.setVisibility(View.INVISIBLE);
			}
			SaveHistory.getInstance().addToHistory(app.getCache(),
					String.valueOf(productIfo.getProduct().getId()));

			// A negative status or no stock replaces the add button with the sold-out label. The
			// hidden button also keeps the sale-property parsing below from running.
			if (productIfo.getProduct().getStatus() < 0
					|| productIfo.getProduct().getStock() <= 0)
			{
				btnAdd.setVisibility(View.GONE);
				soldout.setVisibility(View.VISIBLE);
			}

			if (productIfo.getProduct().getStatus() == -3)
			{
				showDis.setVisibility(View.VISIBLE);
				addShoppingNum.setVisibility(View.VISIBLE);
				btnAdd.setClickable(false);
				btnAdd.setBackgroundColor(getResources().getColor(
						R.color.color_gray));
				leftTimeCart.SetTime(app.getShoppingCartLeftTime());

				
				// After a retried load, switches later progress back to the dialog style.
				if (porgressType == ProgressType.TypeInside)
				{
					porgressType = ProgressType.TypeDialog;
				}

			}

		}

		// 有属性值
		if (btnAdd.getVisibility() == View.VISIBLE
				&& !TextUtils.isEmpty(productIfo.getSaleProperty()))
		{
			// The color group is moved first before BegainInit runs. With a single group,
			// BegainInit greys out-of-stock values in advance, because limitCheck greys only rows
			// other than the one clicked.
			saleProperty = JSON.parseArray(productIfo.getSaleProperty(),
					SaleBean.class);
			makeColorFist();
			// 初始化值
			BegainInit();
		}

		show_dis_layout.setVisibility(View.VISIBLE);

		if (productIfo.getProduct().getIs_show_dis_price().equals("1"))
		{
			if (productIfo.getProduct().getPromotionInfo().getPrice() > productIfo
					.getProduct().getDis_price())
			{
				dis_layout.setVisibility(View.VISIBLE);
				dis_name.setText("分销价");
				dis_price.setText("￥"
						+ MyTools.getMoney(productIfo.getProduct()
								.getDis_price()));

				// Shows how much the discounted price saves: a price of 150 and a dis price of 120
				// give "￥" plus getMoney(30).
				discount_dis_price
						.setText("￥"
								+ MyTools.getMoney(productIfo.getProduct()
										.getPrice()
										- productIfo.getProduct()
												.getDis_price()));

			} else if (productIfo.getProduct().getPromotionInfo().getTag() != null
					&& !productIfo.getProduct().getPromotionInfo().getTag()
							.equals(""))
			{

				dis_layout.setVisibility(View.VISIBLE);
				dis_name.setText(productIfo.getProduct()
						.getPromotionInfo().getTag());
				dis_price.setText("￥"
						+ MyTools.getMoney(productIfo.getProduct()
								.getPromotionInfo().getPrice()));

				discount_dis_price
						.setText("￥"
								+ MyTools.getMoney(productIfo.getProduct()
										.getPrice()
										- productIfo.getProduct()
												.getPromotionInfo()
												.getPrice()));

			} else
			{
				dis_layout.setVisibility(View.GONE);
			}
		} else
		{
			if (productIfo.getProduct().getPromotionInfo().getTag() != null
					&& !productIfo.getProduct().getPromotionInfo().getTag()
							.equals(""))
			{

				dis_layout.setVisibility(View.VISIBLE);

				dis_name.setText(productIfo.getProduct()
						.getPromotionInfo().getTag());

				dis_price.setText("￥"
						+ MyTools.getMoney(productIfo.getProduct()
								.getPromotionInfo().getPrice()));
				discount_dis_price
						.setText("￥"
								+ MyTools.getMoney(productIfo.getProduct()
										.getPrice()
										- productIfo.getProduct()
												.getPromotionInfo()
												.getPrice()));

			} else
			{
				dis_layout.setVisibility(View.GONE);
			}
		}

		velvevio_price.setText("￥"
				+ MyTools.getMoney(productIfo.getProduct().getPrice()));

		weight.setText(productIfo.getProduct().getWeight() + "kg");

		expense_txt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{

				final DefaultDialog dialog = new DefaultDialog(ProductDetailActivity.this);
				dialog.setDialogTitle("税费说明");
				dialog.setBtnOkColor(getResources().getColor(R.color.color_purple));
				dialog.setBtnOk("知道了");
				// The tax text is built from the product's tax price and the order's free-tax
				// threshold each time the dialog opens.
				dialog.setDescription("普通快递税费实收，由海鸥代收缴。单件应收税费为￥"
						+ productIfo.getProduct().getTax_price()
						+ "，若订单行邮税≤"+productIfo.getFreeTax()+"元则免征。加速快递若产生税费，客户自行缴纳，海鸥不代收。");

				dialog.HideCancleBtn();
				dialog.show();


			}
		});

	}

	/**
	 * 获取网络商品信息
	 */
	private void getProductDetails()
	{
		// Requests product details with the product id and, for a logged-in user, the user id.
		// Otherwise the second slot stays 0.
		showProgress(true);
		int[] params = new int[2];
		params[0] = productID;
		if (app.getUserLoginState())

		{
			params[1] = app.getUserId();
		}
		MLog.e("AFad", "=i商品IDd====" + productID);

		ApiHelper.get(ctx, "Item", "getProductDetails", params, new ApiCallBack()
		{

			@Override
			public void receive(Result result)
			{
				try
				{
					dismissProgress();
					// Success parses the detail, fills the views and only then reveals the
					// content. Failure disables the buttons, hides the content and offers a retry
					// through ErrorHappen.
					if (result.isSuccess())
					{
						productIfo = JSON.parseObject(result.getObj()
								.toString(), DetailBean.class);
						DealData();



						showDis.setVisibility(View.VISIBLE);
						addShoppingNum.setVisibility(View.VISIBLE);
						leftTimeCart.SetTime(app.getShoppingCartLeftTime());

						if (porgressType == ProgressType.TypeInside)
						{
							porgressType = ProgressType.TypeDialog;
						}

					} else
					{
						btnAdd.setEnabled(false);
						layoutShoppingbag.setEnabled(false);
						showDis.setVisibility(View.INVISIBLE);
						addShoppingNum.setVisibility(View.INVISIBLE);

						ErrorHappen(result.getCode(), new DataErrorCallBack()
						{

							@Override
							public void onRetry()
							{
								// The retry switches to the inline progress style, which the
								// success path turns back to the dialog style.
								porgressType = ProgressType.TypeInside;
								getProductDetails();
							}
						});
					}
				} catch (Exception e)
				{
					// Any exception while filling the views is only printed, so a bad response can
					// leave the screen partly filled.
					e.printStackTrace();
				}
			}
		});

	}

	private void addProductToCart()
	{
		showProgress(true);
		// Sends user id, device UUID, the chosen SKU's id and the counter's quantity. SelectSKUPos
		// must point to a valid SKU.
		final Object[] params = { app.getUserId(), MyTools.getUUID(ctx),
				productIfo.getSkuProduct().get(SelectSKUPos).getId(),// SKU的ID
				goods_num.getNum() };

		ApiHelper.get(ctx, "cart", "addProductToCart", params,
				new ApiCallBack()
				{

					@Override
					public void receive(Result result)
					{
						dismissProgress();
						// The sheet closes on every reply, before the outcome is shown.
						SKUdialog.dismiss();
						if (result.isSuccess())
						{

							JSONObject json = JSON.parseObject(result.getObj()
									.toString());
							if (json.containsKey("operationStatus"))
							{
								// 1 is success and negative codes are specific refusals; -7 shows
								// the server's own message. Codes not listed show nothing.
								int status = json.getIntValue("operationStatus");
								switch (status)
								{
								case 0: // 其它
									MyToast("操作失败");
									break;

								case 1:
									// 添加成功
									MyToast("添加成功");
									JSONObject js = JSON.parseObject(json
											.getString("cart"));

									// The cart timer and badge are updated only from the fields
									// present in the returned cart.
									if (js.containsKey("update_time"))
									{
										app.setShoppingCartLeftTime(
												js.getLongValue("nowTime"),
												js.getLongValue("update_time"));
									}

									if (js.containsKey("product_number"))
									{
										app.setBagNum(js
												.getIntValue("product_number"));
										refreshBagNum();
									}

									break;

								case -1:
									MyToast("该商品已经下架");
									break;
								case -2:
									MyToast("你的动作太慢了，已经被人抢光了，下次再来吧！");
									break;
								case -3:
									MyToast("此商品超过单次购买限制");
									break;
								case -4:
									MyToast("购物车总数量超过限制");
									break;
								case -5:
									MyToast("购物车总重量超过限制");
									break;
								case -6:
									MyToast("购物车总金额超过限制");
									break;
								case -7:
									MyToast(json.get("operationMsg"));
									break;
								case -10:
									MyToast("此商品在购物车中已失效");
									break;
								}

							}
						} else
						{
							MyToast(result.getObj().toString());
						}
					}
				});
	}

	/**
	 * Widgets and data for one option row. It owns the row's SkuAdapter and stores the group name
	 * and field that the selection code reads.
	 */
	private class ViewHolder
	{
		private AutoWrapListView list;
		private TextView shopping_num;
		private SkuAdapter adapter;
		private String name;
		private String field;

		public ViewHolder(View view)
		{
			shopping_num = (TextView) view.findViewById(R.id.shopping_num);
			list = (AutoWrapListView) view.findViewById(R.id.list);
			adapter = new SkuAdapter(ctx);
			list.setAdapter(adapter);
			// Registers itself as the row view's tag, which the selection code casts back from
			// skuDisplayContainer's children.
			view.setTag(this);
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String getField()
		{
			return field;
		}

		/**
		 * 设置适配器所属的属性组序号
		 * 
		 * @param index
		 */
		public void setIndex(int index)
		{
			// The row index lives in the adapter and is read back through getIndex.
			if (adapter != null)
				adapter.setIndex(index);
		}

		public int getIndex()
		{
			return adapter.getIndex();
		}

		public void setField(String field)
		{
			this.field = field;
		}
	}

	@Override
	protected void onDestroy()
	{
		// A CountDownTimer keeps ticking until cancelled, so it is stopped here to keep it from
		// updating leftTime after the screen is gone.
		if (down != null)
		{
			down.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful full-screen image result moves the pager, jumping without animation to
		// the page the user left on.
		if (resultCode == Activity.RESULT_OK && data != null)
		{
			switch (requestCode)
			{
			case REQUESTCODE_FullScreen:
				pager.setCurrentItem(
						data.getIntExtra("currentExitPosition", 0), false);
				break;
			}
		}
	}

	private countDown down;

	/**
	 * 活动倒计时
	 */

	private class countDown extends CountDownTimer
	{

		public countDown(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onTick(long millisUntilFinished)
		{

			// 200,000,000 ms gives 200,000 s, or 2.31 days. Two whole days (172,800 s) are
			// removed, leaving 27,200 s, which is 7 h, 33 min and 20 s, so the label reads "剩余2天
			// 07:33:20".
			long time = millisUntilFinished / 1000;

			// Days are split off only when more than one whole day remains. At 108,000 s day is
			// 1.25, so the label reads "剩余30:00:00".
			double day = (time * 1.0) / (24 * 3600) * 1.0;// 剩余天数
			// 有剩余天数时计算
			if ((int) day > 1)
				time -= ((int) day * 24 * 3600);
			int hours = (int) (time / 3600);

			int minutests = (int) ((time - hours * 3600) / 60);
			int secondes = (int) (time - hours * 3600 - minutests * 60);
			String timeStr = "剩余";
			if ((int) day > 1)
				timeStr += (int) day + "天  ";
			if (hours < 10)
				timeStr += "0" + hours;
			else
				timeStr += hours;

			timeStr += ":";

			if (minutests < 10)
				timeStr += "0" + minutests;
			else
				timeStr += minutests;

			timeStr += ":";
			if (secondes < 10)
				timeStr += "0" + secondes;
			else
				timeStr += secondes;
			leftTime.setText(timeStr);
		}

		@Override
		public void onFinish()
		{
			// At zero the countdown label is hidden rather than showing 00:00:00.
			leftTime.setVisibility(View.INVISIBLE);

		}

	}

}
