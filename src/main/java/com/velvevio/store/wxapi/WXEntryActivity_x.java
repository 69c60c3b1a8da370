package com.velvevio.store.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velvevio.store.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity_x extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	private Bundle bundle;

	public static final int ACTION_DEFAULT = -1;// 默认

	public static final String ACTION_KEY = "action";

	public static final int ACTION_LOGIN = 1;// Login

	public static final int ACTION_SHARE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wxzntry);

		api = WXAPIFactory.createWXAPI(this, WXHelper.APP_ID, false);

		// If this launch is a WeChat callback, the SDK dispatches it to onReq or onResp.
		api.handleIntent(getIntent(), this);

		bundle = getIntent().getExtras();

		if (bundle != null) {

			// Only launches that carry extras start an action; ACTION_DEFAULT and unknown values
			// do nothing.
			goToAction(bundle.getInt(ACTION_KEY, ACTION_DEFAULT));
		}
	}

	private void goToAction(int action) {

		switch (action) {

			case ACTION_LOGIN:

				// 用户登陆
				if (api.isWXAppInstalled())
				{
					api.registerApp(WXHelper.APP_ID);

					SendAuth.Req req = new SendAuth.Req();
					// Asks for the user's profile scope; the reply arrives later through onResp.
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo";
					api.sendReq(req);

					break;
				}

				// WeChat is not installed, so its download page opens and this activity finishes
				// without setting a result. The caller therefore gets RESULT_CANCELED.
				Intent localIntent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://weixin.qq.com/m"));

				startActivity(localIntent);

				finish();

				break;

		}
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		// The result mapping follows the action this activity was launched with.
		int action = bundle.getInt(ACTION_KEY, ACTION_DEFAULT);

		switch (resp.errCode) {

			// Error codes not listed below set no result, so the caller sees RESULT_CANCELED.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:// 认证被否决

				switch (action) {

					case ACTION_LOGIN:

						setResult(Activity.RESULT_CANCELED);

						break;

					case ACTION_SHARE:

						setResult(Activity.RESULT_OK);

						break;
				}

				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消

				switch (action) {

					case ACTION_LOGIN:

						// A cancelled login still returns RESULT_OK but has no "authcode" extra,
						// so callers must check that the extra is present.
						setResult(Activity.RESULT_OK);

						break;
					case ACTION_SHARE:

						setResult(Activity.RESULT_OK);

						break;
				}

				break;
			case BaseResp.ErrCode.ERR_OK:

				switch (action) {

					case ACTION_LOGIN:

						// The cast is valid only for a login response; the code is returned to the
						// caller under "authcode".
						SendAuth.Resp sendAuthResp = (SendAuth.Resp)resp;

						String code = sendAuthResp.code;
						Intent intent = new Intent();
						intent.putExtra("authcode", code);
						setResult(Activity.RESULT_OK, intent);

						break;
					case ACTION_SHARE:

						setResult(Activity.RESULT_OK);

						break;
				}
				break;
		}

		// Every response ends this activity, whichever error code it carries.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		bundle = getIntent().getExtras();
		setIntent(intent);
		api.handleIntent(intent, this);
	}
}
