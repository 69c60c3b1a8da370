/*
 * Receives WeChat's answer to a payment. The WeChat API object built in onCreate parses the
 * launching intent, or a later one delivered through onNewIntent, and calls back onResp. onResp
 * forwards the error code of a pay response through VelvevioWeiXinPay.sendPayResult and then
 * closes the screen.
 */
package com.velvevio.store.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付完成后由微信打开, 把支付结果转给 VelvevioWeiXinPay 广播出去, 然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXHelper.APP_ID);
		// When handleIntent reports the intent as not handled, no onResp will come to close the
		// screen, so it finishes here instead of staying open and empty.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			VelvevioWeiXinPay.sendPayResult(getApplicationContext(), resp.errCode);
		}
		finish();
	}
}
