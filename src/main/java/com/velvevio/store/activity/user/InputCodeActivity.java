/*
 * Checks a six-digit SMS code before the user moves on to setting a password. On start it runs a
 * 60-second countdown, registers an SMS receiver and asks the server to send a code, keeping the
 * code the server returns in captcha. An incoming SMS containing a six-digit number fills the
 * input through the handler, and the register button compares the input with captcha before
 * opening SettingPwdActivity with the phone number. The resend link becomes clickable only when
 * the countdown ends, and both the toolbar back button and the back key ask for confirmation
 * before leaving.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;

public class InputCodeActivity extends BaseActivity implements View.OnClickListener {
    private TimeCount time;
    private EditText reg_user_account_edt;
    private TextView count_txt;
    private Button button_register;
    private String phone = "";
    private Handler handler;
    private BroadcastReceiver smsReceiver;
    private String strContent;
    private TextView send_code;
    /**
     * Matches exactly six digits not touching another digit: "code 123456." yields 123456, while
     * "1234567" has no match.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)"; // 6位验证码的正则表达式
    private DefaultDialog defaultDialog;
    /**
     * Set from the server's send response; the register check compares the typed input against it.
     */
    private String captcha = "";

    @Override
    protected int getContentView() {
        return R.layout.input_code_layout;
    }

    @Override
    protected void initView() {
        // 获得上一界面的手机号
        phone = getIntent().getStringExtra("phone");
        // 开始倒计时
        time = new TimeCount(60000, 1000);
        // Counting starts together with the first request made in initData; the countdown keeps
        // the resend link disabled until onFinish.
        time.start();

        defaultDialog = new DefaultDialog(this);
        defaultDialog.setDescription("验证码短信可能略有延迟，确定返回并重新开始？");
        defaultDialog.setDialogListener(dialogSelectListener);
        actionBar.setTitle("输入验证码");
        reg_user_account_edt = (EditText) findViewById(R.id.reg_user_account_edt);
        count_txt = (TextView) findViewById(R.id.count_txt);
        button_register = (Button) findViewById(R.id.button_register);
        send_code = (TextView) findViewById(R.id.send_code);
        // Stays unclickable until the first countdown ends.
        send_code.setClickable(false);
    }

    @Override
    protected void initListener() {
        button_register.setOnClickListener(this);
        actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {

            @Override
            public void onClick() {

                defaultDialog.show();
            }
        });
        send_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restarting the same timer disables resending for another 60 seconds before a new
                // code is requested.
                time.start();
                send_code.setClickable(false);
                getFromServerCode();
            }
        });
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Ending the countdown re-enables resending and replaces the seconds text with the
            // prompt.
            send_code.setClickable(true);
            count_txt.setText("请");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left; for example 45300 ms left displays "45秒后".
            count_txt.setText(millisUntilFinished / 1000 + "秒后");
        }
    }

    DialogSelectListener dialogSelectListener = new DialogSelectListener() {

        @Override
        public void onChlidViewClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancle:
                    defaultDialog.dismiss();
                    break;
                case R.id.btn_ok:
                    // Confirming the dialog leaves the screen; cancelling only closes it.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        getSmsInfo();
        getFromServerCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_register:
                if (reg_user_account_edt.getText().toString().equals("")) {
                    MyToast("请输入验证码");
                } else if (reg_user_account_edt.getText().toString().length() == 6 && captcha.equals(reg_user_account_edt.getText().toString())) {
                    Intent settingPwdIntent = new Intent(this, SettingPwdActivity.class);
                    settingPwdIntent.putExtra("phone", phone);
                    startActivity(settingPwdIntent);
                    finish();
                } else {
                    MyToast("验证码不正确");
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销短信监听
        unregisterReceiver(smsReceiver);
    }

    /**
     * 监听收到的短信并提取验证码
     */
    private void getSmsInfo() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Arrives after the receiver finds a code; stops the countdown and copies
                // strContent into the input.
                time.cancel();
                reg_user_account_edt.setText(strContent);
            }

        };
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Highest priority so this receiver gets the broadcast before lower-priority receivers.
        filter2.setPriority(Integer.MAX_VALUE); //最高优先级
        smsReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 从接收到的intent中获取短信
                Object[] objs = (Object[]) intent.getExtras().get("pdus");

                // Each PDU is parsed separately; when several carry a code, each posts a message
                // and the last code found stays in strContent.
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;

                    // 调用系统的短信类来构造短信实体
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);

                    // 短信内容
                    String message = sms.getMessageBody();

                    // 发信人
                    String from = sms.getOriginatingAddress();
                    // Messages without a sender address are ignored.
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
        // 注册监听者
        registerReceiver(smsReceiver, filter2);
    }

    private void getFromServerCode() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", phone);
        String[] tmep = {jsonObject.toString()};
        showProgress(true);
        ApiHelper.get(ctx, "Captcha", "send", tmep, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    JSONObject jsonObject = JSONObject.parseObject(result.getObj().toString());
                    // An empty captcha in a successful response is reported as a wrong phone
                    // number and captcha keeps its earlier value; a failed result shows its object
                    // text as a message.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key, which shows the confirmation dialog; the superclass method
        // is never called here, for any key.
        if (keyCode == 4) {
            defaultDialog.show();
        }
        return false;
    }
}
