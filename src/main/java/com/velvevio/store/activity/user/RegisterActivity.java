/*
 * Registers a new member with a mobile number or email and a password, then stores the returned
 * account as logged in and finishes with RESULT_OK. The register button runs verify and then
 * chckePwd. verify records the account type on the shared User by setting either its mobile or its
 * email, and the click handler branches on whichever is non-null before filling in the rest of the
 * User and calling apiHelp. apiHelp sends the User as JSON together with a device id. Its callback
 * reads the returned userid, name and username into fields, and PassValue writes them to
 * preferences.
 */
package com.velvevio.store.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.entity.User;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.wxapi.WXEntryActivity;

public class RegisterActivity extends BaseActivity {

    private Button reg_button;
    private Button login_button;
    /**
     * One User object is reused across attempts, so verify clears mobile and email each time
     * before recording the new account type.
     */
    private User user = new User();
    private EditText username_eit;
    private EditText psw_eit;
    private CheckBox checkBox_can;
    /**
     * These three fields are filled from the server response and read by PassValue.
     */
    private String userId;
    private String UserName;

    private String UserAccount;

    @Override
    protected int getContentView() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        this.actionBar.getBtnAction().setBackgroundResource(R.drawable.user_home_icon);
        this.actionBar.getBtnAction().setText("首页");
        this.actionBar.getBtnTitle().setText(R.string.user_register_title);
        this.reg_button = (Button) this.findViewById(R.id.button_register);
        this.username_eit = (EditText) this.findViewById(R.id.user_account_edt);
        this.psw_eit = (EditText) this.findViewById(R.id.user_pwd_edt);
        this.login_button = (Button) this.findViewById(R.id.button_login);
        this.checkBox_can = (CheckBox) this.findViewById(R.id.checkBox_can);
    }

    @Override
    protected void initListener() {
        this.actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {
            @Override
            public void onClick() {
                HideKeyboard();
                onBackPressed();
            }
        });
        this.actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(ctx, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity, removing the
                // screens above it instead of creating another instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        this.reg_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && short-circuits, so the password is checked only after the account passes and
                // at most one toast appears.
                if (verify(username_eit.getText().toString()) && chckePwd(psw_eit.getText().toString())) {
                    // verify set mobile, so the input is sent as both username and mobile.
                    if (user.getMobile() != null) {
                        showProgress(true);
                        user.setUsername(username_eit.getText().toString().replace("@", "@"));
                        user.setPassword(psw_eit.getText().toString());
                        user.setMobile(username_eit.getText().toString());
                        // These account and name values are replaced by the server's values in
                        // apiHelp's callback on success.
                        UserAccount = user.getMobile();
                        UserName = user.getName();
                        user.setSex(1);
                        user.setClient_platform(1);
                        user.setClient_system(2);
                        apiHelp();
                    } else if (user.getEmail() != null) {
                        showProgress(true);
                        UserAccount = user.getEmail();
                        user.setUsername(username_eit.getText().toString());
                        user.setPassword(psw_eit.getText().toString());
                        user.setEmail(username_eit.getText().toString());
                        user.setSex(1);
                        user.setClient_platform(1);
                        user.setClient_system(2);
                        UserName = user.getName();
                        apiHelp();
                    }
                }

            }
        });
        this.login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen with fromRegister set, reusing an existing instance
                // through SINGLE_TOP and CLEAR_TOP.
                Intent intent = new Intent(ctx, WXEntryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("fromRegister", true);
                startActivity(intent);
            }
        });

        this.checkBox_can.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches change the input type and then put the cursor after the last
                // character.
                if (isChecked) {
                    psw_eit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = psw_eit.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    psw_eit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = psw_eit.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Rejects only null or empty input, with a toast; any non-empty text, even a single space,
     * passes.
     */
    private boolean chckePwd(String Register_pwd) {
        boolean flag = true;
        if (Register_pwd == null || "".equals(Register_pwd)) {
            MyToast("请输入密码");
            flag = false;
        }
        return flag;
    }

    /**
     * 验证是否为手机号\邮箱\用户名
     */
    public boolean verify(String params) {
        boolean flag = true;

        // An empty account shows the enter-account toast and returns false without touching the
        // User.
        if (params != null && !"".equals(params)) {
            // drop the account type found by an earlier attempt
            user.setMobile(null);
            user.setEmail(null);
            if (params.matches("^1[0-9]{10}$")) {
                user.setMobile(params);
            } else if (params.matches("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
                user.setEmail(params);
            } else {
                // Input that matches neither pattern leaves both mobile and email null and shows
                // the format toast.
                flag = false;
                MyToast("格式不对！请输入您的手机号或邮箱或用户名");
            }
        } else {
            flag = false;
            MyToast("请输入账号!");
        }
        return flag;
    }

    public void apiHelp() {
        // The parameters are, in order, the User serialized as JSON and the device UUID.
        String[] tmep = new String[]{JSON.toJSONString(this.user), MyTools.getUUID(ctx)};
        ApiHelper.get(ctx, "user", "memberRegister", tmep, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                // The progress shown by the click handler is dismissed first, whatever the
                // outcome.
                dismissProgress();
                if (result.isSuccess()) {
                    // A successful result is a JSON object; its userid, name and username become
                    // the stored login values.
                    JSONObject json = JSON.parseObject(result.getObj().toString());
                    userId = json.getString("userid");
                    UserName = json.getString("name");
                    UserAccount = json.getString("username");
                    PassValue();
                } else {
                    // On failure the server's text is shown as the toast message.
                    MyToast(result.getObj().toString());
                }
            }
        });
    }

    public void PassValue() {
        // Stores the new account under user_info as logged in, with an empty avatar and a
        // third-party flag of 0.
        SPUtil sp = new SPUtil(RegisterActivity.this, "user_info", Context.MODE_APPEND);
        sp.putValue("userId", userId);
        sp.putValue("UserName", UserName);
        sp.putValue("UserAvatar", "");
        sp.putValue("UserAccount", UserAccount);
        sp.putValue("loginState", true);
        sp.putValue("ThridPartLogin", 0);
        //存储最近一次登录的账号，以方便用户下次登录
        app.setLastUserEmail(UserAccount);
        // The result is set before finish so the calling screen receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
