/*
 * Shows one order's details after payment or when opened from an order list, and lets the user act
 * on the order according to its status. initData reads the order number, getOrderInfo fetches the
 * order and parses it into orderIfo, and Display rebuilds the detail, consignee, money and product
 * sections from that bean. getStatusStr runs while the detail rows are built and also rewires the
 * action bar button and the shipping button for the status. Confirming receipt, cancelling and
 * paying set ishaveAction and refetch, so onFinish later reports RESULT_OK, while a finished
 * comment updates the product list locally without a refetch.
 */
package com.velvevio.store.activity.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.ProductDetailActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.OrderIfoBean;
import com.velvevio.store.bean.OrderProductBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.VelvevioView;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class PaySuccessActivity extends BaseActivity implements DialogSelectListener {
	private VelvevioView OrderDetail;
	private VelvevioView getGoodIfo;
	private VelvevioView moneyIfo;
	private VelvevioView productDetail;
	private LinearLayout PaySuccess;
	private ScrollView scrollView1;
	@InjectView(R.id.checkShipping) LinearLayout mcheckShipping;
	@InjectView(R.id.CheckShipping) Button mCheckShipping;
	
	/**
	 * Order number from the intent; it is sent with the user id in every order request and passed
	 * on to the logistics and payment screens.
	 */
	private String orderNum="";
	private OrderIfoBean orderIfo;
	/**
	 * Set once any action changes the order; it makes Display clear old rows before redrawing and
	 * makes onFinish return RESULT_OK.
	 */
	private boolean ishaveAction = false;
	/**
	 * Index of the product whose comment screen is open, or -1 when none; set by the comment
	 * button and consumed by refreshCommentDisplay.
	 */
	private int currentPosition = -1;
	/**
	 * Cancel-order confirmation built once in initView and shown by the unpaid-status action
	 * button; its clicks arrive in onChlidViewClick.
	 */
	private DefaultDialog defaultDialog;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_pay_success;
	}

	@Override
	protected void initView() {
		actionBar.setTitle("支付成功");
		OrderDetail = (VelvevioView) findViewById(R.id.OrderDetail);
		getGoodIfo = (VelvevioView) findViewById(R.id.getGoodIfo);
		moneyIfo = (VelvevioView) findViewById(R.id.moneyIfo);
		productDetail = (VelvevioView) findViewById(R.id.productDetail);
		PaySuccess = (LinearLayout) findViewById(R.id.PaySuccess);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		// Hidden until Display has filled every section, so the empty layout is not shown while
		// the request is pending; it stays hidden if the first fetch fails.
		scrollView1.setVisibility(View.INVISIBLE);
		
		defaultDialog = new DefaultDialog(ctx);
		defaultDialog.setDescription("确认取消订单");
		defaultDialog.setBtnOk("确认");
		defaultDialog.setBtnCancle("取消");
		defaultDialog.setDialogListener(this);
	}

	@Override
	protected void initListener() {
		actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {
			
			@Override
			public void onClick() {
				onFinish();
			}
		});
	}

	@Override
	protected void initData() {
		orderNum=getIntent().getStringExtra("orderNum");
		// Coming from the order list uses the passed title and hides the success banner; otherwise
		// the action button returns to MainActivity, clearing the activities above it and reusing
		// its existing instance.
		if (getIntent().getBooleanExtra("FromOrderList", false)) {
			actionBar.setTitle(getIntent().getStringExtra("title"));
			PaySuccess.setVisibility(View.GONE);
		}else {
			actionBar.getBtnAction().setBackgroundResource(R.drawable.user_home_icon);
			actionBar.getBtnAction().setText("首页");
			actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {

				@Override
				public void onClick() {
					Intent intent = new Intent(ctx, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);	
				}
			});
		}
		// The fetch runs after the header is set up; getStatusStr later overwrites this action
		// button for the order's status.
		getOrderInfo();
	}
	
	/**
	 * Inflates one key/value row into tab. Padding is in raw pixels: 23 above the first row, 23
	 * below the last, 5 on both sides of middle rows; if isTop and isBottom are both true the
	 * second setPadding wins, leaving only bottom padding.
	 */
	private void displayItem(VelvevioView tab, int layoutId, String key,
			String Value, boolean isTop, boolean isBottom) {
		View view = LayoutInflater.from(ctx).inflate(layoutId, null);
		orderIfoHolder holder = new orderIfoHolder(view);
		holder.Key.setText(key);
		holder.value.setText(Value);
		if (isTop) {
			holder.item.setPadding(0, 23, 0, 0);
		}
		if (isBottom) {
			holder.item.setPadding(0, 0, 0, 23);
		}
		if (!isTop && !isBottom) {
			holder.item.setPadding(0, 5, 0, 5);
		}
		tab.addChildView(view);
	}
	
	private class orderIfoHolder {
		private TextView Key;
		private TextView value;
		private LinearLayout item;

		public orderIfoHolder(View view) {
			Key = (TextView) view.findViewById(R.id.key);
			value = (TextView) view.findViewById(R.id.Value);
			item = (LinearLayout) view.findViewById(R.id.item);
			view.setTag(this);
		}
	}	
	
	/**
	 * Order time arrives in seconds while Date takes milliseconds, hence the multiplication: 90
	 * becomes 90000 ms. The result is formatted in the device's default time zone with two spaces
	 * between date and time.
	 */
	private String getTime(long ordetTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		java.sql.Date date = new Date(ordetTime * 1000);
		return format.format(date);
	}

	/**
	 * Turns the shipping button into a link to the logistics screen for this order number; used
	 * for shipped and completed orders.
	 */
	public void onCheckShippingClick(){
		mCheckShipping.setText("查看物流");	
		mCheckShipping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, OrderLogisticsActivity.class);
				intent.putExtra("orderId", orderNum);
				startActivity(intent);
			}
		});
	}
	/**
	 * Maps a status code to its label and, as a side effect, sets up the header action and the
	 * shipping button for that status. Each call first hides the shipping row and resets the
	 * action button, so a refresh after a status change drops the previous status's buttons. Codes
	 * 2 and 7 share a label; any code without a case, such as 1, falls into the unpaid branch.
	 */
	private String getStatusStr(int id){
		String temp;
		mcheckShipping.setVisibility(View.GONE);
		// after a payment the action button leads home and keeps its word
		actionBar.getBtnAction().setText(getIntent().getBooleanExtra("FromOrderList", false) ? "" : "首页");
		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
			@Override
			public void onClick() {
				if (!getIntent().getBooleanExtra("FromOrderList", false)) {
					Intent intent = new Intent(ctx, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}
		});
		actionBar.getFrem().setVisibility(View.INVISIBLE);
		switch (id) {
		case -1:
			temp = "已删除";
			break;
		case 0:
			temp = "已取消";
			break;
		case 2:
			temp = "待发货";
			break;
		case 3:
			temp = "已发货";
			// Shipped orders get a confirm-receipt action behind a dialog; only that dialog's OK
			// button calls confirmReceived.
			actionBar.getBtnAction().setText("确认收货");
			actionBar.getBtnAction().setTextColor(getResources().getColor(R.color.color_white));
			actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
				@Override
				public void onClick() {
					DefaultDialog dialog = new DefaultDialog(ctx);
					dialog.setDescription("确认收货吗？");
					dialog.setDialogListener(new DialogSelectListener(){
						@Override
						public void onChlidViewClick(View paramView) {
							switch (paramView.getId()) {
							case R.id.btn_ok:
								confirmReceived();
								break;
							default:
								break;
							}
							
						}});
					dialog.show();
				}
			});
			mcheckShipping.setVisibility(View.VISIBLE);
			onCheckShippingClick();
			break;
		case 4:
			temp = "订单完成";	
			mcheckShipping.setVisibility(View.VISIBLE);
			onCheckShippingClick();
			break;
		case 5:
			temp = "退货中";
			break;	
		case 6:
			temp = "已退货";
			break;
		case 7:
			temp = "待发货";
			break;		
		default:

			// Unpaid: the action button opens the shared cancel dialog and the shipping button
			// becomes a pay button.
			temp = "未支付";
			actionBar.getBtnAction().setText("取消");
			actionBar.getBtnAction().setTextColor(getResources().getColor(R.color.color_white));
			actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
				
				@Override
				public void onClick() {
					defaultDialog.show();
				}
			});
			mcheckShipping.setVisibility(View.VISIBLE);
			mCheckShipping.setText("去支付");
			mCheckShipping.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Payment continues in PayFailActivity with the order's payment method and
					// price; its RESULT_OK comes back under ResultFor_pay and triggers a refetch.
					Intent intent = new Intent(ctx, PayFailActivity.class);
					intent.putExtra("FromOrderList", true);
					intent.putExtra("payindex", orderIfo.getPayment_id());
					intent.putExtra("orderNum", orderNum);
					intent.putExtra("SumMoney",
							MyTools.getMoney(orderIfo.getPay_price()));
					startActivityForResult(intent, ResultFor_pay);
				}
			});
			break;
		}
		return temp;
	}
	
	/**
	 * Sends the order number and user id to Order/confirmReceived. Only a successful result whose
	 * object prints as "true" counts; the order is then marked changed and reloaded, so
	 * getStatusStr redraws it with its new status.
	 */
	private void confirmReceived(){
		showProgress(true);
		Object[] params = { orderNum, app.getUserId()};
		ApiHelper.get(ctx, "Order", "confirmReceived", params,
				new ApiCallBack() {

					@Override
					public void receive(Result result) {
						dismissProgress();
						if (result.isSuccess()) {
							if (result.getObj().toString().equals("true")) {
								ishaveAction =true;
								getOrderInfo();
								MyToast("确认收货成功");
							} else {
								MyToast("确认收货失败");
							}
						} else {
							// A failed request's object is shown directly as the message.
							MyToast(result.getObj().toString());
						}
					}
				});	
	}
	
	/**
	 * Order detail rows; the status row calls getStatusStr, so the header buttons are rewired
	 * whenever this section is rebuilt.
	 */
	private void DisplayOrderIfo() {
		displayItem(OrderDetail, R.layout.order_ifo_item, "订单编号：",
				orderIfo.getOrder_id(), true, false);
		displayItem(OrderDetail, R.layout.order_ifo_item, "订单状态：",
				getStatusStr(orderIfo.getStatus()), false, false);
		displayItem(OrderDetail, R.layout.order_ifo_item, "支付方式：",
				orderIfo.getPayment_name(), false, false);
		displayItem(OrderDetail, R.layout.order_ifo_item, "配送方式：",
				orderIfo.getShipping_name(), false, false);
		displayItem(OrderDetail, R.layout.order_ifo_item, "下单时间：",
				getTime(orderIfo.getOrder_time()), false, true);
	}

	private void displayUserget() {
		// Rows are added in order inside one try, so an exception stops the rest. For an
		// 18-character ID number the mask keeps the first 6 and last 4 characters around 8 stars,
		// giving 18 characters again; a null value or one shorter than 14 characters throws, and
		// the empty catch then skips the ID and address rows.
		try {
			displayItem(getGoodIfo, R.layout.order_ifo_item, "收货人：",
					orderIfo.getShip_name(), true, false);
			displayItem(getGoodIfo, R.layout.order_ifo_item, "手机号码：",
					orderIfo.getShip_mobile(), false, false);
			// mask the middle digits of the ID card number
			String a_idcard = orderIfo.getShipping_idcard().substring(0, 6);
			String b_idcard = orderIfo.getShipping_idcard().substring(14);
			String c_idcard = "********";
			displayItem(getGoodIfo, R.layout.order_ifo_item, "身份证号：", a_idcard
					+ c_idcard + b_idcard, false, false);
			displayItem(getGoodIfo, R.layout.order_ifo_item, "收货地址：",
					orderIfo.getShip_addr(), false, true);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Adds one label/amount row to the money section. Unlike displayItem, padding is in dp through
	 * MyTools.dipToPixels: 5 dp above the first row, 5 dp below the last, 2 dp around the rest,
	 * and the last row's amount takes the bar background color.
	 */
	private void addView(String title, String money, boolean isTop,
			boolean isBottom) {
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.money_ifo_item, null);
		MoneyHolder holder = new MoneyHolder(view);
		holder.title.setText(title);
		holder.money.setText(money);
		if (isTop) {
			holder.item.setPadding(0, MyTools.dipToPixels(5, ctx), 0, 0);
		}
		if (isBottom) {
			holder.money.setTextColor(getResources().getColor(R.color.color_bar_background));
			holder.item.setPadding(0, 0, 0, MyTools.dipToPixels(5, ctx));
		}
		if (!isTop && !isBottom) {
			holder.item.setPadding(0, MyTools.dipToPixels(2, ctx), 0,
					MyTools.dipToPixels(2, ctx));
		}
		moneyIfo.addChildView(view);
	}

	private class MoneyHolder {
		private TextView title;
		private TextView money;
		private LinearLayout item;

		public MoneyHolder(View view) {
			title = (TextView) view.findViewById(R.id.title);
			money = (TextView) view.findViewById(R.id.money);
			item = (LinearLayout) view.findViewById(R.id.item);
			view.setTag(this);
		}
	}
	
	/**
	 * Applies a finished comment without refetching: it marks the product commented in orderIfo
	 * and hides its comment button. The child index matches the product index because
	 * DisplayOrderProduct adds one child per product in list order. If the after-sales button is
	 * not visible the whole action row is hidden; otherwise only the comment button is.
	 */
	private void refreshCommentDisplay(){
		if (currentPosition!=-1) {
			orderIfo.getOrder_product().get(currentPosition).setIs_comment(1);
			OrderProductHolder holder = (OrderProductHolder) productDetail.getChildViewAt(currentPosition).getTag();
			if (holder.actionRMA.getVisibility()!=View.VISIBLE) {
				holder.actionButton.setVisibility(View.GONE);
			} else{
				holder.action_comment.setVisibility(View.GONE);
			}
			// Reset so a later RESULT_OK does not update the same item again.
			currentPosition = -1;
		}
	}
	
	private class OrderProductHolder {
		private ImageView goods_imageview;
		private TextView name;
		private TextView peopoty;
		private TextView money;
		private TextView goods_number;
		private RelativeLayout titeBack;
		private View line;
		private LinearLayout actionButton;
		private Button action_comment;
		private Button actionRMA;

		public OrderProductHolder(View view) {
			goods_imageview = (ImageView) view
					.findViewById(R.id.goods_imageview);
			name = (TextView) view.findViewById(R.id.name);
			peopoty = (TextView) view.findViewById(R.id.peopoty);
			money = (TextView) view.findViewById(R.id.money);
			goods_number = (TextView) view.findViewById(R.id.goods_number);
			titeBack = (RelativeLayout) view.findViewById(R.id.titeBack);
			line = view.findViewById(R.id.line);
			actionButton = (LinearLayout) view
					.findViewById(R.id.actionButton);
			// The action row starts hidden; DisplayOrderProduct shows it only for status 4.
			actionButton.setVisibility(View.GONE);
			action_comment = (Button) view.findViewById(R.id.action_comment);
			actionRMA=(Button)view.findViewById(R.id.action_shouhou);
			// The tag lets refreshCommentDisplay get this holder back from the child view.
			view.setTag(this);
		}
	}
	
	/**
	 * Builds one row per ordered product, in list order, into productDetail.
	 */
	private void DisplayOrderProduct() {
		for (int i = 0; i < orderIfo.getOrder_product().size(); i++) {
			OrderProductBean temp = orderIfo.getOrder_product().get(i);
			View view = LayoutInflater.from(ctx).inflate(R.layout.order_product_item, null);
			OrderProductHolder holder = new OrderProductHolder(view);
			holder.name.setText(temp.getPname());
			if (!TextUtils.isEmpty(temp.getSpec())) {
				holder.peopoty.setText(temp.getSpec());
			}else{
				holder.peopoty.setVisibility(View.GONE);
			}
			holder.money.setText(MyTools.getMoney(temp.getPrice()));
			holder.goods_number.setText("x" + temp.getNum());	
			if (!TextUtils.isEmpty(temp.getPic())) {
				Picasso.with(ctx).load(temp.getPic())
						.placeholder(R.drawable.default_loading_back)
						.error(R.drawable.default_loading_back)
						.into(holder.goods_imageview);
			} else {
				holder.goods_imageview
						.setImageResource(R.drawable.default_loading_back);
			}
			
			// The last row hides its divider line.
			if (i == orderIfo.getOrder_product().size() - 1) {
				holder.line.setVisibility(View.INVISIBLE);
			}		
			// Only status 4 offers the comment and after-sales buttons.
			if (orderIfo.getStatus()==4) {
				holder.actionButton.setVisibility(View.VISIBLE);
				
				if (temp.getIs_comment()==0) {
					// The tag carries the list index, which the click reads back into
					// currentPosition.
					holder.action_comment.setTag(i);
					holder.action_comment.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							currentPosition =  (Integer) v.getTag();
							Intent intent = new Intent(ctx, GoodsCommentActivity.class);
							intent.putExtra("data", (Serializable) orderIfo.getOrder_product().get(currentPosition));
							intent.putExtra("orderId", orderIfo.getOrder_id());
							startActivityForResult(intent, ResultFor_comment);
						}
					});
				}else{
					holder.action_comment.setVisibility(View.GONE);
				}
				// When ShowProgress is false the after-sales button is hidden, and if the comment
				// button is hidden as well the whole action row goes too.
				if (ShowProgress) {
					holder.actionRMA.setTag(i);
					holder.actionRMA.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
				}else{
					if (holder.action_comment.getVisibility()!=View.VISIBLE) {
						holder.actionButton.setVisibility(View.GONE);
					}else{
						holder.actionRMA.setVisibility(View.GONE);
					}
				}
			}
		
			// The product id is stored as text in the content description and parsed back on
			// click: pid 1024 becomes "1024" and then 1024 again.
			holder.titeBack.setContentDescription(String.valueOf(temp.getPid()));
			holder.titeBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx, ProductDetailActivity.class);
					intent.putExtra("Intent_ProductId", Integer.parseInt(v.getContentDescription().toString()));
					startActivity(intent);
				}
			});
			productDetail.addChildView(view);
		}
	}

	/**
	 * Redraws every section from orderIfo. The containers are cleared only after an action because
	 * on the first load they are still empty; without clearing, a refetch would append a second
	 * copy of every row.
	 */
	private void Display() {
		if (ishaveAction) {
			OrderDetail.ClearView();
			getGoodIfo.ClearView();
			productDetail.ClearView();
			moneyIfo.ClearView();
		}
		DisplayOrderIfo();
		displayUserget();
		addView("运费：", "+¥" + MyTools.getMoney(orderIfo.getFreight()), true,
				false);
		addView("行邮税：", "+¥" + MyTools.getMoney(orderIfo.getTax_price()), false,
				false);
		addView("保险：", "+¥" + MyTools.getMoney(orderIfo.getInsurance_fee()),
				false, false);
		addView("优惠：", "-¥" + MyTools.getMoney(orderIfo.getDiscount()), false,
				false);
		addView("余额：", "-¥" + MyTools.getMoney(orderIfo.getCash_price()),
				false, false);
		addView("使用优惠券：", "-¥" + MyTools.getMoney(orderIfo.getCpns_price()),
				false, false);
		addView("商品总金额：", "¥" + MyTools.getMoney(orderIfo.getCost()), false,
				false);
		// If building the total throws, the row shows an error text instead, so the section still
		// ends with its bottom row.
		try {
			addView("订单总金额：", "¥" + MyTools.getMoney(orderIfo.getPay_price()),
					false, true);
		} catch (Exception e) {
			addView("订单总金额：", "错误", false, true);
		}
		DisplayOrderProduct();
		// Revealed only once every section has been added.
		scrollView1.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fetches the order from CartOrder/getOrderInfo and parses the result object's text as JSON
	 * into orderIfo before calling Display; every refresh in this screen goes through here. On
	 * failure the message is toasted and the screen is left as it was.
	 */
	private void getOrderInfo() {
		showProgress(false);
		Object[] params = { orderNum,  app.getUserId()};
		ApiHelper.get(ctx, "CartOrder","getOrderInfo", params, new ApiCallBack() {

					@Override
					public void receive(Result result) {					
						dismissProgress();
						if (result.isSuccess()) {
							orderIfo = JSON.parseObject(result.getObj().toString(),
									OrderIfoBean.class);
							Display();
						} else {
							MyToast(result.getObj().toString());
						}
					}
				});	
	}
	
	/**
	 * Cancels through CartOrder/cancelOrder; success is a result object that prints as "1", after
	 * which the order is marked changed and reloaded.
	 */
	private void cancelOrder(){
		showProgress(false);
		Object[] params = { orderNum,  app.getUserId()};
		ApiHelper.get(ctx, "CartOrder", "cancelOrder", params,
				new ApiCallBack() {

					@Override
					public void receive(Result result) {
						dismissProgress();
						if (result.isSuccess()) {
							
							if (result.getObj().toString().equals("1")) {
								MyToast("取消成功");
								ishaveAction=true;
								getOrderInfo();
							} else {
								MyToast("取消失败");
							}
						} else {
							MyToast(result.getObj().toString());
						}
					}
				});	
	}
	/**
	 * Leaving after an action returns RESULT_OK so the caller can tell the order changed;
	 * otherwise it falls back to the normal back handling.
	 */
	private void onFinish(){
		if (ishaveAction) {
			setResult(RESULT_OK);
			finish();
		} else {
			onBackPressed();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key also goes through onFinish before the default key handling runs.
		case KeyEvent.KEYCODE_BACK:
			onFinish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Request codes for startActivityForResult; they only need to differ so onActivityResult can
	 * route each result.
	 */
	public static final int ResultFor_comment = 32;
	public static final int ResultFor_pay = 12;
	@Override
	public void onChlidViewClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.btn_ok:
			cancelOrder();
			break;
		case R.id.btn_cancle:
			defaultDialog.dismiss();
			break;
		default:
			break;
		}	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case ResultFor_comment:
				refreshCommentDisplay();
				break;
			case ResultFor_pay:
				ishaveAction = true;
				getOrderInfo();
				break;
			default:
				break;
			}
		}
	}
	
	
	
	
}
