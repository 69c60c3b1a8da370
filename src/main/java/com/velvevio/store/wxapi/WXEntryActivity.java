/*
 * Serves two roles: a login and phone-registration screen, and the target WeChat returns to after
 * a login or share request. On start it records whether the user was already logged in and lets
 * the WeChat API dispatch any callback in the launch intent. It then runs the action named by the
 * "action" extra, which for ACTION_LOGIN sends a WeChat auth request or opens the WeChat download
 * page. Password login and registration go through ApiHelper; a successful login stores the user
 * in preferences and finishes with RESULT_OK, while registrations finished in other screens are
 * detected in onResume.
 */
package com.velvevio.store.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.activity.user.FindPwdActivity;
import com.velvevio.store.activity.user.InputCodeActivity;
import com.velvevio.store.activity.user.RegisterActivity;
import com.velvevio.store.baidu.push.PushUtils;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.util.SP;
import com.velvevio.store.util.SPUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 登录/注册界面, 同时接收微信的回调.
 * "intput_type"为1时显示注册(输入手机号获取验证码), 否则显示登录(账号+密码).
 * 登录或注册成功后保存用户信息, 返回RESULT_OK并关闭.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

	/** QQ开放平台的应用id (ShareUtil创建Tencent时使用) */
	public static final String mAppid = "YOUR_QQ_APP_ID";

	private IWXAPI api;

	/**
	 * Launch extras; onResp reads the action from them again when WeChat replies.
	 */
	private Bundle bundle;

	/**
	 * Used when the launch has no "action" extra; goToAction does nothing for it and onResp sets
	 * no result.
	 */
	public static final int ACTION_DEFAULT = -1;// 默认

	public static final String ACTION_KEY = "action";

	public static final int ACTION_LOGIN = 1;// Login

	public static final int ACTION_SHARE = 2;

	private LinearLayout login_layout, register_layout;
	private EditText user_account_edt, user_pwd_edt;	// 登录账号、密码
	private EditText reg_phone_edt;						// 注册手机号
	private Button button_login, button_next;
	private TextView txt_register, txt_find_pwd, txt_email_register, txt_to_login;

	/** 打开时是否已登录: 只有在本界面期间登录(或注册)成功才自动返回 */
	private boolean wasLogin;

	@Override
	protected int getContentView() {
		return R.layout.wxzntry;
	}

	@Override
	protected void initView() {
		login_layout = (LinearLayout) findViewById(R.id.login_layout);
		register_layout = (LinearLayout) findViewById(R.id.register_layout);
		user_account_edt = (EditText) findViewById(R.id.user_account_edt);
		user_pwd_edt = (EditText) findViewById(R.id.user_pwd_edt);
		reg_phone_edt = (EditText) findViewById(R.id.reg_phone_edt);
		button_login = (Button) findViewById(R.id.button_login);
		button_next = (Button) findViewById(R.id.button_next);
		txt_register = (TextView) findViewById(R.id.txt_register);
		txt_find_pwd = (TextView) findViewById(R.id.txt_find_pwd);
		txt_email_register = (TextView) findViewById(R.id.txt_email_register);
		txt_to_login = (TextView) findViewById(R.id.txt_to_login);

		// 上次登录的账号
		user_account_edt.setText(SP.getSp(this).getString(SP.USER_Email, ""));
		// Any value other than 1, including a missing extra, opens on the login form.
		showForm(getIntent().getIntExtra("intput_type", 0) == 1);
	}

	@Override
	protected void initListener() {
		button_login.setOnClickListener(this);
		button_next.setOnClickListener(this);
		txt_register.setOnClickListener(this);
		txt_find_pwd.setOnClickListener(this);
		txt_email_register.setOnClickListener(this);
		txt_to_login.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Recorded once here, so onResume can tell a login made during this screen from one that
		// already existed.
		wasLogin = app.getUserLoginState();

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

	@Override
	protected void onResume() {
		super.onResume();
		// 从注册界面(InputCodeActivity/SettingPwdActivity/RegisterActivity)注册成功回来
		if (!wasLogin && app.getUserLoginState()) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	}

	/** true显示注册, false显示登录 */
	private void showForm(boolean register) {
		login_layout.setVisibility(register ? View.GONE : View.VISIBLE);
		register_layout.setVisibility(register ? View.VISIBLE : View.GONE);
		actionBar.setTitle(register ? "注册" : "登录");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_login:
				String account = user_account_edt.getText().toString().trim();
				String pwd = user_pwd_edt.getText().toString();
				// Checks run in order and stop at the first failure: empty account, then the
				// format check in mode 2, then empty password. The password is not trimmed.
				if (account.equals("")) {
					MyToast("请输入手机号或邮箱");
				} else if (!MyTools.verify(account, 2)) {
					MyToast("输入的邮箱或手机号码不正确");
				} else if (pwd.equals("")) {
					MyToast("请输入密码");
				} else {
					HideKeyboard();
					login(account, pwd);
				}
				break;
			case R.id.button_next:
				String phone = reg_phone_edt.getText().toString().trim();
				// Registration checks the phone with mode 0, not login's mode 2, before asking the
				// server whether the number is taken.
				if (phone.equals("")) {
					MyToast("请输入手机号");
				} else if (!MyTools.verify(phone, 0)) {
					MyToast("手机号不正确");
				} else {
					checkMobile(phone);
				}
				break;
			case R.id.txt_register:
				showForm(true);
				break;
			case R.id.txt_to_login:
				showForm(false);
				break;
			case R.id.txt_find_pwd:
				startActivity(new Intent(ctx, FindPwdActivity.class));
				break;
			case R.id.txt_email_register:
				startActivity(new Intent(ctx, RegisterActivity.class));
				break;
			default:
				break;
		}
	}

	/** 手机号没有注册过才去获取验证码 */
	private void checkMobile(final String phone) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobile", phone);
		// The server call takes an array of arguments; here it holds one JSON string with the
		// mobile number.
		String[] tmep = { jsonObject.toString() };
		showProgress(true);
		ApiHelper.get(ctx, "user", "checkMobileIsUsed", tmep, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					// A reply of "1" means the number is already in use, so the user is moved to
					// the login form with the number filled in; any other value starts code entry
					// for that number.
					if (result.getObj().toString().equals("1")) {
						MyToast("手机号已注册，请直接登录");
						user_account_edt.setText(phone);
						showForm(false);
					} else {
						startActivity(new Intent(ctx, InputCodeActivity.class).putExtra("phone", phone));
					}
				} else {
					// On failure, the result object itself is shown as the error message.
					MyToast(result.getObj().toString());
				}
			}
		});
	}

	/** 登录 */
	private void login(final String account, String password) {
		showProgress(true);
		// Arguments are passed by position: account, password, then the device id from
		// MyTools.getUUID.
		String[] tmep = { account, password, MyTools.getUUID(ctx) };
		ApiHelper.get(ctx, "user", "memberLogin", tmep, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				// An empty JSON array counts as a failed login even when the result reports
				// success, which is why this test comes first.
				if (result.getObj().toString().equals("[]")) {
					MyToast("登陆错误,请确认登陆信息");
				} else if (result.isSuccess()) {
					JSONObject json = JSONObject.parseObject(result.getObj().toString());
					passValue(json, account);
				} else {
					MyToast(result.getObj().toString());
				}
			}
		});
	}

	/** 保存登录的用户, 返回RESULT_OK */
	private void passValue(JSONObject json, String account) {
		String userId = json.getString("userid");
		// Written to the "user_info" preference file, with loginState set to true and
		// ThridPartLogin set to 0.
		SPUtil sp = new SPUtil(this, "user_info", Context.MODE_APPEND);
		sp.putValue("userId", userId);
		sp.putValue("UserName", json.getString("name"));
		// A missing logo is stored as an empty string; the other fields are stored as the server
		// returned them.
		sp.putValue("UserAvatar", json.getString("logo") == null ? "" : json.getString("logo"));
		sp.putValue("UserAccount", json.getString("username"));
		sp.putValue("loginState", true);
		sp.putValue("ThridPartLogin", 0);
		sp.putValue("UserMemberSignature", json.getString("memberSignature"));
		// 存储最近一次登录的账号，以方便用户下次登录
		app.setLastUserEmail(account);
		// The cart is fetched and the push binding saved for this user before the screen closes
		// with RESULT_OK.
		getMemberCartInfo();
		PushUtils.saveMemberPushRelation(app, userId);
		MyToast("登录成功");
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	private void goToAction(int action) {

		// Only ACTION_LOGIN does anything here; ACTION_SHARE and any other value fall through with
		// no effect.
		switch (action) {

			case ACTION_LOGIN:

				// 用户登陆
				if (api.isWXAppInstalled())
				{
					// The app id is registered with WeChat before the request is sent.
					api.registerApp(WXHelper.APP_ID);

					SendAuth.Req req = new SendAuth.Req();
					// Asks for the user's profile scope; the reply arrives later through onResp.
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo";
					// The activity stays open after sending; onResp finishes it when WeChat
					// replies.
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

					// For a share, denial, cancel and success all return RESULT_OK, so a caller
					// cannot tell them apart by result code.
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
		// Replaces the stored intent, so later getIntent calls see this one.
		setIntent(intent);
		// A reply reaching an instance that is already running arrives here and is dispatched to
		// onReq or onResp the same way as in initData.
		api.handleIntent(intent, this);
		// RegisterActivity的"登录"按钮带着fromRegister回到这里
		if (intent.getBooleanExtra("fromRegister", false)) {
			showForm(false);
		}
	}
}
