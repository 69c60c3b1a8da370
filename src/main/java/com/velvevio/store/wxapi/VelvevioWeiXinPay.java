/*
 * Copies a server-issued payment order into a WeChat PayReq and hands it to the WeChat app. If the
 * request cannot be sent, it at once broadcasts -1 through sendPayResult, the same broadcast that
 * later carries the real result.
 */
package com.velvevio.store.wxapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.bean.WeiXinPayPaBean;

/**
 * 微信支付: 把服务端统一下单的参数交给微信。微信的结果回到 WXPayEntryActivity,
 * 再用刷新广播(FreshWho BaseFragment.WeixinPayResult, Result 为微信的errCode: 0 成功, -1 失败, -2 取消)通知页面。
 */
public class VelvevioWeiXinPay {
	private Context ctx;
	private IWXAPI api;

	public VelvevioWeiXinPay(Context ctx) {
		this.ctx = ctx;
		api = WXAPIFactory.createWXAPI(ctx, WXHelper.APP_ID);
	}

	public void pay(WeiXinPayPaBean bean) {
		// An order without an app id falls back to WXHelper.APP_ID; the same id is registered and
		// put in the request, so the two always match.
		String appId = TextUtils.isEmpty(bean.getAppid()) ? WXHelper.APP_ID : bean.getAppid();
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = bean.getPartnerid();
		req.prepayId = bean.getPrepayid();
		req.nonceStr = bean.getNoncestr();
		req.timeStamp = bean.getTimestamp();
		req.packageValue = bean.getPackageValue();
		req.sign = bean.getSign();
		// 带上支付结果通知地址
		req.extData = bean.getNotify_url();
		// 微信没能打开时, 直接按支付失败通知页面
		if (!api.sendReq(req)) {
			sendPayResult(ctx, -1);
		}
	}

	/** 把微信支付的结果广播给页面 */
	public static void sendPayResult(Context ctx, int errCode) {
		// Receivers must register for this exact action, check FreshWho to tell a payment result
		// from other refreshes, then read Result for the code.
		Intent intent = new Intent("android.intent.action.BrcoaCast_fresh");
		intent.putExtra("FreshWho", BaseFragment.WeixinPayResult);
		intent.putExtra("Result", errCode);
		ctx.sendBroadcast(intent);
	}
}
