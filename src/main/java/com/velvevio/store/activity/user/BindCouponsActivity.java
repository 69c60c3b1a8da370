/*
 * Takes a coupon code and submits it in one of two modes chosen by the FromSettlementPayActivity
 * extra: binding it to the account, or applying it to a cart order. initData picks the mode,
 * service name and labels, the action button builds mode-specific parameters, and bindCoupons
 * sends them and returns the outcome to the caller.
 */
package com.velvevio.store.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.HeadView;

public class BindCouponsActivity extends BaseActivity {

	@InjectView(R.id.bindInput)
	EditText mInput;
	/**
	 * Mode flag: it also decides the parameter shape in the click handler and how a success result
	 * is returned.
	 */
	private boolean isFromSettlementPayActivity=false;
	
	/**
	 * Service name for ApiHelper.get: "CartOrder" in settlement mode, otherwise "Coupons"; the
	 * method name is "bindCoupons" in both.
	 */
	private String RequestStr="";
	
	@Override
	protected int getContentView() {
		return R.layout.bind_coupons_acivity;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {
		
		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
			@Override
			public void onClick() {
				String coupons=mInput.getText().toString().trim();
				// The text is trimmed first, so input of only spaces gets the empty-input toast
				// and sends no request.
				if(!TextUtils.isEmpty(coupons)){
					bindCoupons(isFromSettlementPayActivity?getParamsFromSettlement(coupons):getParamsFromUserInfo(coupons));
				}else{
					MyToast(R.string.empty_input_not_allow);
				}
			}
		});

	}

	@Override
	protected void initData(){
		isFromSettlementPayActivity=getIntent().getBooleanExtra("FromSettlementPayActivity", false);
		if(isFromSettlementPayActivity){
			RequestStr="CartOrder";
			actionBar.setTitle(getResources().getString(R.string.coupons_name));
			actionBar.getBtnAction().setText(R.string.use_str);
		}else {
			RequestStr="Coupons";
			actionBar.setTitle(getResources().getString(R.string.bind_coupons));
			actionBar.getBtnAction().setText(R.string.bind_str);
		}
	}
	
	/**
	 * Settlement mode sends a JSON object of user id, code and warehouse id (0 when the extra is
	 * missing), wrapped by MyTools.getSendData.
	 */
	private Object getParamsFromSettlement(String coupons){
		JSONObject params = new JSONObject();
		params.put("userId", app.getUserId());
		params.put("couponsKey",coupons);
		params.put("stockShopId",getIntent().getIntExtra("wareHouseId", 0));
		return MyTools.getSendData(params);
	}

	/**
	 * Account mode sends a positional array instead, e.g. [userId, "ABC123"].
	 */
	private Object getParamsFromUserInfo(String coupons){
		return new Object[] { app.getUserId(),coupons};
	}
	
	private void bindCoupons(Object params) {
		showProgress(true);
		ApiHelper.get(ctx,  RequestStr , "bindCoupons", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					if (!isFromSettlementPayActivity) {
						MyToast(R.string.bind_success_str);
						setResult(RESULT_OK);
					} else {
						// In settlement mode the response body is parsed as JSON so its couponsId
						// can be handed back as SelectUseCouponsID.
						JSONObject json = JSON.parseObject(result
								.getObj().toString());
						Intent intent = new Intent();
						intent.putExtra("SelectUseCouponsID",
								json.getIntValue("couponsId"));
						setResult(RESULT_OK, intent);
					}
					finish();
				} else {
					// On failure the server's message is shown and the screen stays open for
					// another try.
					MyToast(result.getObj().toString());
				}
			}
		});
	}
	
}
