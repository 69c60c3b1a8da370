/*
 * Lets a user change either the login password or the payment password, by one of two routes
 * chosen from intent extras. With way 0 the user types the passwords and btnOK goes through
 * onClick; any other way shows a masked phone number, an SMS code field and btnConfirm. The type
 * extra picks the target, 0 for the login password and anything else for the payment password, and
 * action 1 hides the current-password field. Every route checks its input with veryPass, then
 * calls ApiHelper.get, and reacts to the Result in the callback. The SMS route also starts a
 * 60-second resend countdown and listens for incoming texts to fill in the code.
 */
package com.velvevio.store.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.util.SaveHistory;

/**
 * 	更改密码
 */
public class EditPwdActivity extends BaseActivity {
	private CheckBox checkbox_pwd,checkbox_pwd_again;
	private EditText pwd_new,pwd_current,pwd_current_again;
	private int action;
	/**
	 * login_layout holds the typed-password form; mobile_layout holds the SMS-code form. initView
	 * makes only one of them visible.
	 */
	private LinearLayout login_layout,mobile_layout;
	private TextView mobile_txt;
	private Button btn_code,btnConfirm;
	private EditText confirm_code_edit,confirm_new_pass_edit,confirm_pass_edit;
	private BroadcastReceiver smsReceiver;
	private Handler handler;
	private IntentFilter filter2;
	private String strContent;
	private TimeCount time;
	private String mobile;
	/**
	 * 0 selects the typed-password form; any other value, including -1 when the extra is missing,
	 * selects the SMS form.
	 */
	private int way = -1;

	/**
	 * 0 targets the login password; any other value targets the payment password and changes
	 * hints, title and endpoints.
	 */
	private int type = -1;


	@Override
	protected int getContentView() {
		return R.layout.activity_edit_pwd;
	}

