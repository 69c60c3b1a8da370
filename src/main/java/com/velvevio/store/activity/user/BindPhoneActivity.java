/*
 * Binds a third-party login, identified by the launching intent's id, open_secretid and loginWay
 * extras, to a phone-number account. The user requests an SMS code, enters a password and an
 * optional invite code, and the activity then registers, binds, logs in and saves the session.
 * btn_code runs apiHelp, which either offers BindExistAccountActivity or starts the countdown and
 * getUserMobile; that call stores the server's captcha. button_register checks the typed code
 * against that captcha and then chains sendReg, completeReg, Login, PassValue and, if needed,
 * boundInviteCode, each started from the previous call's success callback. An SMS receiver
 * registered in initData fills the code field from incoming messages.
 */
package com.velvevio.store.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.baidu.push.PushUtils;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.entity.NoInviteCodeUser;
import com.velvevio.store.entity.User;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.dialog.CustomDialog;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;

public class BindPhoneActivity extends BaseActivity {
	private EditText phone_txt, code, reg_user_account_edt, invite_code;// 手机号、验证码、填写注册密码、输入邀请码
	private CheckBox checkBox_can;
	private Button button_register;
	private ImageView del_img;// 清除按钮
	private Button btn_code;
	/**
	 * A 60-second countdown that disables the code button. It starts only after the phone number
	 * is found unused, and it is cancelled when an SMS code is filled in automatically.
	 */
	private TimeCount time;
	private BroadcastReceiver smsReceiver;
	private Handler handler;
	private IntentFilter filter2;
	/**
	 * The last code taken from an incoming SMS, kept here so the handler can write it into the
	 * code field on the UI side.
	 */
	private String strContent;
	/**
	 * Matches exactly six digits in a row with no digit on either side, so "code 123456." yields
	 * 123456 while a seven-digit run yields nothing.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

	private String user_id = "";
	private String open_secretid = "";
	private String userAvatar = "";
	private String UserAccount = "";
	private String UserMemberSignature;
	/**
	 * Stays -1 when the intent has no "loginWay" extra. It is sent as open_type and saved as
	 * ThridPartLogin.
	 */
	private int loginWay = -1;
	/**
	 * Holds the code returned by Captcha send and stays empty until that call succeeds. While it
	 * is empty, the register button rejects every entered code.
	 */
	private String captcha = "";
	private User user = new User();
	private NoInviteCodeUser noInviteCodeUser = new NoInviteCodeUser();

	@Override
	protected int getContentView() {
		return R.layout.bind_phone_layout;
	}

	@Override
	protected void initView() {
		actionBar.setTitle("账号绑定");

		user_id = getIntent().getStringExtra("id");
		open_secretid = getIntent().getStringExtra("open_secretid");
		userAvatar = getIntent().getStringExtra("userAvatar");
		UserAccount = getIntent().getStringExtra("UserAccount");
		loginWay = getIntent().getIntExtra("loginWay", -1);
		// 60000 ms in total with a 1000 ms tick, so the button label counts down once per second.
		time = new TimeCount(60000, 1000);
		phone_txt = (EditText) findViewById(R.id.phone_txt);
		btn_code = (Button) findViewById(R.id.btn_code);
		invite_code = (EditText) findViewById(R.id.invite_code);
		code = (EditText) findViewById(R.id.code);
		reg_user_account_edt = (EditText) findViewById(R.id.reg_user_account_edt);
		del_img = (ImageView) findViewById(R.id.del_img);
		checkBox_can = (CheckBox) findViewById(R.id.checkBox_can);
		button_register = (Button) findViewById(R.id.button_register);

	}

