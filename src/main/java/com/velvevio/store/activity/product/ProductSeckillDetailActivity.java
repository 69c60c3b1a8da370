/*
 * Shows the flash-sale page for one product and lets the user put a chosen SKU into the cart.
 * initData loads the safeguard icons from cached config and requests the SKU detail; the reply
 * becomes productIfo, and DealData uses it to fill the header, images, prices, countdown and
 * detail WebView, and to parse saleProperty. Tapping btnAdd branches on the flash-sale status:
 * "end" opens the normal product page, "waiting" shows a notice, and any other status opens an
 * option picker built by ParperDisSku. In the picker each option click goes through selectAction
 * into limitCheck or RelaseCheck. These keep the option flags, selectParam and SelectSKUPos in
 * step until one in-stock SKU matches and can be added to the cart. btnAdd's tag carries the
 * chosen quantity and btnFavorite's tag carries the favorite state (1 or 0) between handlers.
 */
package com.velvevio.store.activity.product;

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
import com.velvevio.store.adapter.ProductDetailSeckillPagerAdapter;
import com.velvevio.store.adapter.SkuAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.Constants;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.ColorImgBean;
import com.velvevio.store.bean.ConfigBean;
import com.velvevio.store.bean.DetailBean;
import com.velvevio.store.bean.ProductSeckillBean;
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
import com.velvevio.store.wxapi.WXEntryActivity;
import com.maogousoft.actionsheet.ActionSheet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.viewpagerindictor.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProductSeckillDetailActivity extends BaseActivity {

	/**
	 * Request code matched in onActivityResult, where a RESULT_OK reply that carries data moves
	 * the image pager to the returned "currentExitPosition" without animation.
	 */
	public static final int REQUESTCODE_FullScreen = 0X36;

	private ImageButton badgePar;
	private Button btnAdd;
	private TextView tvName;
	private TextView tvProductCode;
	private TextView soldout;
	private TextView tvPrice;

	private TextView RMB;
	private ViewPager pager;
	private CirclePageIndicator app_cfindicator;
	private RelativeLayout btnFavorite;
	private Button btnFavoriteIcon;
	private RelativeLayout layoutShoppingbag;
	/**
	 * Parsed SKU detail, assigned only in the success callback of getProductDetails; the btnAdd
	 * handler, the picker and the cart call all read it and so assume that request has already
	 * succeeded.
	 */
	private DetailBean productIfo;
	private WebView webViewDetail;
	/**
	 * Remaining cart hold time; it is set from app in refreshBagNum and after the details load,
	 * and written back to app in onPause.
	 */
	private TimeTextView  leftTimeCart;
	private BadgeView badgeView;
	/**
	 * Countdown to the activity end time; DealData creates it at most once (only while null) and
	 * onDestroy cancels it.
	 */
	private countDown down;
	private TextView leftTime;

	private ProgressBar loading;
	private Button BtnCancle;
	private Button BtnOk;

	private ActionSheet SKUdialog;
	private LinearLayout skuDisplayContainer;
	private LinearLayout addShoppingNum;

	private TextView Stock;
	private TextView euroPrice;
	private ImageView goods_image;
	private TextView seckill_count;
	private TextView select;
	/**
	 * Sale properties parsed from the detail's saleProperty JSON, with "color" moved to index 0 by
	 * makeColorFist; entry i matches row i of skuDisplayContainer built by AddView, so getString,
	 * RelaseCheck and limitCheck can look up row names by the same index.
	 */
	private List<SaleBean> saleProperty = new ArrayList<SaleBean>();
	
	/**
	 * 保存选择相关的信息
	 * */
	private List<SelectParamBean> selectParam = new ArrayList<SelectParamBean>();
	/**
	 * Index into productIfo.getSkuProduct() of the matched in-stock SKU, or -1 while the choice is
	 * incomplete or unmatched; BtnOk only calls addProductToCart when it is not -1.
	 */
	private int SelectSKUPos = -1;
	private int productID = 0;
	/**
	 * 保存用户默认选择的图片
	 * */
	private String selectImageUrl = "";
	private ImageView express_img;
	private ImageView guansui_img;
	private ImageView drawback_img;
	private ImageView baoyou_img;
	private TextView express_txt;
	private TextView guansui_txt;
	private TextView drawback_txt;
	private TextView baoyou_txt;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int ScreenHeight = 0;

	private RelativeLayout price_layout;

	private ProDetailSeckillTextView prosecktextview;

	private int fade = -1;

	/**
	 * Filled by getSeckillData from the Seckill service reply.
	 */
	ProductSeckillBean productSeckillBean;

	@Override
	protected int getContentView() {
		return R.layout.product_detail_info;
	}

	@Override
	protected void initView() {
		// Universal Image Loader options for the safeguard icons: one placeholder covers loading,
		// empty URI and failure, images are cached in memory and on disk with a 250 ms fade-in,
		// and RGB_565 uses two bytes per pixel instead of four.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_loading_back)
				.showImageForEmptyUri(R.drawable.default_loading_back)
				.showImageOnFail(R.drawable.default_loading_back)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(250, true, true, false))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		actionBar.getBtnAction().setBackgroundResource(R.drawable.share);
		actionBar.getBtnAction().setText("分享");
		actionBar.setTitleLayout(LayoutInflater.from(ctx).inflate(
				R.layout.favorite_item, null));
		scrollState = (TextView) findViewById(R.id.scrollState);
		addShoppingNum= (LinearLayout) findViewById(R.id.addShoppingNum);
		showDis = (ScrollViewContainer) findViewById(R.id.showDis);
		wareHouse= (WareHouseView) findViewById(R.id.wareHouse);
	
		price_layout = (RelativeLayout) findViewById(R.id.price_layout);
		prosecktextview = (ProDetailSeckillTextView) findViewById(R.id.prosecktextview);
		layoutShoppingbag = (RelativeLayout) findViewById(R.id.layoutShoppingbag);
		badgePar = (ImageButton) findViewById(R.id.badgePar);
		// The badge hangs on badgePar and is shown or hidden only by refreshBagNum.
		badgeView = new BadgeView(ctx, badgePar);
		badgeView.setBackgroundResource(R.drawable.point_shape);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setTextSize(10);
		badgeView.setTextColor(ctx.getResources().getColor(R.color.color_white));
		btnAdd = (Button) findViewById(R.id.btnAdd);
		// btnAdd's tag holds the purchase quantity, starting at 1; the GoodsCounter listener
		// overwrites it, and ParperDisSku hands it back as the counter's start value, so a
		// reopened picker keeps the last count.
		btnAdd.setTag((Integer)1);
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

		tvPrice = (TextView) findViewById(R.id.tvPrice);
		RMB = (TextView) findViewById(R.id.RMB);
		tvName = (TextView) findViewById(R.id.tvName);
		tvProductCode = (TextView) findViewById(R.id.tvProductCode);
		pager = (ViewPager) findViewById(R.id.Productimage);
		MyTools.SetHeightEqusWidth(pager);
		app_cfindicator = (CirclePageIndicator) findViewById(R.id.app_cfindicator);
		webViewDetail = (WebView) findViewById(R.id.webViewDetail);
		loading = (ProgressBar) findViewById(R.id.loading);
		// The detail page runs with JavaScript, a wide viewport, a fixed user agent string and no
		// cache. CookieManager is process-wide, so removeAllCookie clears cookies for every
		// WebView in the app, not only this one.
		webViewDetail.getSettings().setJavaScriptEnabled(true);
		webViewDetail.getSettings().setUseWideViewPort(true);
		webViewDetail.getSettings().setUserAgentString("velvevio");
		webViewDetail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webViewDetail.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webViewDetail.getSettings().setBlockNetworkImage(false);
		webViewDetail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		CookieSyncManager.createInstance(ctx);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		webViewDetail.clearCache(true);
		webViewDetail.clearHistory();
		leftTime = (TextView) findViewById(R.id.leftTime);
		btnFavorite = (RelativeLayout) findViewById(R.id.btnFavorite);
		// Kept hidden until DealData sets its tag to 1 or 0, because the click handler casts that
		// tag to Integer and compares it.
		btnFavorite.setVisibility(View.INVISIBLE);
		btnFavoriteIcon = (Button) findViewById(R.id.btnFavoriteIcon);
		leftTimeCart = (TimeTextView) findViewById(R.id.leftTimeCart);
	
		
		
		// Both stay invisible until the details load; the failure path in getProductDetails hides
		// them again.
		showDis.setVisibility(View.INVISIBLE);
		addShoppingNum.setVisibility(View.INVISIBLE);
			
		
	}

	/**
	 * Asks the Seckill service for the flash-sale product of skuId. When sec_price is present, the
	 * plain price block is swapped for prosecktextview in mode 0 for "end", 1 for "starting" and 2
	 * for "waiting"; any other status leaves that view shown but unfilled.
	 */
	private void getSeckillData(String skuId, final String market_price) {
		showProgress(true);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("skuId", skuId);
		Object[] params = { jsonObject.toJSONString() };
		ApiHelper.get(this, "Seckill", "getSeckillingProduct", params,
				new ApiCallBack() {

					@Override
					public void receive(Result result) {
						dismissProgress();

						if (result.isSuccess()) {
							productSeckillBean = JSON.parseObject(result
									.getObj().toString(),
									ProductSeckillBean.class);
							if(productSeckillBean.getSec_price()!=null){
								price_layout.setVisibility(View.GONE);
								prosecktextview.setVisibility(View.VISIBLE);
								if(productSeckillBean.getStatus().equals("end")){
									prosecktextview.setSeckillData(0,productSeckillBean,market_price);
								}else if(productSeckillBean.getStatus().equals("starting")){
									prosecktextview.setSeckillData(1,productSeckillBean,market_price);	
								}else if(productSeckillBean.getStatus().equals("waiting")){
									prosecktextview.setSeckillData(2,productSeckillBean,market_price);					
								}
							
							}
							
							}
							
						}	
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stores the cart countdown's remaining time in app so other screens can continue it;
		// refreshBagNum reads it back on resume.
		app.updateTime(leftTimeCart.getLeftTime());
	}

	@Override
	protected void initListener() {

		// Cases 1 and 2 swap the hint text and arrow of scrollState; setBounds is needed because
		// setCompoundDrawables draws nothing for a drawable without bounds. Cases 3 and 4 only
		// log.
		showDis.setOnScrollListener(new ScrollViewContainer.onScrollViewAction() {

			@Override
			public void ScroollState(int whichWay) {
				switch (whichWay) {
				case 1:
					// 顶部视图开始滑动
					MLog.e("滑动", "顶部视图开始滑动");
					scrollState.setText(R.string.str_scrollUp);
					Drawable drawableup = ctx.getResources().getDrawable(
							R.drawable.arrow_down);
					drawableup.setBounds(0, 0,
							drawableup.getIntrinsicWidth(),
							drawableup.getIntrinsicHeight());
					scrollState.setCompoundDrawables(null, null, drawableup,
							null);
					break;
				case 2:
					MLog.e("滑动", "顶部视图结束滑动");
					scrollState.setText(R.string.str_scrollDown);
					Drawable drawablup = ctx.getResources().getDrawable(
							R.drawable.arrow_up);
					drawablup.setBounds(0, 0,
							drawablup.getIntrinsicWidth(),
							drawablup.getIntrinsicHeight());
					scrollState.setCompoundDrawables(null, null, drawablup,
							null);
					break;
				case 3:
					MLog.e("滑动", "底部视图开始滑动");
					// 底部开始滑动
					break;
				case 4:
					MLog.e("滑动", "底部视图结束滑动");
					// 底部 结束滑动
					break;
				}

			}
		});
		layoutShoppingbag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing cart activity in the task forward and
				// finishes the activities above it, instead of stacking a second copy.
				startActivity(new Intent(ctx, ShoppingCartActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		btnFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tag 1 means the product is a favorite, so a tap removes it, and any other tag
				// adds it; users who are not logged in are sent to WXEntryActivity instead.
				if (app.getUserLoginState()) {
					if (((Integer)v.getTag())==1) {
						handlerMyFavoriteProduct("remove");
					} else {
						handlerMyFavoriteProduct("add");
					}
				} else {
					startActivity(new Intent(ctx, WXEntryActivity.class));
				}
			}
		});
		
		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {

			@Override
			public void onClick() {
				// Shares by the Intent_ProductId extra, which is 0 when the intent lacks it.
				Object[] params = new Object[] {getIntent().getIntExtra("Intent_ProductId", 0)};
				getShareData(params, "Item", "getShareProductData");
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status "end" opens the normal ProductDetailActivity for the same product id and
				// "waiting" only shows a notice; every other status, "starting" included, opens
				// the option picker.
				if(productIfo.getSeckillInfo().getStatus().equals("end")){
					Intent intent = new Intent(ctx, ProductDetailActivity.class);
					intent.putExtra("Intent_ProductId",
							getIntent().getIntExtra("Intent_ProductId", 0));
					startActivity(intent);
				}else if(productIfo.getSeckillInfo().getStatus().equals("waiting")){
					MyToast("秒杀未开始，敬请期待");			
				}else{
					ShowSKUDisplay();
				}
				
			}
		});

		webViewDetail.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean is_load = true;
				MLog.e("load_url", "=====url====" + url + "====is_load======");
				// Returning true keeps the WebView from loading the link itself. Item links open
				// the product's detail and list links open the matching activity list. Other
				// links, and links whose number cannot be read, follow the default handling.
				try {
					// "item" is tested first, so a URL that contains both words opens a product
					// rather than a list. Any RuntimeException from getNumbers or parseInt, such
					// as a non-numeric id, falls to the default handling in the catch block.
					if (url.contains("item")) {
						Intent intent = new Intent(ctx,
								ProductDetailActivity.class);
						intent.putExtra("Intent_ProductId",
								Integer.parseInt(getNumbers(url, "item")));
						startActivity(intent);
					} else if(url.contains("list")){
						// 根据链接中的活动id 打开对应的活动列表
						getActivityInfoById(Integer.parseInt(getNumbers(url, "list")));
					}else{
						is_load = super.shouldOverrideUrlLoading(view, url);
					}
				} catch (RuntimeException e) {
					is_load = super.shouldOverrideUrlLoading(view, url);
				}
				return is_load;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 在这里进行处理 加载完之后的动作
				try {
					// The spinner shown in onPageStarted is hidden again here.
					loading.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try {
					// 在这里处理 加载开始的动作
					loading.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the activity by id for the current user and opens ProductListActivity with the
	 * parsed TeMaiBean; on failure it only dismisses the progress.
	 */
	private void getActivityInfoById(int Catid) {
		showProgress(true);
		Object[] params = new Object[]{Catid,app.getUserId()};
		ApiHelper.get(ctx, "Item", "getActivityInfoById", params, new ApiCallBack() {
			
			@Override
			public void receive(Result result) {
				dismissProgress();
				if(result.isSuccess()){
					TeMaiBean teMaiBean =JSON.parseObject(result.getObj().toString(),TeMaiBean.class) ;
					MLog.e("page_sta","==list======="+result.getObj().toString()+"=====bean===="+teMaiBean.getId());
					Intent intent = new Intent(ctx,ProductListActivity.class);
					intent.putExtra("TeMaiBean", teMaiBean);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Takes the text between the last "<item>-" and the character before the last "htm". For a URL
	 * ending "item-123.htm" with item "item", start lands on '1' and end on '.', giving "123". If
	 * "htm" is absent end is -2 and substring throws, which the WebView callback catches.
	 */
	public String getNumbers(String content, String item) {
		int start = content.lastIndexOf(item + "-") + item.length() + 1;
		int end = content.lastIndexOf("htm") - 1;
		return content.substring(start,end);
	}

	private void refreshBagNum() {
		// A count of 0 hides the badge, 5 shows "5" and 120 shows "99+".
		if(app.getBagNum() != 0){
			if(app.getBagNum() > 99){
				badgeView.setText("99+");
			}else{		
				badgeView.setText(""+app.getBagNum()+"");
			}
			badgeView.show();										
		}else{	
			badgeView.hide();							
		}
		leftTimeCart.SetTime(app.getShoppingCartLeftTime());
	}

	@Override
	protected void onResume() {
		// Set before super.onResume() so the flag is already true when the base class's onResume
		// runs.
		isNeedGetCartIfo = true;
		super.onResume();
		refreshBagNum();
	}

	@Override
	protected void initData() {
		// Only the first four entries of the cached safeguard icon list are shown, so that list
		// must hold at least four items or get() throws IndexOutOfBoundsException.
		productID = getIntent().getIntExtra("Intent_ProductId", 0);
		ConfigBean configBean = Config.getConfigData(app.getCache());
		SafeguardIconListBean safeguardIconListBean = JSON.parseObject(configBean.getSafeguardIcon().toString(), SafeguardIconListBean.class);
			imageLoader.displayImage(safeguardIconListBean.getList().get(0).getIcon(), express_img, options);
			imageLoader.displayImage(safeguardIconListBean.getList().get(1).getIcon(), guansui_img, options);
			imageLoader.displayImage(safeguardIconListBean.getList().get(2).getIcon(), drawback_img, options);
			imageLoader.displayImage(safeguardIconListBean.getList().get(3).getIcon(), baoyou_img, options);
			express_txt.setText(safeguardIconListBean.getList().get(0).getTitle());
			guansui_txt.setText(safeguardIconListBean.getList().get(1).getTitle());
			drawback_txt.setText(safeguardIconListBean.getList().get(2).getTitle());
			baoyou_txt.setText(safeguardIconListBean.getList().get(3).getTitle());
		getProductDetails();
	}

	/**
	 * The picker view is rebuilt on every opening, but the option beans in saleProperty and the
	 * entries in selectParam are kept, so earlier choices reappear selected.
	 */
	private void ShowSKUDisplay() {
		ParperDisSku();
		SKUdialog = new ActionSheet(ctx);
		SKUdialog.setCanclebtnVisibility(View.GONE);
		SKUdialog.addView(skuView);

		BtnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SKUdialog.dismiss();
			}
		});

		BtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SelectSKUPos != -1) {
					addProductToCart();
				} else {
					// With no matched SKU, getString rebuilds the prompt that names the properties
					// still unchosen, and that text is shown as the toast.
					MyToast(getString());
				}
			}
		});
	}

	/**
	 * Shows the matched SKU's stock and price, limits the counter to that SKU's buy_limit and
	 * stock, and writes the chosen option names into select.
	 */
	private void ValueChange() {
		if (SelectSKUPos != -1) {
			SkuChildBean temp = productIfo.getSkuProduct().get(SelectSKUPos);
			Stock.setText("(剩余" + temp.getStock() + "件)");
			euroPrice.setText("秒杀价：¥" + temp.getPrice());
			goods_num.inItState(temp.getBuy_limit(), temp.getStock());
			getAttentionStr();
		}
	}

	private String getString() {
		// Complete case: every row has an entry in selectParam and SelectSKUPos is in range, so
		// the SKU's values are shown. Otherwise the prompt lists the name of each row with no
		// enabled selected option, for example only the size name when color is chosen but size is
		// not, and the counter limits are lifted. isHaveSelect also records any selected option
		// into selectParam as it checks.
		if (selectParam.size() == skuDisplayContainer.getChildCount()
				&& SelectSKUPos != -1
				&& SelectSKUPos < productIfo.getSkuProduct().size()) {
			ValueChange();
		} else {
			String temp = "请选择";
			for (int i = 0; i < skuDisplayContainer.getChildCount(); i++) {
				ViewHolder holder = (ViewHolder) skuDisplayContainer
						.getChildAt(i).getTag();
				if (isHaveSelect(holder.adapter.getList(), holder.getField(),
						holder.getName()) == -1) {

					temp += saleProperty.get(i).getName() + " ";
				}
			}
			if (!TextUtils.isEmpty(temp)) {
				goods_num.inItState(Integer.MAX_VALUE, Integer.MAX_VALUE);
				select.setText(temp);
			}else{			
				select.setVisibility(View.INVISIBLE);			
			}
		}

		if (!TextUtils.isEmpty(selectImageUrl)) {
			Picasso.with(ctx).load(selectImageUrl)
					.placeholder(R.drawable.default_loading_back)
					.error(R.drawable.default_loading_back).into(goods_image);
		}
		return select.getText().toString();
	}

	/**
	 * 这个方法要注意提前判断
	 * */
	private void ClearAllSelect(List<SaleOptionBean> options, int pos,
			boolean isclick) {
		// With isclick, every enabled option except pos is deselected and disabled ones keep their
		// flags. Without it, pos is ignored and every disabled option is re-enabled, while select
		// flags stay as they are.
		for (int i = 0; i < options.size(); i++) {
			SaleOptionBean bean = options.get(i);
			if (isclick) {
				if (pos != i) {

					if (bean.isEnable()) {
						bean.setSelect(false);
					}
				}
			} else {
				if (!bean.isEnable()) {
					bean.setEnable(true);
				}
			}
		}
	}

	private void findColorPicURL(int value, ImageView iconImg) {
		boolean isFind = false;
		for (ColorImgBean element : productIfo.getColorImg()) {
			// Every matching color entry reloads the picture, so the last match wins; with no
			// match the first of the comma-separated product pictures is used.
			if (element.getColorValue() == value) {
				// 以值去比对 然后显示图片
				isFind = true;
				selectImageUrl = element.getColorUrl();
				Picasso.with(ctx).load(selectImageUrl)
						.placeholder(R.drawable.default_loading_back)
						.error(R.drawable.default_loading_back)
						.into(goods_image);
			}
		}

		if (!isFind) {
			selectImageUrl = productIfo.getProduct().getPic().split(",")[0];
			Picasso.with(ctx).load(selectImageUrl)
					.placeholder(R.drawable.default_loading_back)
					.error(R.drawable.default_loading_back).into(goods_image);
		}
	}

	/**
	 * 用于在 skuProduct的属性中 定位 是否包含指定的value-fiel值 并获得这个属性的value 主要用于颜色SKU的定位
	 * */
	private int findProperty(int Value, List<SkuPropertyBean> property,
			String field) {
		// With Value -1 it returns the value of the first property whose field matches. Otherwise
		// it returns Value only if a property of that field has exactly that value. For properties
		// [{size,3}], (-1, size) gives 3 and (4, size) gives -1. It also returns -1 for a null or
		// empty list, so a real value of -1 reads as not found.
		int i = -1;
		if (property == null || property.size() == 0)
			return i;

		for (SkuPropertyBean element : property) {
			if (element.getField().equals(field)) {
				if (Value == -1) {
					// 粗略判断
					return element.getValue();
				} else {
					// 精确判断值
					if (element.getValue() == Value) {
						return element.getValue();
					}
				}
			}
		}
		return i;
	}

	/**
	 * 整个SKU中库存不可售的value
	 * */
	private List<String> findCanNotChoseVale(String field) {
		// Collects, as strings without repeats, the field values of SKUs with stock of zero or
		// less; the result is null when there is no SKU list. BegainInit uses it only when there
		// is a single sale property.
		List<String> list = null;
		if (productIfo.getSkuProduct() != null
				&& productIfo.getSkuProduct().size() > 0) {
			list = new ArrayList<String>();
			int Value;
			for (SkuChildBean sku : productIfo.getSkuProduct()) {
				if (sku.getStock() <= 0) {
					Value = findProperty(-1, sku.getProperty(), field);
					if (Value != -1 && Value != -1
							&& !list.contains(String.valueOf(Value))) {
						list.add(String.valueOf(Value));
					}
				}
			}
		}
		return list;
	}

	/**
	 * 某个签持有值的对应其他sku中不可售的属性值
	 * */
	private List<String> findCanNotChoseVale(int value, String filed, String field2) {

		// For each out-of-stock SKU that has value on filed, collects its field2 value. With SKU
		// (color 1, size 10) at stock 0 and (color 1, size 11) at stock 5, the call (1, color,
		// size) gives ["10"].
		List<String> list = null;
		if (productIfo.getSkuProduct() != null
				&& productIfo.getSkuProduct().size() > 0) {

			list = new ArrayList<String>();
			int Value;

			for (SkuChildBean sku : productIfo.getSkuProduct()) {
				if (sku.getStock() <= 0) {
					Value = findProperty(value, sku.getProperty(), filed);
					if (Value != -1) {
						Value = findProperty(-1, sku.getProperty(), field2);
						if (Value != -1
								&& !list.contains(String.valueOf(Value))) {
							list.add(String.valueOf(Value));
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * return return true if make action happen return false if make action
	 * doNot happen
	 * */
	private boolean MakeDisableHappen(List<SaleOptionBean> options,
			List<String> limite) {
		// Returns false and leaves the options alone when there are no options or no limit list.
		// Otherwise it first re-enables every option, which undoes limits set for an earlier
		// choice, then disables and deselects each option whose value is listed, and returns true
		// so the caller refreshes the adapter.
		if (options == null || options.size() == 0 || limite == null)
			return false;
		// 清楚所有可见选择
		ClearAllSelect(options, -1, false);

		// 对应选项禁用
		for (SaleOptionBean opt : options) {
			if (limite.contains(String.valueOf(opt.getValue()))) {
				opt.setEnable(false);
				opt.setSelect(false);
			}
		}
		return true;
	}

	private void AddToSelect(SelectParamBean bean) {
		// Replaces the entry that has the same field, or appends one, so each field has at most
		// one entry.
		boolean isHave = false;
		if (selectParam.size() > 0) {
			// 找出那个已经始化的属性值
			for (int i = 0; i < selectParam.size(); i++) {
				if (selectParam.get(i).getField().equals(bean.getField())) {
					selectParam.set(i, bean);
					isHave = true;
					break;
				}
			}
		}

		if (!isHave) {
			selectParam.add(bean);
		}
	}

	private int isHaveSelect(List<SaleOptionBean> options, String filed,
			String name) {
		// Returns the value of the first option that is both enabled and selected, and records it
		// through AddToSelect; a disabled option counts as unselected even if its select flag is
		// set, giving -1.
		int value = -1;
		for (SaleOptionBean opt : options) {
			if (opt.isEnable()) {
				if (opt.isSelect()) {
					AddToSelect(new SelectParamBean(filed, name, opt.getName(),
							opt.getValue()));
					value = opt.getValue();
					break;
				}
			}
		}
		return value;
	}

	/**
	 * Drops the entries whose field and value both match the deselected option.
	 */
	private void RemoveSelect(String filed, int Value) {
		// 将相对应的选择项去除
		for (int i = 0; i < selectParam.size(); i++) {
			SelectParamBean param = selectParam.get(i);
			if (param.getField().equals(filed) && param.getValue() == Value) {
				selectParam.remove(i);
			}
		}
	}

	private void getAttentionStr() {
		String temp = "";
		// Each chosen option name is quoted and followed by a space, e.g. names Red and M give
		// "Red" "M"; with no entries the prompt text is left unchanged.
		if (selectParam.size() > 0) {
			for (SelectParamBean element : selectParam) {
				temp += "\"" + element.getNameChild() + "\" ";
			}
		}
		if (!TextUtils.isEmpty(temp))
			select.setText(temp);
	}

	/**
	 * 通过很多筛选条件 后 定位出对应的sku库存
	 * */
	private int findSkuSelectPos() {
		// Returns the first SKU with stock above zero where every property matches a selectParam
		// entry by field and value. isFind is sized by the number of sale properties, so a SKU
		// with fewer properties leaves false slots and is skipped. A SKU with more properties
		// overruns the array; the exception is caught, a notice is shown and -1 is returned.
		int pos = -1;
		try {
			for (int i = 0; i < productIfo.getSkuProduct().size(); i++) {
				if (productIfo.getSkuProduct().get(i).getStock() > 0) {
					boolean[] isFind = new boolean[saleProperty.size()];
					if (productIfo.getSkuProduct().get(i).getProperty() != null						
					&&productIfo.getSkuProduct().get(i).getProperty().size()>0) {
						for (int j = 0; j < productIfo.getSkuProduct().get(i)
								.getProperty().size(); j++) {
							SkuPropertyBean temp = productIfo.getSkuProduct()
									.get(i).getProperty().get(j);
							for (SelectParamBean bean : selectParam) {
								if (temp.getField().equals(bean.getField())) {
									if (temp.getValue() == bean.getValue()) {
										isFind[j] = true;
										break;
									}
								}
							}
						}
					}
					boolean isOk = true;
					for (boolean found : isFind) {
						if (!found) {
							isOk = false;
							break;
						}
					}
					if (isOk) {
						pos = i;
						break;
					}
				}
			}
		} catch (Exception e) {
			MyToast("数据SKU有问题");
		}
		return pos;
	}

	/**
	 * 松绑
	 * */
	private void RelaseCheck(int group, String Filed, int value) {
		// Runs after an option is deselected: the plain product price returns, the choice leaves
		// selectParam and SelectSKUPos goes back to -1. Every other row has its disabled options
		// re-enabled, while the clicked row keeps its own. If any row now lacks a choice, the
		// prompt lists those rows and the counter limits are lifted.
		boolean isShould = false;
		String att = "请选择";
		// 基准价格重新显示
		euroPrice.setText("秒杀价：¥"
				+ MyTools.getMoney(productIfo.getProduct().getPrice()));
		RemoveSelect(Filed, value);

		SelectSKUPos = -1;
		// 这个时候需要进行总体恢复
		for (int i = 0; i < skuDisplayContainer.getChildCount(); i++) {
			ViewHolder holder = (ViewHolder) skuDisplayContainer.getChildAt(i)
					.getTag();
			if (i != group) {
				ClearAllSelect(holder.adapter.getList(), -1, false);
				holder.adapter.notifyDataSetChanged();
			}
			if (isHaveSelect(holder.adapter.getList(), holder.getField(),
					holder.getName()) == -1) {
				isShould = true;
				att += saleProperty.get(i).getName() + " ";
			}
		}

		if (isShould) {
			goods_num.inItState(Integer.MAX_VALUE, Integer.MAX_VALUE);
			select.setText(att);
		}

	}

	/**
	 * Runs after value is chosen in row Group: that row records the choice, and each other row has
	 * options disabled whose combination with value is out of stock. Those limits reflect only
	 * this latest value because MakeDisableHappen re-enables first. Only when every row has a
	 * choice is a SKU looked up; if none matches, SelectSKUPos stays -1 and the text is left as it
	 * was.
	 */
	private void limitCheck(int Group, String Filed, int value) {
		boolean isShould = true;
		String att = "请选择";
		for (int i = 0; i < skuDisplayContainer.getChildCount(); i++) {
			ViewHolder holder = (ViewHolder) skuDisplayContainer.getChildAt(i)
					.getTag();
			if (i == Group) {
				isHaveSelect(holder.adapter.getList(), holder.getField(),
						holder.getName());
			} else {
				if (MakeDisableHappen(
						holder.adapter.getList(),
						findCanNotChoseVale(value, Filed, holder.getField()))) {
					holder.adapter.notifyDataSetChanged();
				}
				if (isHaveSelect(holder.adapter.getList(), holder.getField(),
						holder.getName()) == -1) {
					isShould = false;
					att += saleProperty.get(i).getName() + " ";
				}
			}
		}
		if (isShould && selectParam.size() == skuDisplayContainer.getChildCount()) {
			SelectSKUPos = findSkuSelectPos();
			if (SelectSKUPos != -1) {
				ValueChange();
			}
		} else {

			goods_num.inItState(Integer.MAX_VALUE, Integer.MAX_VALUE);
			select.setText(att);
		}
	}

	private void selectAction(int group, int position) {
		// The row index comes from the clicked item view's tag. A click on a disabled option is
		// ignored; otherwise the other options in the row are cleared and the clicked one is
		// toggled. Selecting a color updates the picture and calls limitCheck, while deselecting
		// restores the first product picture and calls RelaseCheck.
		ViewHolder holder = (ViewHolder) skuDisplayContainer.getChildAt(group)
				.getTag();
		if (holder != null) {
			if (holder.adapter.getList().get(position).isEnable()) {
				// 不可用的选项点击无效
				ClearAllSelect(holder.adapter.getList(), position, true);
				boolean isCheck = false;
				if (holder.adapter.getList().get(position).isSelect()) {
					holder.adapter.getList().get(position).setSelect(false);
				} else {
					isCheck = true;
					holder.adapter.getList().get(position).setSelect(true);
				}
				// 适配不可用
				holder.adapter.getList().get(position).setEnable(true);
				holder.adapter.notifyDataSetChanged();
				if (isCheck) {
					if (holder.getField().equals("color")
							&& productIfo.getColorImg() != null
							&& productIfo.getColorImg().size() > 0) {
						findColorPicURL(holder.adapter.getList()
								.get(position).getValue(), goods_image);
					}
					limitCheck(group, holder.getField(), holder.adapter
							.getList().get(position).getValue());
				} else {
					if (holder.getField().equals("color")) {
						selectImageUrl = productIfo.getProduct().getPic()
								.split(",")[0];
						Picasso.with(ctx).load(selectImageUrl)
								.placeholder(R.drawable.default_loading_back)
								.error(R.drawable.default_loading_back)
								.into(goods_image);
					}
					RelaseCheck(group, holder.getField(), holder.adapter
							.getList().get(position).getValue());
				}
			}
		}
	}

	/**
	 * 通过对sku初始化 来处理其他属性禁用的开始 比如：当剩下一种属性的时候 剩余的属性库存不足 就要进行禁用
	 * */
	private void BegainInit() {
		// With a single sale property no other row can trigger limitCheck, so out-of-stock options
		// are disabled here in advance.
		if (saleProperty != null && saleProperty.size() == 1) {
			// 如果只有一个销售属性那么就要计算当前属性 其他禁用的项目
			MakeDisableHappen(saleProperty.get(0).getOption(),
					findCanNotChoseVale(saleProperty.get(0).getField()));
		}
	}

	private void AddView() {
		// One row per sale property; each adapter is given the property's own option beans, so
		// flag changes in the beans show after notifyDataSetChanged.
		for (int i = 0; i < saleProperty.size(); i++) {
			View child = LayoutInflater.from(ctx).inflate(
					R.layout.sku_dis_item, null);
			ViewHolder holder = new ViewHolder(child);
			// 始化文字
			holder.shopping_num.setText(saleProperty.get(i).getName());
			holder.setName(saleProperty.get(i).getName());
			holder.setField(saleProperty.get(i).getField());
			holder.setIndex(i);
			holder.adapter.setList(saleProperty.get(i).getOption());
			holder.list
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							selectAction((Integer) view.getTag(), position);
						}
					});
			child.setTag(holder);
			skuDisplayContainer.addView(child);
		}
	}

	private void ParperDisSku() {
		// Builds a fresh picker view and rebinds every picker field, so references from an earlier
		// opening are replaced.
		skuView = LayoutInflater.from(ctx).inflate(R.layout.sku_dis, null);
		goods_image = (ImageView) skuView.findViewById(R.id.goods_image);
		seckill_count = (TextView) skuView.findViewById(R.id.seckill_count);
		euroPrice = (TextView) skuView.findViewById(R.id.euroPrice);
		Stock = (TextView) skuView.findViewById(R.id.Stock);
		Stock.setVisibility(View.GONE);
		select = (TextView) skuView.findViewById(R.id.select);
		skuDisplayContainer = (LinearLayout) skuView
				.findViewById(R.id.skuDisplay);
		goods_num = (GoodsCounter) skuView.findViewById(R.id.goods_num);
		// The purchase-limit banner appears only while the status ends with "starting".
		if(productIfo.getSeckillInfo().getStatus()!=null&&productIfo.getSeckillInfo().getStatus().endsWith("starting")){
			seckill_count.setVisibility(View.VISIBLE);
			seckill_count.setText("限时秒杀，限购"+productIfo.getSeckillInfo().getSec_limit()+"件");
		}
		goods_num.inItState(((Integer)btnAdd.getTag()),Integer.MAX_VALUE, Integer.MAX_VALUE);
		goods_num.setNumChangeListenter(new GoodsCounter.NumChange() {
			
			@Override
			public void OnNumChange(View view, boolean isAdd, int num) {
				btnAdd.setTag(num);
			}
		});
		BtnCancle = (Button) skuView.findViewById(R.id.BtnCancle);
		BtnOk = (Button) skuView.findViewById(R.id.BtnOk);

		String temp = productIfo.getProduct().getPic().split(",")[0];
		if (!TextUtils.isEmpty(temp)) {
			Picasso.with(ctx).load(temp)
					.placeholder(R.drawable.default_loading_back)
					.error(R.drawable.default_loading_back).into(goods_image);
		} else {
			goods_image.setImageResource(R.drawable.default_loading_back);
		}
		
		// sec_price must be a numeric string, since parseDouble throws on null or other text.
		euroPrice.setText("秒杀价：¥"
				+ MyTools.getMoney(Double.parseDouble(productIfo.getSeckillInfo().getSec_price())));
		if (saleProperty != null && saleProperty.size() > 0) {

			// 通过相关数据 模拟出UI
			AddView();
			getString();
			// For a single property with one option the flag is cleared first, because
			// selectAction toggles it; the call then turns it on and runs limitCheck, so that
			// option is chosen automatically.
			if (saleProperty.size() == 1
					&& saleProperty.get(0).getOption().size() == 1) {
				saleProperty.get(0).getOption().get(0).setSelect(false);
				selectAction(0, 0);
			}
		} else {
			// Without sale properties the first SKU is the purchase: SelectSKUPos is fixed at 0 so
			// BtnOk can add it at once, which requires at least one SKU. With exactly one SKU the
			// counter is held to its buy_limit and stock.
			if (productIfo.getSkuProduct() != null
					&& productIfo.getSkuProduct().size() == 1) {
				// 如果是单一库存 情况便要限制库存出现 以限购的来配置
				goods_num.inItState(
						(Integer)btnAdd.getTag(),
						productIfo.getSkuProduct().get(0).getBuy_limit(),
						productIfo.getSkuProduct().get(0).getStock());
			}
			SelectSKUPos = 0;
			select.setVisibility(View.INVISIBLE);
			Stock.setText("(剩余"
					+ productIfo.getSkuProduct().get(SelectSKUPos).getStock()
					+ "件)");
		}
	}

	private void handlerMyFavoriteProduct(final String action) {
		showProgress(true);
		// Sends the product id, user id, "add" or "remove" and two fixed integers; the icon and
		// tag change only when the reply object reads "true".
		Object[] params = { productID, app.getUserId(), action, 1, 2 };
		ApiHelper.get(ctx, "Item", "handlerMyFavoriteProduct", params,
				new ApiCallBack() {

					@Override
					public void receive(Result result) {
						dismissProgress();
						if (result.isSuccess()) {
							if (result.getObj().toString().equals("true")) {
								if (action.equals("add")) {
									btnFavorite.setTag((Integer) 1);
									btnFavoriteIcon
											.setBackgroundResource(R.drawable.like_solid);
								} else {
									btnFavorite.setTag((Integer) 0);
									btnFavoriteIcon
											.setBackgroundResource(R.drawable.like_purple);
									// Only a page opened with FromFragment broadcasts a refresh
									// after a removal.
									if (getIntent().getIntExtra("FromWhere", -1) == BaseFragment.FromFragment) {
										Intent intent = new Intent(
												"android.intent.action.BrcoaCast_fresh");
										intent.putExtra(
												"FreshWho",
												BaseFragment.FreshProductDetail);
										sendBroadcast(intent);
									}
								}
							}
						}
					}
				});
	}

	// 将颜色放到第0列去
	private void makeColorFist() {
		// Swaps the "color" property into index 0 rather than shifting the others, e.g. [size,
		// material, color] becomes [color, material, size]; nothing changes when color is absent
		// or already first.
		if (saleProperty == null || saleProperty.size() <= 0) {
			return;
		}
		int fina = -1;
		for (int i = 0; i < saleProperty.size(); i++) {
			if (saleProperty.get(i).getField().equals("color")) {
				fina = i;
				break;
			}
		}
		if (fina != -1 && fina != 0) {
			// 交换位置
			SaleBean temp1 = saleProperty.get(0);
			saleProperty.set(0, saleProperty.get(fina));
			saleProperty.set(fina, temp1);
		}
	}

	private void DealData() {
		// Everything in this block depends on getProduct() being present; the sale properties
		// below are parsed only while btnAdd is still visible, so a sold-out product gets no
		// picker data.
		if (productIfo.getProduct() != null) {
			wareHouse.setWareHouseData(productIfo.getWarehouseInfo());
      btnAdd.setEnabled(true);
			layoutShoppingbag.setEnabled(true);
			if (productIfo.getIsFavorite() == 1) {
				btnFavorite.setTag((Integer) 1);
				btnFavoriteIcon.setBackgroundResource(R.drawable.like_solid);
			} else {
				btnFavorite.setTag((Integer) 0);
			}
			btnFavorite.setVisibility(View.VISIBLE);
			tvName.setText(productIfo.getProduct().getPname());
			tvProductCode.setText(productIfo.getProduct().getPromotion_tips());
			if (!TextUtils.isEmpty(productIfo.getProduct().getPic())) {
				// The picture string is split on commas into pager pages; the indicator is hidden
				// when there is only one image.
				pager.setAdapter(new ProductDetailSeckillPagerAdapter(ctx,
						productIfo.getProduct().getPic().split(",")));
				app_cfindicator.setViewPager(pager);
				app_cfindicator.setCurrentItem(0);
				if (pager.getAdapter().getCount() == 1) {
					app_cfindicator.setVisibility(View.INVISIBLE);
				}
			}

			RMB.setText("¥"
					+ MyTools.getMoney(productIfo.getProduct()
							.getMarket_price()));
			// setFlags replaces all paint flags, so anti-aliasing is set again together with
			// strike-through for the crossed-out market price.
			RMB.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			RMB.getPaint().setAntiAlias(true);
			tvPrice.setText("¥"
					+ MyTools.getMoney(productIfo.getProduct().getPrice()));

			webViewDetail.loadUrl(String.format(Constants.productDetail,
					productID));
			MLog.e("商品详情",
					String.format(Constants.productDetail, productID));
			if (productIfo.getProduct().getActivity_end_time() > 0) {
				// 设置剩余时间倒计时
				long leftTi = productIfo.getProduct().getActivity_end_time()
						- productIfo.getNowTime();
				if (down == null) {
					down = new countDown(leftTi * 1000, 1000);
					down.start();
				}
			} else {
				// 隐藏剩余时间框
				leftTime.setVisibility(View.INVISIBLE);
			}
			SaveHistory.getInstance().addToHistory(app.getCache(),
					String.valueOf(productIfo.getProduct().getId()));
			// A negative status or no stock swaps btnAdd for the sold-out label.
			if (productIfo.getProduct().getStatus() < 0
					|| productIfo.getProduct().getStock() <= 0) {
				btnAdd.setVisibility(View.GONE);
				soldout.setVisibility(View.VISIBLE);
			}
		}

		if (btnAdd.getVisibility() == View.VISIBLE) {
			if (!TextUtils.isEmpty(productIfo.getSaleProperty())) {
				saleProperty = JSON.parseArray(productIfo.getSaleProperty(),
						SaleBean.class);
				makeColorFist();
				BegainInit();
			}
		}
    
    	// Status "end" sets the normal buy label, "starting" the flash-sale label, and "waiting"
    	// the same label on a grey button; the click handler still decides what a tap does.
    	if(productIfo.getSeckillInfo().getSec_price()!=null){
				price_layout.setVisibility(View.GONE);
				prosecktextview.setVisibility(View.VISIBLE);
		  if(productIfo.getSeckillInfo().getStatus().equals("end")){
		  	prosecktextview.setSeckillData(0,productIfo.getSeckillInfo(),""+productIfo.getProduct().getMarket_price());
		  	btnAdd.setText("立即购买");
		  }else if(productIfo.getSeckillInfo().getStatus().equals("starting")){
		  	prosecktextview.setSeckillData(1,productIfo.getSeckillInfo(),""+productIfo.getProduct().getMarket_price());	
		  	btnAdd.setText("立即参加秒杀");
		  }else if(productIfo.getSeckillInfo().getStatus().equals("waiting")){
		  	prosecktextview.setSeckillData(2,productIfo.getSeckillInfo(),""+productIfo.getProduct().getMarket_price());
		  	btnAdd.setBackgroundColor(getResources().getColor(R.color.gray));
		  	btnAdd.setText("立即参加秒杀");
		  }
    	}
	}

	/**
	 * 获得商品详情
	 * */
	private void getProductDetails() {
		// Builds the request from the skuId extra (0 when absent), the secId extra and, when
		// logged in, the user id; productID is only logged here. On success the progress style
		// moves from inside to dialog for later loads, and a retry after failure switches back to
		// the inside style. Exceptions thrown in the callback are only printed.
		showProgress(true);
		Object[] params = new Object[1];
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("skuId",getIntent().getIntExtra("skuId", 0));
		jsonObject.put("secId", getIntent().getStringExtra("secId"));
		if(app.getUserLoginState()){
			jsonObject.put("userId", app.getUserId());
		}
		params[0] = jsonObject.toJSONString();
		
		MLog.e("AFad", "=i商品IDd====" + productID);
		ApiHelper.get(ctx, "App", "getSkuDetail",
				params, new ApiCallBack() {

					@Override
					public void receive(Result result) {
						try {
							dismissProgress();
							if (result.isSuccess()) {
								productIfo = JSON.parseObject(result.getObj()
										.toString(), DetailBean.class);
								DealData();
								showDis.setVisibility(View.VISIBLE);
								addShoppingNum.setVisibility(View.VISIBLE);
								leftTimeCart.SetTime(app.getShoppingCartLeftTime());
								if (porgressType == ProgressType.TypeInside) {
									porgressType = ProgressType.TypeDialog;
								}
							} else {	
								btnAdd.setEnabled(false);
								layoutShoppingbag.setEnabled(false);
								showDis.setVisibility(View.INVISIBLE);
								addShoppingNum.setVisibility(View.INVISIBLE);
								ErrorHappen(result.getCode(),
										new DataErrorCallBack() {

											@Override
											public void onRetry() {
												porgressType = ProgressType.TypeInside;
												getProductDetails();
											}
										});
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 添加产品到购物车
	 * */
	private void addProductToCart() {
    // While the sale is "starting", a quantity above sec_limit is refused locally; sec_limit must
    // parse as an int. Otherwise the user id, device UUID, matched SKU id and quantity are sent,
    // and the picker is dismissed whatever the reply. Only operationStatus 1 updates the cart
    // timer and, if "product_number" is present, the bag badge.
    if(productIfo.getSeckillInfo().getStatus().equals("starting")&&goods_num.getNum()>Integer.parseInt(productIfo.getSeckillInfo().getSec_limit())){   	 
    	 		MyToast("抱歉，此秒杀商品最多只能买"+productIfo.getSeckillInfo().getSec_limit()+"件");
    }else{
		showProgress(true);
		Object[] params = { app.getUserId(), MyTools.getUUID(ctx),
				productIfo.getSkuProduct().get(SelectSKUPos).getId(),
				goods_num.getNum() };
		ApiHelper.get(ctx, "cart", "addProductToCart", params,
				new ApiCallBack() {

					@Override
					public void receive(Result result) {
						dismissProgress();
						SKUdialog.dismiss();
						if (result.isSuccess()) {
							JSONObject json = JSON
									.parseObject(result.getObj().toString());
							if (json.containsKey("operationStatus")) {
								int status = json.getIntValue("operationStatus");
								switch (status) {
								case -10:
									MyToast("此商品在购物车中已失效");
									break;
								case -7:
									MyToast(json.get("operationMsg"));
									break;

								case -6:
									MyToast("购物车总金额超过限制");
									break;
								case -5:
									MyToast("购物车总重量超过限制");
									break;
								case -4:
									MyToast("购物车总数量超过限制");
									break;
								case -3:
									MyToast("此商品超过单次购买限制");
									break;
								case -2:
									MyToast("你的动作太慢了，已经被人抢光了，下次再来吧！");
									break;
								case -1:
									MyToast("该商品已经下架");
									break;
								case 0:
									MyToast("操作失败");
									break;
								case 1:
									MyToast("添加成功");
									JSONObject js = JSON.parseObject(json
											.getString("cart"));
									if (js.containsKey("update_time")) {
										app.setShoppingCartLeftTime(
												js.getLongValue("nowTime"),
												js.getLongValue("update_time"));
									}
									if (js.containsKey("product_number")) {
										app.setBagNum(js
												.getIntValue("product_number"));
										refreshBagNum();
									}
									break;
								}
							}

						} else {
							MyToast(result.getObj().toString());
						}
					}
				});
	   }
	}

	/**
	 * Runs down the activity end time and writes the text into leftTime, hiding it when finished.
	 */
	private class countDown extends CountDownTimer {
		// 毫秒为单位
		public countDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 倒计时过程
		@Override
		public void onTick(long millisUntilFinished) {
			// Whole days are split off only when there are at least two: 180000 s shows "2天
			// 02:00:00", while 90061 s has day 1.04, keeps all its seconds and shows 25:01:01.
			long time = millisUntilFinished / 1000; // 剩余的秒数
			double day = (time * 1.0 / 86400.0 * 1.0);
			if ((int) day > 1) {
				// 去除整天后的秒数
				time -= (long) ((int) day * 24 * 3600);
			}
			int hours = (int) (time / 3600);
			int minutests = (int) (time - hours * 3600) / 60;
			int secondes = (int) (time - hours * 3600 - minutests * 60);
			String timeStr = "剩余";
			if ((int) day > 1) {
				timeStr += (int) day + "天  ";
			}
			if (hours < 10) {
				timeStr += "0" + hours;
			} else {
				timeStr += hours;
			}
			timeStr += ":";
			if (minutests < 10) {
				timeStr += "0" + minutests;
			} else {
				timeStr += minutests;
			}
			timeStr += ":";
			if (secondes < 10) {
				timeStr += "0" + secondes;
			} else {
				timeStr += secondes;
			}
			leftTime.setText(timeStr);
		}

		// 倒计时完成
		@Override
		public void onFinish() {
			leftTime.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Holds one picker row; the constructor sets itself as the row's tag so the click handlers can
	 * fetch it, and the row index is stored in the adapter.
	 */
	private class ViewHolder {

		private TextView shopping_num;
		private AutoWrapListView list;
		private SkuAdapter adapter;
		private String name;
		private String field;

		public ViewHolder(View view) {
			shopping_num = (TextView) view.findViewById(R.id.shopping_num);
			list = (AutoWrapListView) view.findViewById(R.id.list);
			adapter = new SkuAdapter(ctx);
			list.setAdapter(adapter);
			view.setTag(this);
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getField() {
			return field;
		}

		public void setIndex(int index) {
			if (adapter != null) {
				adapter.setIndex(index);
			}
		}

		public int getIndex() {
			return adapter.getIndex();
		}

		public void setField(String field) {
			this.field = field;
		}

	}

	@Override
	protected void onDestroy() {
		// Canceling stops onTick from writing to leftTime after the activity is gone.
		if (down != null) {
			down.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				switch (requestCode) {
				case REQUESTCODE_FullScreen:
					pager.setCurrentItem(
							data.getIntExtra("currentExitPosition", 0), false);
					break;
				}
			}
		}
	}
	/**
	 * Recreated by ParperDisSku on each picker opening; limitCheck, RelaseCheck, getString and
	 * addProductToCart read the current one.
	 */
	private GoodsCounter goods_num;
	private View skuView;
	private ScrollViewContainer showDis;
	private TextView scrollState;
	private WareHouseView wareHouse;



}