	@Override
	protected void initView() {
		mobile = getIntent().getStringExtra("mobile");
		// Counts down 60 s in 1 s ticks once a code has been sent, keeping btn_code disabled
		// meanwhile.
		time = new TimeCount(60000, 1000);
		checkbox_pwd = (CheckBox) findViewById(R.id.box_pwd_is_see);
		pwd_new = (EditText) findViewById(R.id.user_pwd_new);
		pwd_current = (EditText) findViewById(R.id.user_pwd_current);
		checkbox_pwd_again = (CheckBox) findViewById(R.id.box_pwd_is_see_again);
		pwd_current_again = (EditText) findViewById(R.id.user_pwd_new_again);
		login_layout = (LinearLayout) findViewById(R.id.login_layout);
		mobile_layout = (LinearLayout) findViewById(R.id.mobile_layout);
		mobile_txt = (TextView) findViewById(R.id.mobile_txt);
		btn_code = (Button) findViewById(R.id.btn_code);
		confirm_code_edit = (EditText) findViewById(R.id.confirm_code_edit);
		confirm_new_pass_edit = (EditText) findViewById(R.id.confirm_new_pass_edit);
		confirm_pass_edit = (EditText) findViewById(R.id.confirm_pass_edit);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btn_code.setBackgroundResource(R.drawable.white_purple_border_small_corners_bg);
		btn_code.setText(R.string.user_phone_code_get);
		way = getIntent().getIntExtra("way",-1);
		type = getIntent().getIntExtra("type",-1);
		if (way == 0) {
			login_layout.setVisibility(View.VISIBLE);
			mobile_layout.setVisibility(View.GONE);
		}else {
			login_layout.setVisibility(View.GONE);
			mobile_layout.setVisibility(View.VISIBLE);
			// Masks the number by keeping the first three and the last four characters, so
			// 12345678901 shows as 123****8901; this needs a mobile extra of at least 11
			// characters.
			mobile_txt.setText(mobile.substring(0,3)+"****"+mobile.substring(7,11));
			// The SMS receiver is registered only on this route.
			getSmsInfo();
		}
		// Any type other than 0 relabels the three typed-password fields for the payment password.
		if (type != 0){
			pwd_current.setHint("请输入当前支付密码");
			pwd_new.setHint("请输入新的支付密码");
			pwd_current_again.setHint("请再次输入新的支付密码");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (way == 1){
			unregisterReceiver(smsReceiver);
		}
	}

	@Override
	protected void initListener() {	
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: code, new password,
				// confirmation, equality, then veryPass on the confirmation text.
				if(confirm_code_edit.getText().toString().equals("")){
					MyToast("请输入验证码");
				}else if(confirm_new_pass_edit.getText().toString().equals("")){
					MyToast("请输入新密码");
				}else if(confirm_pass_edit.getText().toString().equals("")){
					MyToast("请再次输入新密码");
				}else if(!confirm_new_pass_edit.getText().toString().equals(confirm_pass_edit.getText().toString())){
					MyToast("你两次输入的密码不一致");
				}else{
					if(veryPass(confirm_pass_edit.getText().toString())){
						if(type == 0){
							setMobilePass();
						}else{
							updatePayPwdByMobile();
						}
					}
				}
			}
		});
		btn_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getUserMobile();
			}
		});
		checkbox_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Checked and unchecked switch between input types 128 and 129. The cursor is
					// then placed at the end of the text so that typing continues after the
					// existing characters.
					pwd_new.setInputType(128);
					Editable etable = pwd_new.getText();
					Selection.setSelection(etable, etable.length());
				}else{
					pwd_new.setInputType(129);
					Editable etable = pwd_new.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
		checkbox_pwd_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					pwd_current_again.setInputType(128);
					Editable etable = pwd_current_again.getText();
					Selection.setSelection(etable, etable.length());
				}else{
					pwd_current_again.setInputType(129);
					Editable etable = pwd_current_again.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
	}

	@Override
	protected void initData() {
		// action 1 means a new password is set without the current one, so that field is hidden.
		action = getIntent().getIntExtra("action", -1);
		switch (action) {
		case 1:
			actionBar.getBtnTitle().setText("设置新密码");
			pwd_current.setVisibility(View.GONE);
			break;
		default:

				// type is read in initView. Type 0 gets the login-password title; anything else
				// gets the payment-password title.
				if (type == 0){
					actionBar.getBtnTitle().setText(R.string.user_pwd_edit);
				}else{
					actionBar.getBtnTitle().setText("设置支付密码");
				}

			pwd_current.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// Only btnOK is handled. Both branches validate pwd_new with veryPass, then compare it
		// trimmed with the trimmed confirmation, and clear both fields on a mismatch.
		case R.id.btnOK:
			switch (action) {
			case 1:
				if(veryPass(pwd_new.getText().toString())){
					if(!pwd_new.getText().toString().trim().equals(pwd_current_again.getText().toString().trim())){
						MyToast("两次输入的密码不正确，请重新输入");
						pwd_new.setText("");
						pwd_current_again.setText("");
					}else {
						if(veryPass(pwd_new.getText().toString())){
							// The true flag makes setEditPwd send the userId extra from the intent
							// instead of the logged-in user's id, and omit the current password.
							setEditPwd(true);
						}
					}
				}
				break;
			default:
				if(veryPass(pwd_new.getText().toString())){
					if(!pwd_new.getText().toString().trim().equals(pwd_current_again.getText().toString().trim())){
						MyToast("新密码输入不正确，请重新输入");
						pwd_new.setText("");
						pwd_current_again.setText("");
					}else {
						if (type == 0){
							setEditPwd(false);
						}else{
							// Payment passwords go to a separate endpoint, which also sends the
							// current password.
							updatePayPass();
						}

					}
				}
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when both strings are non-null and non-empty; otherwise it shows one toast
	 * and returns false.
	 */
	private boolean chckePwd(String current_pwd, String new_pwd) {
		boolean isValidate = false;
		if (current_pwd == null || "".equals(current_pwd) || new_pwd == null || "".equals(new_pwd)) {
			MyToast("请输入密码");
		} else{
			isValidate = true;
		}
		
		return isValidate;
	}


	private void setEditPwd(boolean isFindUpdate) {
		showProgress(true);
		String[] temp;
		// The parameter array is positional: [userId, newPassword, currentPassword] when changing,
		// or [userId, newPassword] when setting afresh. Slot 1 is filled after the branch for both
		// sizes.
		if (!isFindUpdate) {
			temp = new String[3];
			temp[0] = String.valueOf(app.getUserId());
			temp[2] = pwd_current.getText().toString();
		} else {
			temp = new String[2];
			temp[0] = String.valueOf(getIntent().getStringExtra("userId"));
		}
		temp[1] = pwd_new.getText().toString().trim();
		ApiHelper.get(ctx, "user", "updatePassword",temp,
				new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					MyToast("密码修改成功");
					// After a successful login-password change, the locally stored session is
					// cleared before the screen returns RESULT_OK.
					logOutUser();
					setResult(RESULT_OK);
					onBackPressed();
				} else {
					MyToast(result.getObj().toString());
				}
			}
		});
	}

	/**
	 * Clears the user_info preferences and the saved history cache, and zeroes the bag count and
	 * the cart timer, before calling getMemberCartInfo.
	 */
	public void logOutUser() {
		SPUtil sp = new SPUtil(EditPwdActivity.this,"user_info",Context.MODE_APPEND);
		sp.clear();
		SaveHistory.getInstance().ClealAll(app.getCache());
		app.setBagNum(0);
		app.setShoppingCartLeftTime(0,0);
		getMemberCartInfo();
	}

	private void setMobilePass() {
		showProgress(true);
		// Uses the same updatePassword endpoint in four-slot form: an empty current-password slot,
		// and the SMS code in slot 3.
		String[] temp = {String.valueOf(app.getUserId()),confirm_new_pass_edit.getText().toString().trim(),"",confirm_code_edit.getText().toString()};
		ApiHelper.get(ctx, "user", "updatePassword",temp,
				new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					MyToast("密码修改成功");
					logOutUser();
					setResult(RESULT_OK);
					onBackPressed();
				} else {
					MyToast(result.getObj().toString());
				}
			}
		});
	}

	public void getUserMobile() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobile", mobile);
		String[] tmep = {jsonObject.toJSONString()};
		// Sends nothing when verify rejects the number; verify has already shown the toast.
		if(verify(mobile)){
			showProgress(true);
			ApiHelper.get(ctx, "Captcha","send",tmep,
					new ApiCallBack() {
				@Override
				public void receive(Result result) {
					dismissProgress();
					if (result.isSuccess()) {
						JSONObject jsobj = JSONObject.parseObject(result.getObj().toString());
						// The countdown starts only when the response carries a non-empty captcha
						// field; an empty one is reported as a bad number.
						if (!jsobj.getString("captcha").equals("")) {
							time.start();
						}else {
							MyToast("手机号码不正确");
						}
						
					} else {
						MyToast(result.getObj().toString());
					}
				}
			});
		}
	}


	public boolean verify(String params){
		boolean isValide = true;
		if (params!=null && !"".equals(params) ) {
			if (params.matches("^1[0-9]{10}$")||
					params.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
				isValide = true;
			}else{
				isValide = false;
				MyToast("格式不对！请输入您的邮箱或手机号");
			}
		}else {
			isValide = false;
			MyToast("请输入邮箱或手机号!");
		}
		return isValide;
	}
	
	private void getSmsInfo() {
		// The receiver only stores the code in strContent and signals this handler. The handler
		// fills the code field, stops the countdown and makes btn_code usable again.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				confirm_code_edit.setText(strContent);
				time.cancel();
				btn_code.setText("获取验证码");
				btn_code.setClickable(true);
			}
		};
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The highest priority puts this receiver first among receivers of the same broadcast.
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context,
					Intent intent) {
				// 通过pdus可以获得接收到的所有短信消息
				Object[] objArray = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objArray) {
					byte[] pdu = (byte[]) obj;
					// 构建短信对象array, 并取出短信的内容和号码
					SmsMessage sms = SmsMessage
							.createFromPdu(pdu);
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					// 发送号码不为空时从内容中提取验证码
					if (!TextUtils.isEmpty(from)) {
						String code = MyTools.patternCode(message,
								patternCoder);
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
			// Integer division shows whole seconds, e.g. 42300 ms left shows as "42s重新获取".
			btn_code.setText(millisUntilFinished / 1000 + "s重新获取");
		}
	}

	/**
	 * Matches exactly six digits that have no digit on either side: "code 123456." yields 123456,
	 * but "1234567" yields nothing.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";//提取短信验证码

	private void updatePayPass() {
		showProgress(true);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", app.getUserId());
		jsonObject.put("newPwd", pwd_new.getText().toString());
		jsonObject.put("oldPwd", pwd_current.getText().toString());
		String[] parms = {jsonObject.toJSONString()};
		// On success the screen just finishes; unlike the login-password routes, it clears no
		// session and sets no result.
		ApiHelper.get(this,"Tarento","updatePayPwd",parms,new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()){
					MyToast("修改支付密码成功");
					EditPwdActivity.this.finish();
				}else{
					MyToast(result.getObj().toString());
				}
			}
		});
	}

	/**
	 * Sends the SMS code instead of the old password; the new password is sent untrimmed.
	 */
	private void updatePayPwdByMobile() {
		showProgress(true);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", app.getUserId());
		jsonObject.put("newPwd", confirm_new_pass_edit.getText().toString());
		jsonObject.put("captcha", confirm_code_edit.getText().toString());
		String[] parms = {jsonObject.toJSONString()};
		ApiHelper.get(this,"Tarento","updatePayPwdByMobile",parms,new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()){
					MyToast("修改支付密码成功");
					EditPwdActivity.this.finish();
				}else{
					MyToast(result.getObj().toString());
				}
			}
		});
	}

	/**
	 * Accepts 6 to 14 characters inclusive, with no spaces. For example, "abc 123" has length 7
	 * but fails on the space. Only the first failing rule is toasted.
	 */
	private boolean veryPass(String pass){
		boolean ok = false;
		if(pass.equals("")){
			MyToast("请输入密码");
		}else if(pass.length() < 6){
			MyToast("请输入大于6位密码");
		}else if(pass.length() > 14){
			MyToast("请输入小宇14位密码");
		}else if(pass.contains(" ")){
			MyToast("请不要输入空格");
		}else {
			ok = true;
		}
		return ok;
	}
}
