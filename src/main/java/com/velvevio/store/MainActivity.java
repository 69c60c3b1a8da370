package com.velvevio.store;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.velvevio.store.activity.More.WebViewActivity;
import com.velvevio.store.activity.haioocycle.QuanZiFragment;
import com.velvevio.store.activity.haioocycle.ShareItemDetailActiviy;
import com.velvevio.store.activity.pay.ShoppingCartActivity;
import com.velvevio.store.activity.product.ProductDetailActivity;
import com.velvevio.store.activity.product.ProductListActivity;
import com.velvevio.store.activity.product.SearchProductActivity;
import com.velvevio.store.activity.product.TopicOfProductActivity;
import com.velvevio.store.activity.user.feedback.FeedbackActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.TopicRingBean;
import com.velvevio.store.fragment.Home.MeFragment;
import com.velvevio.store.fragment.Home.ShoppingCartFramgent;
import com.velvevio.store.fragment.Home.TemaiFragment;
import com.velvevio.store.update.CheckUpate;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.PageFragmentManager;
import com.velvevio.store.view.TimeRadioButton;
import com.velvevio.store.zxing.CaptureActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
		TemaiFragment.TopicOfProductFragmentCallBack {
	@InjectView(R.id.home_tab)
	public LinearLayout mHomeTab;

	private int pressTime = 0;

	@InjectView(R.id.home_temai)
	RadioButton mTemai;
	@InjectView(R.id.home_haioocycle)
	RadioButton mVelvevioCycle;
	@InjectView(R.id.home_shoopingcart)
	TimeRadioButton mShoppingCart;
	@InjectView(R.id.home_me)
	RadioButton mMe;
	@InjectView(R.id.home_search)
	RadioButton home_search;

	private int index = 0;

	private int lastIndex = -1;
	@InjectView(R.id.GoodNum)
	TextView mGoodNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so anything the base onCreate runs that uses index already
		// sees the saved tab.
		if (savedInstanceState != null)
			index = savedInstanceState.getInt("index");
		super.onCreate(savedInstanceState);

		// 推送中取出的json信息
		String push_info = getIntent().getStringExtra("push_info");

		if (push_info != null && !push_info.equals("")) {
			try {

				JSONObject allresult = new JSONObject(push_info);

				PushAcceptInfo(allresult);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected int getContentView() {
		isNeedUmeng_page = false;
		HideActionBar();
		return R.layout.activity_main;
	}

	@Override
	protected void initView() {

		// The tab keys 0 to 4 must match the index values set by the bottom-bar click handlers and
		// by checkItem.
		mTabManager = new PageFragmentManager(this, R.id.Homecontainer);
		mTabManager.addTab(0, TemaiFragment.class, null);
		mTabManager.addTab(1, SearchProductActivity.class, null);
		mTabManager.addTab(2, QuanZiFragment.class, null);
		mTabManager.addTab(3, ShoppingCartFramgent.class, null);
		mTabManager.addTab(4, MeFragment.class, null);


	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}
	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		if (app.isNetworkAvailable()) {
			new CheckUpate(this, app);
		}
		checkItem();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	public void HideBottmBar() {
		mHomeTab.setVisibility(View.GONE);
	}

	public void ShowBottomBar() {
		mHomeTab.setVisibility(View.VISIBLE);
	}

	// 底部主页导航按钮
	@OnClick({ R.id.home_temai })
	public void onHomeTemaiClick(View v) {
		index = 0;
		checkItem();
	}

	@OnClick({ R.id.home_search })
	public void onHomeVelvevioSearchClick(View v) {
		index = 1;
		checkItem();
	}

	@OnClick({ R.id.home_haioocycle })
	public void onHomeVelvevioCycleClick(View v) {
		index = 2;
		checkItem();
	}

	@OnClick({ R.id.home_shoopingcart })
	public void onHomeShoppingCartClick(View v) {
		index = 3;
		checkItem();
	}

	@OnClick({ R.id.home_me })
	public void onHomeMeClick(View v) {
		index = 4;
		checkItem();
	}

	private void checkItem() {
		if (index == 0) {
			mTemai.setChecked(true);
		} else {
			mTemai.setChecked(false);
		}
		if (index == 1) {
			home_search.setChecked(true);
		} else {
			home_search.setChecked(false);
		}
		if (index == 2) {
			mVelvevioCycle.setChecked(true);
		} else {
			mVelvevioCycle.setChecked(false);
		}
		if (index == 3) {
			
			// isIntarget is set before setChecked, matching the order in the else branch.
			mShoppingCart.isIntarget(true);
			mShoppingCart.setChecked(true);
		} else {

			mShoppingCart.isIntarget(false);
			mShoppingCart.setChecked(false);
		}
		if (index == 4) {
			mMe.setChecked(true);
		} else {
			mMe.setChecked(false);
		}
		// lastIndex starts at -1, so the first call always switches fragments. Later calls switch
		// only when the tab actually changes. The radio states above are re-applied every time.
		if (lastIndex != index) {
			lastIndex = index;
			mTabManager.setCurrentTab(index);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt("index");
			checkItem();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in both onCreate and onRestoreInstanceState.
		outState.putInt("index", index);
		super.onSaveInstanceState(outState);
	}

	private void showMenuSelectWindow() {
		View view = getLayoutInflater().inflate(R.layout.home_menu, null);
		final PopupWindow pup = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pup.setFocusable(true);
		pup.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it.
		pup.setBackgroundDrawable(new BitmapDrawable());
		pup.showAsDropDown(actionBar, actionBar.getWidth() - view.getWidth(), 0);
		view.findViewById(R.id.home_scan).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(ctx, CaptureActivity.class));
						if (pup != null && pup.isShowing()) {
							pup.dismiss();
						}
					}
				});
		view.findViewById(R.id.home_advice).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(ctx, FeedbackActivity.class));
						if (pup != null && pup.isShowing()) {
							pup.dismiss();
						}
					}
				});
		view.findViewById(R.id.home_persionalIfo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (pup != null && pup.isShowing()) {
							pup.dismiss();
						}
					}
				});
	}

	private void getHeadViewHegith() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first Back press shows a toast and opens a 3000 ms window. A second press inside
			// that window finishes with the exit animation. When the timer fires it resets the
			// count to 0.
			switch (pressTime++) {
			case 0:
				MyToast(R.string.app_exit_atteniton);
				// A new Timer is created for each first press.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						pressTime = 0;
					}
				}, 3000);
				return true;

			case 1:
				finish();
				overridePendingTransition(R.anim.quiet_fixedly,
						R.anim.app_exit);
				return true;

			}

		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// goToHome takes priority. When it is set, any push_info in the same intent is ignored.
		if (intent.getBooleanExtra("goToHome", false)) {
			index = 0;
			checkItem();
		} else {

			String push_info = intent.getStringExtra("push_info");

			if (push_info != null && !push_info.equals("")) {
				try {
					MLog.e("push_type_msg", "onNewIntent==========");
					JSONObject allresult = new JSONObject(push_info);
					PushAcceptInfo(allresult);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * 
	 * @param allresult
	 * 
	 * pushType：是消息的类型， id:活动、商品、动态或话题id,url活动url
	 * @throws JSONException
	 */

	private void PushAcceptInfo(JSONObject allresult) throws JSONException {

		MLog.e("push_type_msg",
				"PushAcceptInfo==========" + allresult.getString("pushType"));
		try {

			if (allresult.getString("pushType").equals("url")) { // 打开网页

				Intent intent = new Intent(this, WebViewActivity.class);
				// SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target activity and
				// clears whatever is above it in the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				intent.putExtra("title", "");
				intent.putExtra("ShareId", "");
				// The url comes with '|' in place of '/' and is converted back here.
				intent.putExtra("content", allresult.getString("url")
						.replace("|", "/"));
				intent.putExtra("is_ad", true);
				intent.putExtra("IsUrl", true);
				MLog.e("url_content",
						"===========" + allresult.getString("url").replace("|",
								"/"));

				startActivity(intent);

			} else if (allresult.getString("pushType").equals("productInfo")) { // 商品详情
				Intent intent = new Intent(this, ProductDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Intent_ProductId",
						Integer.parseInt(allresult.getString("id")));

				startActivity(intent);
			} else if (allresult.getString("pushType").equals("activityInfo")) { // 活动

				Intent intent = new Intent(this, ProductListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isFromAd", true);
				MLog.e(
						"push_type_msg",
						"PushAcceptInfo=========="
								+ Integer.parseInt(allresult.getString("id")));
				intent.putExtra("Catid",
						Integer.parseInt(allresult.getString("id")));
				startActivity(intent);

			} else if (allresult.getString("pushType").equals("launcher")) { // 启动页

			} else if (allresult.getString("pushType").equals("sns")) { // 切换到圈子页

				// sns switches to tab 2 in this activity instead of starting a new one.
				index = 2;
				checkItem();

			} else if (allresult.getString("pushType").equals("snsInfo")) { // 动态详情

				Intent intent = new Intent(this, ShareItemDetailActiviy.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Intent_SNSID",
						Integer.parseInt(allresult.getString("id")));
				startActivity(intent);

			} else if (allresult.getString("pushType").equals("snsTopic")) { // 话题

				// Only the id comes from the push. The other fields are filled with empty or zero
				// placeholders.
				TopicRingBean bean = new TopicRingBean();
				bean.setDesc("");
				bean.setFavorite_count(0);
				bean.setId(Integer.parseInt(allresult.getString("id")));
				bean.setIsFavorite(0);
				bean.setPic("");
				bean.setShare_count(0);
				bean.setTagname("");
				Intent intent = new Intent(this, TopicOfProductActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("data", bean);
				intent.putExtra("action", "TopicRingFragment");
				startActivity(intent);

			} else if (allresult.getString("pushType").equals("cart")) { // 购物车

				startActivity(new Intent(this, ShoppingCartActivity.class));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		// Set before super.onResume so the base resume already sees it.
		isNeedGetCartIfo=true;
		super.onResume();

		mShoppingCart.SetTime(app.getShoppingCartLeftTime());

		// The badge is shown only for a positive count and hidden for zero.
		if (app.getBagNum() > 0) {
			mGoodNum.setVisibility(View.VISIBLE);
			mGoodNum.setText("" + app.getBagNum());
		} else {
			mGoodNum.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the cart countdown on leaving. onResume and haveGoodNumBack read it back through
		// getShoppingCartLeftTime.
		app.updateTime(mShoppingCart.getLeftTime());
	}

	@Override
	public void haveGoodNumBack() {
		mShoppingCart.SetTime(app.getShoppingCartLeftTime());
		if (app.getBagNum() > 0) {
			mGoodNum.setVisibility(View.VISIBLE);
			mGoodNum.setText("" + app.getBagNum());
		} else {
			mGoodNum.setVisibility(View.GONE);
		}
	}

	@Override
	public void tpfNotifyCallback(Bundle bundle) {
		// A bundle without an index falls back to tab 0.
		int index = bundle.getInt("index", 0);
		this.index = index;
		checkItem();
		
	}

}
