/*
 * Drives a checkout screen. It starts from an address passed in the intent and chains server calls
 * for delivery options, payment ways, cash balance and a priced order preview, then places the
 * order and hands off to a payment flow. Each network callback posts a code to the handler, which
 * builds or refreshes the matching section of the screen. The first money load inflates rows;
 * later loads, once isInRefresh is set, update them in place. Changes to delivery, payment way,
 * insurance, coupon, address or balance use all go through SomeDataChange, which requests the
 * preview again with the current indices and flags.
 */
package com.velvevio.store.activity.pay;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.activity.More.WebViewActivity;
import com.velvevio.store.activity.user.AddressActivity;
import com.velvevio.store.activity.user.CouponsActivity;
import com.velvevio.store.alipay.VelvevioAlipay;
import com.velvevio.store.alipay.PayStatus;
import com.velvevio.store.alipay.onPayStatusListener;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.bean.AddressBean;
import com.velvevio.store.bean.DelvieryBean;
import com.velvevio.store.bean.OrderReadyBean;
import com.velvevio.store.bean.PayWayBean;
import com.velvevio.store.bean.WeiXinPayPaBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.VelvevioView;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.UISwitchButton;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;
import com.velvevio.store.wxapi.VelvevioWeiXinPay;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class SettlementPayActivity extends BaseActivity {

	/**
	 * Codes posted to handler; each one picks the display step that handleMessage runs.
	 * CodeFailure only dismisses the progress dialog and is how every request chain ends.
	 */
	private static final int CodeGetDefaultAddress = 11; // 获得默认地址
	private static final int CodeGetDelivery = 12; // 获得配送方式
	private static final int CodeGetPayWay = 13; // 获得支付方式
	private static final int CodeMoney = 14; // 获得所有金额信息
	private static final int CodeInsurance = 15; // 显示保险信息
	private static final int CodeFailure = 16; // 隐藏转圈圈
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	private static final int ResultFor_address = 23;
	private static final int ResultFor_useCoupons = 24;

	private PullToRefreshScrollView shoppinglistFather;
	/**
	 * Section containers. Each child view carries its holder as its tag, and the code finds rows
	 * by index through getChildViewAt.
	 */
	private VelvevioView addressIfo, SendWay, payWayIfo, MoneyIfo, Insurance;
	private LinearLayout goToCheckOut;
	private TextView totalMoney, crash;
	private UISwitchButton btnUseCash;

	private AddressBean defaultAddress;
	private List<DelvieryBean> DelvieryWay;
	private List<PayWayBean> payWay;
	/**
	 * Positions into DelvieryWay and payWay. getOrderReady, setOrder and the payment methods read
	 * the selected entries through them, so both lists must be loaded and the indices in range.
	 */
	private int devIndex = 0, payindex = 0;
	/**
	 * Set from the preview's pay_price, then overwritten by setOrder's pay_price; decides whether
	 * a payment step runs at all.
	 */
	private double SumMoney = 0; //总支付的钱
	private OrderReadyBean orderReady;
	private String OrderNum = "";
	/**
	 * False until the first SomeDataChange; the display methods use it to choose between inflating
	 * rows and updating existing ones.
	 */
	private boolean isInRefresh = false;
	/**
	 * isUseIns is 0 or 1 from the insurance switch; couponsID 0 means no coupon and is sent as
	 * couponsId.
	 */
	private int stockShopId, isUseIns,couponsID=0; // 0 : 不用 1：用
	/**
	 * Set once the order is placed; from then on AfterSetOrderCanNotReturn refuses to leave the
	 * screen.
	 */
	private boolean isSetOrder=false;
	/**
	 * Empty means no password entered; it is sent only while btnUseCash is checked.
	 */
	private String payPassword = "";

	@Override
	protected int getContentView() {
		return R.layout.activity_settlement_pay;
	}

	@Override
	protected void initView() {
		actionBar.setTitle(R.string.pay_title);
		shoppinglistFather = (PullToRefreshScrollView) findViewById(R.id.shoppinglistFather);
		shoppinglistFather.hideAllView();
		totalMoney = (TextView) findViewById(R.id.totalMoney);
		addressIfo = (VelvevioView) findViewById(R.id.addressIfo);
		Insurance = (VelvevioView) findViewById(R.id.Insurance);
		payWayIfo = (VelvevioView) findViewById(R.id.payWay);
		MoneyIfo = (VelvevioView) findViewById(R.id.meonyDetail);
		goToCheckOut = (LinearLayout) findViewById(R.id.goToCheckOut);
		SendWay = (VelvevioView) findViewById(R.id.SendWay);
		crash = (TextView) findViewById(R.id.crash);
		// Tag stays -1 until getCashAccount stores a status; the balance switch treats -1 as no
		// payment password set.
		crash.setTag(-1);
		btnUseCash = (UISwitchButton) findViewById(R.id.btnUseCash);
		// Starts off so the first preview is requested without using the balance.
		btnUseCash.setChecked(false);
	}

	@Override
	protected void initListener() {
		goToCheckOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setOrder();
			}
		});
		// The header back button takes the same guarded path as the hardware back key in
		// onKeyDown.
		actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {

			@Override
			public void onClick() {
				AfterSetOrderCanNotReturn();
			}
		});

		btnUseCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Switching on asks for the password. Switching off after a password was applied
				// requests the amounts again without the balance.
				if (isChecked) {
					// With tag -1 the switch is put back off before the hint dialog opens. That
					// setChecked(false) re-enters this listener with isChecked false, but
					// payPassword is still empty, so no request is made.
					if ((int) crash.getTag() == -1) {
						btnUseCash.setChecked(false);
						ShowSetPayPassordDialog();
					} else {
						ShowInputPayPassordDialog();
					}
				} else if (!TextUtils.isEmpty(payPassword)) {
					payPassword = "";
					SomeDataChange();
				}
			}
		});
	}

	@Override
	protected void initData() {
		// The address is required: without it only a toast is shown and the loading chain never
		// starts.
		defaultAddress = (AddressBean) getIntent().getSerializableExtra(
				"Address");
		// Falls back to -1 when the extra is missing; the value is sent as stockShopId in every
		// request.
		stockShopId = getIntent().getIntExtra("wareHouseId", -1);
		if (defaultAddress != null) {
			handler.sendEmptyMessage(CodeGetDefaultAddress);
		} else {
			MyToast("这个时候怎么没能地址呢！");
		}
	}

	/**
	 * OK with non-empty text stores the password and requests the preview with the balance. Empty
	 * text or any other button turns the switch off. Clearing payPassword first keeps the switch
	 * listener's off branch from sending a request.
	 */
	private void ShowInputPayPassordDialog() {
		DefaultDialog dialog = new DefaultDialog(ctx);
		dialog.setInputEnable(true);
		dialog.setDialogTitle("输入支付密码");
		dialog.setDialogListener(new DialogSelectListener() {

			@Override
			public void onChlidViewClick(View paramView) {
				if (paramView.getId() == R.id.btn_ok) {
					// The entered value is read from the tag of the clicked OK view.
					if (!TextUtils.isEmpty(paramView.getTag().toString())) {
						payPassword = paramView.getTag().toString();
						SomeDataChange();
					} else {
						MyToast("密码输入不能为空");
						btnUseCash.setChecked(false);
					}
				} else {
					payPassword = "";
					btnUseCash.setChecked(false);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Informational only: no listener is set, so the balance switch simply stays off.
	 */
	private void ShowSetPayPassordDialog() {
		DefaultDialog dialog = new DefaultDialog(ctx);
		dialog.setDescription("设置路径「我」-「账户与安全」-「个人安全中心」-「支付密码」");
		dialog.setBtnOk("知道了");
		dialog.HideCancleBtn();
		dialog.setDialogTitle("请先设置支付密码");
		dialog.show();
	}

	/**
	 * Rows must be added in position order 0 to 6, because updataViewDis later finds them by the
	 * same index. Position 6 is the coupon row: it shows the chooser instead of an amount and
	 * opens CouponsActivity for a result.
	 */
	private void addView(int position, String title, String money,
			boolean islast) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.free_item, null);
		MoneyHolder holder = new MoneyHolder(view);
		holder.title.setText(title);
		if (position == 6) {
			holder.priceDisplay.setVisibility(View.GONE);
			holder.useCoupons.setVisibility(View.VISIBLE);
			holder.moneyRoot.setClickable(true);
			holder.moneyRoot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ctx, CouponsActivity.class);
					intent.putExtra("FromSettlementPayActivity", true);
					intent.putExtra("wareHouseId", stockShopId);
					startActivityForResult(intent, ResultFor_useCoupons);
				}
			});
		} else {
			holder.money.setText(money);
		}
		// The last row hides its divider line.
		if (islast) {
			holder.line.setVisibility(View.INVISIBLE);
		}
		MoneyIfo.addChildView(view);
	}

	/**
	 * For index 6, isdelete true returns the row to chooser state. False shows the amount with a
	 * delete button that resets couponsID to 0 and requests the preview again.
	 */
	private void updataViewDis(int index, String value,boolean isdelete) {
		// Relies on the holder that the MoneyHolder constructor stored as the view's tag.
		MoneyHolder holder = (MoneyHolder) MoneyIfo.getChildViewAt(index)
				.getTag();
		holder.money.setText(value);
		if (index==6) {
			if (isdelete) {
				holder.priceDisplay.setVisibility(View.GONE);
				holder.useCoupons.setVisibility(View.VISIBLE);
				holder.btnDelete.setVisibility(View.GONE);
				holder.moneyRoot.setClickable(true);
			} else {
				holder.moneyRoot.setClickable(false);
				holder.btnDelete.setVisibility(View.VISIBLE);
				holder.priceDisplay.setVisibility(View.VISIBLE);
				holder.useCoupons.setVisibility(View.GONE);
				holder.btnDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						couponsID=0;
						SomeDataChange();
					}
				});
			}
		}
	}

	/**
	 * 金额明細
	 */
	private void displayMoneyIfo() {

		// Posted first, so the insurance section is drawn by the next message from the same
		// orderReady.
		handler.sendEmptyMessage(CodeInsurance);
		// On first load all seven rows are built, and the coupon row starts in chooser state
		// whatever cpns_price is.
		if (!isInRefresh) {
			addView(0, "商品总金额：", "¥" + MyTools.getMoney(orderReady.getTotal_price()),
					false);
			addView(1, "运费：", "+¥" + MyTools.getMoney(orderReady.getFreight_price()),
					false);
			addView(2, "行邮税：", "+¥" + MyTools.getMoney(orderReady.getTax_price()),
					false);
			addView(3, "保险：", "+¥" + MyTools.getMoney(orderReady.getInsurance_fee()),
					false);
			addView(4, "优惠：", "-¥" + MyTools.getMoney(orderReady.getDiscount()),
					false);
			addView(5, "余额：", "-¥" + MyTools.getMoney(orderReady.getCash_price()),
					false);
			addView(6, "代金券：", "", true);
		} else {
			updataViewDis(0, "¥" + MyTools.getMoney(orderReady.getTotal_price()),false);
			updataViewDis(1,
					"+¥" + MyTools.getMoney(orderReady.getFreight_price()),false);
			updataViewDis(2, "+¥" + MyTools.getMoney(orderReady.getTax_price()),false);
			updataViewDis(3,
					"+¥" + MyTools.getMoney(orderReady.getInsurance_fee()),false);
			updataViewDis(4, "-¥" + MyTools.getMoney(orderReady.getDiscount()),false);
			updataViewDis(5, "-¥" + MyTools.getMoney(orderReady.getCash_price()),false);
			// A positive coupon amount shows it as a deduction; for example 5.0 shows "-¥" plus
			// MyTools.getMoney(5.0). Zero or less returns the row to the chooser.
			if (orderReady.getCpns_price()>0.0) {
				updataViewDis(6, "-¥" + MyTools.getMoney(orderReady.getCpns_price()),false);
			} else {
				updataViewDis(6, "", true);
			}
		}

		// 总支付额度
		try {
			// Any exception while reading or formatting the pay price shows a fixed error label
			// instead of an amount.
			SumMoney = orderReady.getPay_price();
			totalMoney.setText("¥" + MyTools.getMoney(orderReady.getPay_price()));
		} catch (Exception e) {
			totalMoney.setText("¥出错");
		}
	}

	/**
	 * 保险
	 */
	private void displayInsuranceIfo() {
		// The first load inflates the insurance row and wires its switch; later loads only sync
		// cost and switch state.
		if (!isInRefresh) {
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.insurance_item, null);
			InsuranceHolder holder = new InsuranceHolder(view);
			if (orderReady.getInsurance_cost() == 0) {
				holder.money.setText("¥0.00");
			} else {
				holder.money.setText("¥"
						+ MyTools.getMoney(orderReady.getInsurance_cost()));
			}
			holder.clickMe.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.clickMe.getPaint().setAntiAlias(true);
			holder.clickMe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowUseInsuranceDialog();
				}
			});
			holder.isUseInsurance
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// is_insurance -1 marks insurance as unavailable: the switch is forced
							// back off with a toast.
							if (orderReady.getIs_insurance() == -1) {
								((UISwitchButton) buttonView).setChecked(false);
								MyToast("运输保险不可用");
							} else {

								isUseIns = isChecked ? 1 : 0;

								// Changes made in code are flagged as coming from outside. They
								// update isUseIns without sending another request, so syncing the
								// switch after a refresh doesn't start a request loop.
								if (!((UISwitchButton)buttonView).isActionFromOutside()) {
									SomeDataChange();
								}
							}

						}
					});
			// On first load with insurance available, the switch is turned on without the outside
			// flag. The listener therefore sets isUseIns to 1 and calls SomeDataChange, so a
			// second preview with isInsu 1 follows.
			if (orderReady.getIs_insurance() != -1) {
				holder.isUseInsurance.actionFromOutSide(false);
				holder.isUseInsurance.setChecked(true);
			}
			Insurance.addChildView(view);
		} else {
			InsuranceHolder holder = (InsuranceHolder) Insurance
					.getChildViewAt(0).getTag();
			if (orderReady.getInsurance_cost() == 0) {
				holder.money.setText("¥0.00");
			} else {
				holder.money.setText("¥"
						+ MyTools.getMoney(orderReady.getInsurance_cost()));
			}
			// Syncs the switch to the server's is_insurance; 1 checks it and any other value
			// unchecks it, without triggering a request.
			holder.isUseInsurance.actionFromOutSide(true);
			holder.isUseInsurance
					.setChecked(orderReady.getIs_insurance() == 1 ? true : false);
		}
	}

	/**
	 * The cancel button opens a help page in WebViewActivity; the OK button only closes the
	 * dialog.
	 */
	private void ShowUseInsuranceDialog() {
		DefaultDialog dialog = new DefaultDialog(ctx);
		dialog.setDescription("运输保险在国际运输过程中为你的贵重物品提供保护和安全性。如果确认丢失、损坏或收取税金，我们将不收取额外费用立即赔偿。");
		dialog.setBtnOk("知道了");
		dialog.setBtnCancle("查看详情");
		dialog.setDialogTitle("运费保险说明");
		dialog.setDialogListener(new DialogSelectListener() {

			@Override
			public void onChlidViewClick(View paramView) {
				if (paramView.getId() == R.id.btn_cancle) {
					Intent intent2 = new Intent(ctx, WebViewActivity.class);
					intent2.putExtra("title", "示例商城");
					intent2.putExtra("IsUrl", true);
					intent2.putExtra("content",
							"http://m.shop-help.example/article-42.html");
					startActivity(intent2);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Unchecks every delivery row, checks the selected one, and requests a new preview only when
	 * the selection actually changed.
	 */
	private void RefresHDevlier(int selection) {
		boolean isCanSelect = true;

		if (isCanSelect) {
			for (int i = 0; i < SendWay.getCount(); i++) {
				DeHolder holder = (DeHolder) SendWay.getChildViewAt(i).getTag();
				holder.check.setChecked(false);
			}
		}

		DeHolder holder = (DeHolder) SendWay.getChildViewAt(selection).getTag();
		if (isCanSelect) {
			holder.check.setChecked(true);
			if (devIndex != selection) {
				devIndex = selection;
				SomeDataChange();
			}
		} else {
			holder.check.setChecked(false);
		}
	}

	/**
	 * Every user change goes through here: it switches the display methods to update mode and
	 * shows progress. The getOrderReady callback closes the progress dialog through CodeFailure.
	 */
	private void SomeDataChange() {
		isInRefresh = true;
		showProgress(false);
		getOrderReady();
	}

	/**
	 * Returns the last option with is_default 1 seen before the loop stops, else the first
	 * non-default option, else 0. An option is skipped when its disabled string contains
	 * stockShopId as a substring. Example: option 0 disabled, option 1 non-default, option 2
	 * default gives 2.
	 */
	private int findDefaultSelection() {
		int isHaveDefault = -1;
		int notSelectFirst = -1;
		for (int i = 0; i < DelvieryWay.size(); i++) {
			DelvieryBean data = DelvieryWay.get(i);
			if (TextUtils.isEmpty(data.getDisabled())
					|| !data.getDisabled().contains(String.valueOf(stockShopId))) {

				if (DelvieryWay.get(i).getIs_default() == 1) {
					isHaveDefault = i;
				} else {
					if (notSelectFirst == -1) {
						notSelectFirst = i;
					}
				}

			} else {
				continue;
			}

			// Stops scanning once both a default and a fallback have been found.
			if (isHaveDefault != -1 && notSelectFirst != -1) {
				break;
			}
		}

		if (isHaveDefault == -1) {
			if (notSelectFirst != -1) {
				isHaveDefault = notSelectFirst;
			} else {
				isHaveDefault = 0;
			}
		}

		return isHaveDefault;
	}

	/**
	 * 配送方式
	 */
	private void displaydevlier() {

		// The row's check box is tagged with its index and the row container holds it as content
		// description; both paths lead to RefresHDevlier. devIndex ends at the last entry with
		// is_default 1, or keeps its value (0 at first) if none is marked.
		int index = 0;
		for (DelvieryBean pay : DelvieryWay) {
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.fahuo_fangshi_item, null);
			DeHolder holder = new DeHolder(view);
			holder.title.setText(pay.getTitle());
			holder.desc.setText(Html.fromHtml(pay.getDesc()));
			if (index == DelvieryWay.size() - 1) {
				holder.line.setVisibility(View.INVISIBLE);
			}

			if (pay.getIs_default() == 1) {
				devIndex = index;
				holder.check.setChecked(true);
			}
			holder.check.setTag(index);
			holder.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RefresHDevlier((Integer) v.getTag());
				}
			});
			holder.fahuo.setContentDescription(String.valueOf(index));
			holder.fahuo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RefresHDevlier(Integer.parseInt(v.getContentDescription()
							.toString()));
				}
			});
			SendWay.addChildView(view);
			index++;
		}
	}

	/**
	 * 默认地址
	 */
	private void displayDefault() {
		// Builds the single address row; its holder is later found at child 0 in onActivityResult.
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.address_select, null);
		AddressIfoHolder holder = new AddressIfoHolder(view);
		holder.UserName.setText(defaultAddress.getName());
		holder.UserPhone.setText(defaultAddress.getMobile());
		holder.addressIfo.setText(defaultAddress.getArea());
		holder.deliverWaySelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, AddressActivity.class);
				intent.putExtra("ChoseAddress", true);
				startActivityForResult(intent, ResultFor_address);
			}
		});
		addressIfo.addChildView(view);

		// 要先获得配送方式。
		getLogisticsType();
	}

	/**
	 * 刷新支付方式
	 * 
	 * @param Selection
	 *            索引
	 */
	private void ReshPayWayCheckStatus(int Selection) {
		// Same pattern as RefresHDevlier: clear all, check one, refresh only on change.
		for (int i = 0; i < payWayIfo.getCount(); i++) {
			PayWayHolder holder = (PayWayHolder) payWayIfo.getChildViewAt(i)
					.getTag();
			holder.check.setChecked(false);
		}

		PayWayHolder holder = (PayWayHolder) payWayIfo.getChildViewAt(
				Selection).getTag();
		holder.check.setChecked(true);

		if (payindex != Selection) {
			payindex = Selection;
			SomeDataChange();
		}

	}

	/**
	 * 支付方式
	 */
	private void displayPayWay() {
		// Row index is stored both in the check box tag and the row's content description. The row
		// matching payindex, 0 at first, starts checked.
		int index = 0;
		for (PayWayBean pay : payWay) {
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.pay_way_item, null);
			PayWayHolder holder = new PayWayHolder(view);
			holder.payIcon.setImageResource(MyTools.getPayImageResource(pay
					.getPayment_id()));
			holder.payName.setText(pay.getPayment_name());
			holder.item.setContentDescription(String.valueOf(index));
			holder.item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ReshPayWayCheckStatus(Integer.parseInt(v
							.getContentDescription().toString()));
				}
			});
			holder.check.setTag(index);
			if (index == payindex) {
				holder.check.setChecked(true);
			}
			holder.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ReshPayWayCheckStatus((Integer) v.getTag());
				}
			});
			if (index == payWay.size() - 1) {
				holder.line.setVisibility(View.INVISIBLE);
			}
			payWayIfo.addChildView(view);
			index++;
		}
	}

	/**
	 * 获得配送方式
	 */
	private void getLogisticsType() {
		// Opened here and closed by the CodeFailure that whichever step ends the chain posts.
		showProgress(false);
		JSONObject params = new JSONObject();
		params.put("userId", app.getUserId());
		params.put("stockShopId", stockShopId);
		ApiHelper.get(ctx, "CartOrder", "getLogisticsType",
				MyTools.getSendData(params), new ApiCallBack() {

					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							DelvieryWay = JSON.parseArray(
									result.getObj().toString(),
									DelvieryBean.class);
							// An empty delivery list ends the chain here. No payment ways or
							// amounts follow; only the progress dialog is closed.
							if (DelvieryWay != null && DelvieryWay.size() > 0) {
								handler.sendEmptyMessage(CodeGetDelivery);
								getPayMentType();
							} else {
								handler.sendEmptyMessage(CodeFailure);
							}
						} else {
							MyToast(result.getObj().toString());
							handler.sendEmptyMessage(CodeFailure);
						}
					}
				});
	}

	/**
	 * 获得支付方式
	 */
	private void getPayMentType() {
		JSONObject params = new JSONObject();
		params.put("userId", app.getUserId());
		ApiHelper.get(ctx, "CartOrder", "getPayMentType",
				MyTools.getSendData(params), new ApiCallBack() {

					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							payWay = JSON.parseArray(result.getObj().toString(),
									PayWayBean.class);
							
							payWay = MyTools.getReadPayWay(payWay);
							
							if (payWay != null && payWay.size() > 0) {
								handler.sendEmptyMessage(CodeGetPayWay);
								getCashAccount();
							} else {
								handler.sendEmptyMessage(CodeFailure);
							}
						} else {
							MyToast(result.getObj().toString());
							handler.sendEmptyMessage(CodeFailure);
						}
					}
				});
	}

	/**
	 * 余额
	 */
	private void getCashAccount() {
		JSONObject params = new JSONObject();
		params.put("userId", app.getUserId());
		ApiHelper.get(ctx, "CartOrder", "getCashAccount",
				MyTools.getSendData(params), new ApiCallBack() {

					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							JSONObject json = JSON.parseObject(result.getObj()
									.toString());
							// The status lands in the crash tag, which the balance switch reads;
							// an account of exactly 0.0 shows a fixed zero text.
							if (json.containsKey("status")) {
								crash.setTag(json.getIntValue("status"));
							}
							if (json.containsKey("account")) {
								if (json.getDoubleValue("account") == 0.0) {
									crash.setText("可用余额：¥0.00");
								} else {
									crash.setText("可用余额：¥"
											+ MyTools
													.getMoney(json
															.getDoubleValue("account")));
								}
							}
							// Continues the chain to the first priced preview.
							getOrderReady();
						} else {
							MyToast(result.getObj().toString());
							handler.sendEmptyMessage(CodeFailure);
						}
					}

				});
	}

	/**
	 * 获得所有金额相关
	 */
	private void getOrderReady() {
		JSONObject params = new JSONObject();
		params.put("userId", app.getUserId());
		// Reads the selected entries of payWay and DelvieryWay, so both loads must have finished
		// first.
		params.put("addressId", defaultAddress.getId());
		params.put("payTypeId", payWay.get(payindex).getPayment_id());
		params.put("logisticsTypeId", DelvieryWay.get(devIndex).getId());
		params.put("couponsId", couponsID);
		params.put("stockShopId", stockShopId);
		params.put("isInsu", isUseIns);
		// The password is sent only while the balance switch is on.
		if (btnUseCash.isChecked()) {
			params.put("isUseCash", 1);
			String password = payPassword;
			params.put("payPwd", password);
		} else {
			params.put("isUseCash", 0);
		}
		
		ApiHelper.get(ctx, "CartOrder", "getOrderReady",
				MyTools.getSendData(params), new ApiCallBack() {
					
					
					@Override
					public void receive(Result result) {
						// Posted before checking the result, so progress closes on success and on
						// failure alike.
						handler.sendEmptyMessage(CodeFailure);
						if (result.isSuccess()) {
							orderReady = JSON.parseObject(result.getObj()
									.toString(), OrderReadyBean.class);
							handler.sendEmptyMessage(CodeMoney);
							goToCheckOut.setEnabled(true);
						} else {
							MyToast(result.getObj().toString());
							//支付密码错误时只取消使用余额，其他错误则清空金额并禁止结算
							if (TextUtils.isEmpty(result.getObj().toString())
									|| !result.getObj().toString().equals("支付密码错误")) {
								goToCheckOut.setEnabled(false);
								// Replaced by an empty bean and redrawn, with checkout disabled,
								// so no stale amounts stay on screen.
								orderReady = new OrderReadyBean();
								handler.sendEmptyMessage(CodeMoney);
							}else {
								payPassword = "";
								// Unchecking re-enters the switch listener, but payPassword is
								// already empty, so no further request is sent.
								btnUseCash.setChecked(false);
							}
						}
					}
				});
	}

	/**
	 * Network callbacks post codes here instead of touching the views directly; the codes are the
	 * constants above.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CodeGetDefaultAddress:
				displayDefault();
				break;

			case CodeGetDelivery:
				displaydevlier();
				break;
			case CodeGetPayWay:
				displayPayWay();
				break;
			case CodeMoney:
				displayMoneyIfo();
				break;
			case CodeInsurance:
				displayInsuranceIfo();
				break;
			case CodeFailure:
				dismissProgress();
				break;
			}
		}
	};

	/**
	 * 设置订单
	 */
	private void setOrder() {
		// Sends the same selection as the preview plus fixed client codes. Any exception, for
		// example when a list is not loaded yet, only closes progress.
		try {
			showProgress(false);
			JSONObject params = new JSONObject();
			params.put("userId", app.getUserId());
			params.put("payTypeId", payWay.get(payindex).getPayment_id());
			params.put("addressId", defaultAddress.getId());
			params.put("logisticsTypeId", DelvieryWay.get(devIndex).getId());
			params.put("stockShopId", stockShopId);
			params.put("couponsId", couponsID);
			params.put("isInsu", isUseIns);
			if (btnUseCash.isChecked()) {
				params.put("isUseCash", 1);
				params.put("payPwd", payPassword);
			} else {
				params.put("isUseCash", 0);
			}

			params.put("client_platform", 1);
			params.put("client_system", 2);
			ApiHelper.get(ctx, "CartOrder", "setOrder",
					MyTools.getSendData(params), new ApiCallBack() {

						@Override
						public void receive(Result result) {
							dismissProgress();
							if (result.isSuccess()) {
								JSONObject json = JSON.parseObject(result.getObj().toString());
								if (json.containsKey("order_id")) {
									OrderNum = json.getString("order_id");
								}

								if (json.containsKey("pay_price")) {
									SumMoney = json.getDoubleValue("pay_price");
								}

								app.setBagNum(0);
								
								// From here on, back navigation is refused.
								isSetOrder=true;
								
								// A zero amount, such as a balance covering the whole order, skips
								// the payment step and checks the order status directly.
								if (SumMoney>0) {
									choseSelectPayWay();
								} else {
									getPayStatus();
								}
							} else {
								MyToast(result.getObj().toString());
							}
						}
					});
			
		} catch (Exception e) {
			dismissProgress();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; leaving depends on isSetOrder.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AfterSetOrderCanNotReturn();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void AfterSetOrderCanNotReturn() {
		
		if (!isSetOrder) {
			onBackPressed();
		}else {
			MyToast("正在处理，请等待！！");
		}
	}
	
	/**
	 * Payment id 1 routes to UseAlipay_toPay and 2 to UseWeiXin_toPay; any other id only disables
	 * the checkout button.
	 */
	private void choseSelectPayWay() {
		goToCheckOut.setEnabled(false);
		switch (payWay.get(payindex).getPayment_id()) {
		
		case 1:
			UseAlipay_toPay();
			break;
		case 2:
			UseWeiXin_toPay();
			break;
		}
	}

	/**
	 * The server returns payment parameters as a WeiXinPayPaBean that VelvevioWeiXinPay uses. The
	 * outcome comes back later through TopicRefreshData.
	 */
	private void UseWeiXin_toPay() {
		showProgress(false);
		JSONObject json = new JSONObject();
		json.put("order_id", OrderNum);
		json.put("user_id", app.getUserId());
		json.put("spbill_create_ip", MyTools.getLocalIpAddress(ctx));
		json.put("trade_type", "APP");
		Object[] params = { JSON.toJSONString(json) };
		ApiHelper.get(ctx, "CartOrder", "wxPay", params, new ApiCallBack() {
			
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					WeiXinPayPaBean bean=JSON.parseObject(result.getObj().toString(), WeiXinPayPaBean.class);
							
					if (bean!=null) {
					new VelvevioWeiXinPay(ctx).pay(bean);
					}
				}else{
					PayFailAction(result.getObj().toString());
				}
			}
		});
	}

	/**
	 * Passes the formatted amount, order number and the selected way's payment config. Success is
	 * confirmed with the server through getPayStatus; failure goes to the fail screen.
	 */
	private void UseAlipay_toPay() {
		new VelvevioAlipay(this, new onPayStatusListener() {

			@Override
			public void onPaySuccess(String msg) {
				getPayStatus();
			}
			@Override
			public void onPayFail(PayStatus status, String msg) {
				PayFailAction("支付失败");
			}
		}).pay(MyTools.getMoney(SumMoney), OrderNum,
				payWay.get(payindex).getPayment_config());
	}

	/**
	 * A result of exactly "1" opens the success screen and finishes this one; any other value or
	 * error goes to PayFailAction.
	 */
	private void getPayStatus() {
		showProgress(false);
		Object[] params = { OrderNum, app.getUserId() };
		ApiHelper.get(ctx, "CartOrder", "getPayStatus", params,
				new ApiCallBack() {

					@Override
					public void receive(Result result) {
						dismissProgress();
						if (result.isSuccess()) {
							if (result.getObj().toString().equals("1")) {
								Intent intent = new Intent(ctx,
										PaySuccessActivity.class);
								intent.putExtra("orderNum", OrderNum);
								startActivity(intent);
								finish();
							} else {
								PayFailAction("支付失败");
							}
						} else {
							PayFailAction("支付失败");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a missing coupon extra becomes 0, meaning no coupon.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case ResultFor_useCoupons:
				couponsID=data.getIntExtra("SelectUseCouponsID", 0);
				SomeDataChange();
				break;
				
			case ResultFor_address:
				// The amounts are reloaded for the new address, as for a new coupon; setOrder
				// sends the new address id as well.
				defaultAddress = (AddressBean) data
						.getSerializableExtra("addressSelect");
				AddressIfoHolder holder_father = (AddressIfoHolder) addressIfo
						.getChildViewAt(0).getTag();
				holder_father.UserName.setText(defaultAddress.getName());
				holder_father.UserPhone.setText(defaultAddress.getMobile());
				holder_father.addressIfo.setText(defaultAddress.getArea());
				SomeDataChange();
				break;
			}
		}
		
	}
	
	/**
	 * Hands the fail screen everything it needs to pay again: the payment list as JSON, order
	 * number, formatted amount and selected index. This screen then finishes.
	 */
	private void PayFailAction(String content) {
		MyToast(content);
		
		Intent failIntent=new Intent(ctx,PayFailActivity.class);
		failIntent.putExtra("payWay", JSON.toJSONString(payWay));
		failIntent.putExtra("orderNum", OrderNum);
		failIntent.putExtra("SumMoney", MyTools.getMoney(SumMoney));
		failIntent.putExtra("payindex", payindex);
		startActivity(failIntent);
		finish();
	}
	
	@Override
	protected void TopicRefreshData(Intent intent) {
		// Result 0 confirms the status with the server. -1 shows the failure text, and any other
		// value, including the default 1 when the extra is missing, shows the cancelled text.
		if (intent.getIntExtra("FreshWho", -1)==BaseFragment.WeixinPayResult) {
			int id=intent.getIntExtra("Result", 1);
			
			if (id==0) {
				getPayStatus();
			}else {
				PayFailAction(id==-1?"支付失败":"您已取消支付");
			}
		}
	}

	/**
	 * Holds one money row's views. The constructor stores the holder as the view's tag, and
	 * moneyRoot starts not clickable; only the coupon row enables it.
	 */
	private class MoneyHolder {

		private TextView title, money;
		private View line;
		private LinearLayout useCoupons,priceDisplay;
		private ImageView btnDelete;
		private RelativeLayout moneyRoot;
		
		public MoneyHolder(View view) {
			title = (TextView) view.findViewById(R.id.title);
			money = (TextView) view.findViewById(R.id.money);
			line = view.findViewById(R.id.line);
			useCoupons = (LinearLayout) view.findViewById(R.id.useCoupons);
			priceDisplay = (LinearLayout) view.findViewById(R.id.priceDisplay);
			btnDelete = (ImageView) view.findViewById(R.id.btnDelete);
			moneyRoot = (RelativeLayout) view.findViewById(R.id.moneyRoot);
			moneyRoot.setClickable(false);
			view.setTag(this);
		}

	}

	/**
	 * Address row views; deliverWaySelect opens the address chooser.
	 */
	private class AddressIfoHolder {

		private RelativeLayout deliverWaySelect;
		private TextView UserName, UserPhone, addressIfo;

		public AddressIfoHolder(View view) {

			deliverWaySelect = (RelativeLayout) view
					.findViewById(R.id.deliverWaySelect);
			UserName = (TextView) view.findViewById(R.id.UserName);
			UserPhone = (TextView) view.findViewById(R.id.UserPhone);
			addressIfo = (TextView) view.findViewById(R.id.addressIfo);
			view.setTag(this);
		}
	}

	/**
	 * Delivery row views; fahuo is the whole row, check the selection box.
	 */
	private class DeHolder {
		private TextView title, desc;
		private CheckBox check;
		private View line;
		private LinearLayout fahuo;

		public DeHolder(View view) {
			title = (TextView) view.findViewById(R.id.title);
			line = view.findViewById(R.id.line);
			fahuo = (LinearLayout) view.findViewById(R.id.fahuo);
			check = (CheckBox) view.findViewById(R.id.select);
			desc = (TextView) view.findViewById(R.id.desc);
			view.setTag(this);
		}
	}

	/**
	 * Payment row views; item is the whole row, check the selection box.
	 */
	private class PayWayHolder {

		private CheckBox check;
		private LinearLayout item;
		private ImageView payIcon;
		private TextView payName;
		private View line;

		public PayWayHolder(View view) {
			item = (LinearLayout) view.findViewById(R.id.pay);
			payIcon = (ImageView) view.findViewById(R.id.payicon);
			payName = (TextView) view.findViewById(R.id.payName);
			check = (CheckBox) view.findViewById(R.id.select);
			line = view.findViewById(R.id.line);
			view.setTag(this);
		}
	}

	/**
	 * Insurance row views: the cost text, the underlined help link and the on/off switch.
	 */
	private class InsuranceHolder {
		private TextView money, clickMe;
		private UISwitchButton isUseInsurance;

		public InsuranceHolder(View view) {
			money = (TextView) view.findViewById(R.id.money);
			clickMe = (TextView) view.findViewById(R.id.clickMe);
			isUseInsurance = (UISwitchButton) view
					.findViewById(R.id.isUseInsurance);
			view.setTag(this);
		}
	}
}