	@Override
	protected void initListener() {
		btn_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field is reported before the format check. MyTools.verify with mode 0
				// decides whether a non-empty number is accepted.
				if (phone_txt.getText().toString().equals("")) {
					MyToast("请输入手机号");
				} else if (MyTools.verify(phone_txt.getText().toString(), 0)) {
					apiHelp();
				} else {
					MyToast("手机号不正确");
				}
			}
		});

		actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {

			@Override
			public void onClick() {
				final DefaultDialog defaultDialog = new DefaultDialog(BindPhoneActivity.this);
				defaultDialog.setTitle("放弃绑定");
				defaultDialog.setDescription("一步就完成啦，确定要放弃绑定？");
				defaultDialog.setDialogListener(new DialogSelectListener() {

					@Override
					public void onChlidViewClick(View paramView) {
						switch (paramView.getId()) {
						case R.id.btn_cancle:
							defaultDialog.dismiss();
							break;
						case R.id.btn_ok:
							finish();
							break;
						default:
							break;
						}
					}
				});
				defaultDialog.show();
			}

		});

		reg_user_account_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the clear icon visible only while the password field holds text.
				if (!reg_user_account_edt.getText().toString().equals("")) {
					del_img.setVisibility(View.VISIBLE);
				} else {
					del_img.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		del_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reg_user_account_edt.setText("");

			}
		});
		checkBox_can.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 如果选中，显示密码
					reg_user_account_edt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = reg_user_account_edt.getText();
					Selection.setSelection(etable, etable.length());
				} else {
					// 否则隐藏密码
					reg_user_account_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = reg_user_account_edt.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
		button_register.setOnClickListener(new View.OnClickListener() {// 注册

			@Override
			public void onClick(View v) {
				if (phone_txt.getText().toString().equals("")) {
					MyToast("请输入手机号");
				} else if (reg_user_account_edt.getText().toString().equals("") || reg_user_account_edt.getText().toString().length() < 6) {
					MyToast("请输入6-14位密码");
				} else {
					// The check is local: the entered code must equal the captcha the server
					// returned, so pressing register before requesting a code always ends here.
					if (captcha.equals("") || !captcha.equals(code.getText().toString())) {
						MyToast("验证码不正确");
						return;
					}

					user.setUsername(phone_txt.getText().toString());
					user.setPassword(reg_user_account_edt.getText().toString());
					user.setMobile(phone_txt.getText().toString());
					user.setOpen_type(loginWay);
					user.setOpen_secretid(open_secretid);
					user.setSex(1);
					user.setClient_platform(1);
					user.setClient_system(2);
					// Both objects get the same base fields. Only user receives invite_code, and
					// only when one was typed.
					if (invite_code.getText().toString().equals("")) {
						noInviteCodeUser.setUsername(phone_txt.getText().toString());
						noInviteCodeUser.setPassword(reg_user_account_edt.getText().toString());
						noInviteCodeUser.setMobile(phone_txt.getText().toString());
						noInviteCodeUser.setOpen_type(loginWay);
						noInviteCodeUser.setOpen_secretid(open_secretid);
						noInviteCodeUser.setSex(1);
						noInviteCodeUser.setClient_platform(1);
						noInviteCodeUser.setClient_system(2);
					}else{
						user.setUsername(phone_txt.getText().toString());
						user.setPassword(reg_user_account_edt.getText().toString());
						user.setMobile(phone_txt.getText().toString());
						user.setOpen_type(loginWay);
						user.setOpen_secretid(open_secretid);
						user.setSex(1);
						user.setClient_platform(1);
						user.setClient_system(2);
						user.setInvite_code(invite_code.getText().toString());
					}
					sendReg();
				}
			}

		});
	}

	/**
	 * Asks the server whether the mobile number is already used. A returned object of "1" opens a
	 * dialog offering to bind the existing account, and any other successful value starts the
	 * countdown and requests the SMS code.
	 */
	public void apiHelp() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobile", phone_txt.getText().toString());
		String[] tmep = { jsonObject.toString() };
		ApiHelper.get(ctx, "user", "checkMobileIsUsed", tmep, new ApiCallBack() {

			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					if (result.getObj().toString().equals("1")) {
						View view = LayoutInflater.from(BindPhoneActivity.this).inflate(R.layout.dialog_default, null);
						final CustomDialog customDialog = new CustomDialog(BindPhoneActivity.this, view);
						TextView content = (TextView) view.findViewById(R.id.content);
						Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
						Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
						content.setText("手机号已注册");
						btn_cancle.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								customDialog.dismiss();
							}
						});
						btn_ok.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Hands the third-party identity and the typed phone number to
								// BindExistAccountActivity, then closes this screen.
								Intent button_bindIntent = new Intent(BindPhoneActivity.this, BindExistAccountActivity.class);
								button_bindIntent.putExtra("id", user_id);
								button_bindIntent.putExtra("userAvatar", userAvatar);
								button_bindIntent.putExtra("UserAccount", UserAccount);
								button_bindIntent.putExtra("loginWay", loginWay);
								button_bindIntent.putExtra("phone", phone_txt.getText().toString());
								startActivityForResult(button_bindIntent, 0);
								customDialog.dismiss();
								finish();
							}
						});
						customDialog.show();
					} else {

						time.start();
						getUserMobile();

					}

				} else {
					MyToast(result.getObj().toString());
				}
			}
		});
	}

	/**
	 * Sends the serialized user plus the device UUID to memberRegister. On success completeReg
	 * continues the chain; otherwise the server's message is shown.
	 */
	private void sendReg() {
		String[] tmep = new String[2];
		if (!invite_code.getText().toString().equals("")) {
			tmep[0] = JSON.toJSONString(user);
		} else {
			tmep[0] = JSON.toJSONString(noInviteCodeUser);
		}
		tmep[0] = JSON.toJSONString(user);
		// The second parameter is the device UUID from MyTools.getUUID.
		tmep[1] = MyTools.getUUID(ctx);
		ApiHelper.get(ctx, "user", "memberRegister", tmep, new ApiCallBack() {

			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					completeReg();
				} else {
					MyToast(result.getObj().toString());
				}

			}
		});
	}

	@Override
	protected void initData() {
		getSmsInfo();
	}

	private void getSmsInfo() {
		/******************************* 设置获取短信内容的handler *********************************************/
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					time.cancel();
					code.setText(strContent);
				}
			}
		};
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Integer.MAX_VALUE puts this receiver ahead of the others that receive the ordered
		// incoming-SMS broadcast.
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				// The "pdus" extra holds one raw PDU per message part. Each part is parsed and
				// scanned on its own, so a later match replaces an earlier one in strContent.
				Object[] objs = (Object[]) bundle.get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					// Parts with no originating address are skipped.
					if (!TextUtils.isEmpty(from)) {
						String code = MyTools.patternCode(message, patternCoder);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							handler.sendEmptyMessage(1);
						}
					}

				}
			}
		};
		registerReceiver(smsReceiver, filter2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in getSmsInfo, so it does not keep running after the
		// activity is destroyed.
		unregisterReceiver(smsReceiver);
	}

	/**
	 * Checks the number again, shows progress and calls Captcha send. The response object is
	 * parsed as JSON, and its "captcha" string is saved for the comparison in the register
	 * handler.
	 */
	public void getUserMobile() {
		String UserMobile = phone_txt.getText().toString();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobile", UserMobile);
		String[] tmep = { jsonObject.toString() };
		if (MyTools.verify(UserMobile, 0)) {
			showProgress(true);
			ApiHelper.get(ctx, "Captcha", "send", tmep, new ApiCallBack() {
				@Override
				public void receive(Result result) {
					dismissProgress();
					if (result.isSuccess()) {
						JSONObject jsonObject = JSONObject.parseObject(result.getObj().toString());
						// An empty captcha from the server is reported as an invalid phone number.
						if (!jsonObject.getString("captcha").equals("")) {
							captcha = jsonObject.getString("captcha");
						} else {
							MyToast("手机号码不正确");
						}
					} else {
						MyToast(result.getObj().toString());
					}
				}
			});

		}
	}

	/**
	 * Controls btn_code's label and whether it can be clicked. Each tick disables the button and
	 * shows the whole seconds left, so 45000 ms remaining shows "45s重新获取"; when the count
	 * finishes, the button is enabled again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_code.setText("重新验证");
			btn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_code.setClickable(false);
			btn_code.setText(millisUntilFinished / 1000 + "s重新获取");
		}
	}

	/**
	 * After registration, binds the third-party id to the new phone and password. A returned
	 * object of "1" means success and logs in with those same credentials.
	 */
	private void completeReg() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", user_id);
		jsonObject.put("username", phone_txt.getText().toString());
		jsonObject.put("password", reg_user_account_edt.getText().toString());
		Object[] params = { jsonObject.toString() };
		showProgress(true);
		ApiHelper.get(ctx, "user", "bindAccount", params, new ApiCallBack() {

			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					if (result.getObj().toString().equals("1")) {
						MyToast("注册成功");
						Login(phone_txt.getText().toString(), reg_user_account_edt.getText().toString());
					} else {
						MyToast("注册失败");
					}
				} else {
					MyToast(result.getObj().toString());
				}
			}
		});
	}

	// 登陆方法
	private void Login(String username, String password) {
		// 加载界面
		showProgress(true);
		// Parameters in order: username, password, device UUID.
		String[] tmep = { username, password, MyTools.getUUID(ctx) };
		// 日志中不输出密码
		MLog.d(JSON.toJSONString(new String[] { tmep[0], tmep[2] }));
		ApiHelper.get(ctx, "user", "memberLogin", tmep, new ApiCallBack() {

			@Override
			public void receive(Result result) {
				// 关闭加载界面
				dismissProgress();
				// The "[]" check comes before isSuccess, so an empty result counts as a login
				// error even when it is marked successful.
				if (result.getObj().toString().equals("[]")) {
					MyToast("登陆错误,请确认登陆信息");
				} else if (result.isSuccess()) {
					// 转为JSONObject类型
					JSONObject jsonObject;
					try {
						jsonObject = JSONObject.parseObject(result.getObj().toString());
						user_id = jsonObject.getString("userid");
						UserAccount = jsonObject.getString("name");
						userAvatar = jsonObject.getString("logo");
						// UserAccount is first set from "name" and then overwritten by "username",
						// so the later key wins.
						UserAccount = jsonObject.getString("username");
						UserMemberSignature = jsonObject.getString("memberSignature");
					} catch (Exception e) {
						e.printStackTrace();
					}
					PassValue();
				} else {
					MyToast(result.getObj().toString());
				}
			}
		});

	}

	/**
	 * Saves the login into the "user_info" preferences and records the last user. When the screen
	 * was opened with fromRegister=true, it brings MainActivity to the top and clears the
	 * activities above it. It then loads the cart, saves the push relation, and either finishes or
	 * first binds the invite code.
	 */
	public void PassValue() {
		SPUtil sp = new SPUtil(BindPhoneActivity.this, "user_info", Context.MODE_APPEND);
		sp.putValue("userId", user_id);
		sp.putValue("UserName", UserAccount);
		sp.putValue("UserAvatar", userAvatar);
		// UserAccount is saved as the typed phone number, while UserName gets the username from
		// the login response.
		sp.putValue("UserAccount", phone_txt.getText().toString());
		sp.putValue("loginState", true);
		sp.putValue("ThridPartLogin", loginWay);
		sp.putValue("UserMemberSignature", UserMemberSignature);
		app.setLastUserEmail(UserAccount);
		setResult(RESULT_OK);
		if (getIntent().getBooleanExtra("fromRegister", false)) {
			Intent intent = new Intent(ctx, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		getMemberCartInfo();
		PushUtils.saveMemberPushRelation(app, user_id);
		setResult(RESULT_OK, new Intent());
		if(!invite_code.getText().toString().equals("")){
			boundInviteCode(invite_code.getText().toString());
		}else{
			finish();
		}
		
	}

	/**
	 * Reads the user id from app and converts it with Integer.valueOf, which throws
	 * NumberFormatException if the id is not numeric. The activity finishes after the response
	 * whether the binding succeeded or not.
	 */
	private void boundInviteCode(String code) {
		showProgress(true);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", Integer.valueOf(app.getUserId()));
		jsonObject.put("inviteCode", code);
		Object[] params = { jsonObject.toJSONString().toString() };
		ApiHelper.get(this, "Tarento", "bindInviteCode", params, new ApiCallBack() {

			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					MyToast("绑定邀请码成功！");
				} else {
					MyToast(result.getObj().toString());
				}
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key shows the same confirm dialog as the action-bar back button:
		// btn_ok finishes the activity and btn_cancle only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final DefaultDialog defaultDialog = new DefaultDialog(this);
			defaultDialog.setTitle("放弃绑定");
			defaultDialog.setDescription("一步就完成啦，确定要放弃绑定？");
			defaultDialog.setDialogListener(new DialogSelectListener() {

				@Override
				public void onChlidViewClick(View paramView) {
					switch (paramView.getId()) {
					case R.id.btn_cancle:
						defaultDialog.dismiss();
						break;
					case R.id.btn_ok:
						finish();
						break;
					default:
						break;
					}
				}
			});
			defaultDialog.show();
		}

		return false;
	}
}
