/*
 * Collects a password and an optional invite code for the phone number passed in the "phone"
 * extra, and registers the account through the "user"/"memberRegister" API. A tap on the register
 * button checks the password and fills either a User (when an invite code is given) or a
 * NoInviteCodeUser. sendReg then serialises the filled object and sends it with a device UUID. On
 * success PassValue writes the returned identity into the "user_info" preferences, returns
 * RESULT_OK and closes the screen. The header back button and the hardware back key both ask for
 * confirmation before leaving.
 */
package com.velvevio.store.activity.user;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.EventBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.entity.NoInviteCodeUser;
import com.velvevio.store.entity.User;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;

public class SettingPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced in initView by the "phone" extra, which is then used as both the username and the
     * mobile in the request body.
     */
    private String phone ="";
    private EditText reg_user_account_edt;
    private CheckBox checkBox_can;
    private ImageView del_img;
    private Button button_register;
    private EditText invite_code;
    /**
     * Request bodies for the two registration cases; only the one that matches the invite-code
     * field is filled and sent.
     */
    private User user = new User();
    private NoInviteCodeUser noInviteCodeUser = new NoInviteCodeUser();
    /**
     * Copied from the success response in sendReg and then persisted by PassValue.
     */
    private String userId,UserAccount,UserMemberSignature,UserName;
    private Animation animation;
    private TextView tv_one;

    @Override
    protected int getContentView() {
        return R.layout.setting_pwd_layout;
    }

    @Override
    protected void initView() {
        phone = getIntent().getStringExtra("phone");
        // Loaded once here and replayed on tv_one each time a registration event message is shown.
        animation = AnimationUtils.loadAnimation(ctx,R.anim.nn);
        actionBar.setTitle("设置密码");
        reg_user_account_edt = (EditText) findViewById(R.id.reg_user_account_edt);
        invite_code = (EditText) findViewById(R.id.invite_code);
        del_img = (ImageView) findViewById(R.id.del_img);
        checkBox_can = (CheckBox) findViewById(R.id.checkBox_can);
        button_register = (Button) findViewById(R.id.button_register);
        tv_one = findViewById(R.id.tv_one);
    }

    @Override
    protected void initListener() {
        del_img.setOnClickListener(this);
        button_register.setOnClickListener(this);
        // Shows the clear button only while the password field has text, so del_img is hidden
        // whenever the field is empty.
        reg_user_account_edt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (reg_user_account_edt.getText().toString().equals("")) {
                    del_img.setVisibility(View.GONE);
                } else {
                    del_img.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        checkBox_can
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Both branches change only the input type of the password field, then put
                        // the cursor back at the end of its current text so typing continues after
                        // the last character.
                        if (isChecked) {
                            reg_user_account_edt
                                    .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);// 明文
                            Editable etable = reg_user_account_edt.getText();
                            Selection.setSelection(etable, etable.length());

                        } else {
                            reg_user_account_edt
                                    .setInputType(InputType.TYPE_CLASS_TEXT
                                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 暗文
                            Editable etable = reg_user_account_edt.getText();
                            Selection.setSelection(etable, etable.length());
                        }
                    }
                });
        // Header back asks the same question as the hardware back key; only the OK button leaves,
        // and cancel just closes the dialog.
        actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {
            @Override
            public void onClick() {
                final DefaultDialog defaultDialog = new DefaultDialog(SettingPwdActivity.this);
                defaultDialog.setDescription("还差一步就要注册成功了,确定要取消吗？");
                defaultDialog.setDialogListener(new DialogSelectListener() {
                    @Override
                    public void onChlidViewClick(View paramView) {
                        switch (paramView.getId()){
                            case R.id.btn_cancle:
                                defaultDialog.dismiss();
                                break;
                            case R.id.btn_ok:
                                finish();
                                break;
                        }
                    }
                });
                defaultDialog.show();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_register:
                // Only emptiness and a six-character minimum are checked here. For example, a
                // five-character entry shows the length toast and nothing is sent, while any entry
                // of six or more goes on.
                if(reg_user_account_edt.getText().toString().equals("")){
                    MyToast("请输入密码");
                }else{
                    if(reg_user_account_edt.getText().toString().length()<6){
                        MyToast("请输入6-14位密码");
                    }else{
                        // The invite-code field picks the body: empty fills noInviteCodeUser,
                        // otherwise user, which also gets the code. Sex, platform and system are
                        // fixed at 1, 1 and 2 in both cases.
                        if(invite_code.getText().toString().equals("")){
                            noInviteCodeUser.setUsername(phone);
                            noInviteCodeUser.setPassword(reg_user_account_edt.getText().toString());
                            noInviteCodeUser.setMobile(phone);
                            noInviteCodeUser.setSex(1);
                            noInviteCodeUser.setClient_platform(1);
                            noInviteCodeUser.setClient_system(2);
                        }else{
                            user.setUsername(phone);
                            user.setPassword(reg_user_account_edt.getText().toString());
                            user.setMobile(phone);
                            user.setSex(1);
                            user.setClient_platform(1);
                            user.setClient_system(2);
                            user.setInvite_code(invite_code.getText().toString());
                        }
                        // sendReg repeats the same empty check on the invite field to choose which
                        // filled object to serialise.
                        sendReg();
                    }
                }

                break;
            case R.id.del_img:
                // Clearing the text also fires the watcher above, which hides del_img again.
                reg_user_account_edt.setText("");
                break;
        }
    }

    private void sendReg() {
        // Positional arguments for memberRegister: index 0 is the JSON body and index 1 is the
        // device UUID from MyTools.
        String tmep[] = new String[2];
        if(!invite_code.getText().toString().equals("")){
            tmep[0] = JSON.toJSONString(user);
        }else{
            tmep[0] = JSON.toJSONString(noInviteCodeUser);
        }
        tmep[1] = MyTools.getUUID(ctx);
        ApiHelper.get(ctx, "user", "memberRegister", tmep, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    // The result object is read as JSON text, and its userid, name, username and
                    // memberSignature keys are copied into the fields.
                    JSONObject json = JSON.parseObject(result.getObj().toString());
                    userId = json.getString("userid");
                    UserName = json.getString("name");
                    UserAccount = json.getString("username");
                    UserMemberSignature = json.getString("memberSignature");
                    // Called before the event check, so the session is stored and finish() is
                    // requested whatever the event holds.
                    PassValue();
                    // An optional event payload carries a message. When present, the first "after"
                    // entry's message (if not null) is put in tv_one, which is shown with the
                    // animation and hidden again by a Handler after 2000 ms.
                    if (result.getEvent()!=null && !result.getEvent().toString().equals("")){
                        EventBean eventBean = JSON.parseObject(result.getEvent().toString(),EventBean.class);
                        if(eventBean!=null){
                            if(eventBean.getAfter().get(0).getMsg()!=null)
                                tv_one.setText(eventBean.getAfter().get(0).getMsg());
                            tv_one.setVisibility(View.VISIBLE);
                            tv_one.startAnimation(animation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv_one.setVisibility(View.GONE);
                                }
                            },2000);
                        }
                    }
                } else {
                    // On failure the result object is shown as the error text.
                    MyToast(result.getObj().toString());
                }
            }
        });
    }
    /**
     * Writes the identity kept by sendReg together with an empty avatar, a true loginState and a
     * ThridPartLogin of 0. It then records UserAccount on app, returns RESULT_OK to the caller and
     * closes the screen.
     */
    public void PassValue() {
        SPUtil sp = new SPUtil(SettingPwdActivity.this, "user_info", Context.MODE_APPEND);
        sp.putValue("userId", userId);
        sp.putValue("UserName", UserName);
        sp.putValue("UserAvatar", "");
        sp.putValue("UserAccount", UserAccount);
        sp.putValue("loginState", true);
        sp.putValue("ThridPartLogin",0);
        sp.putValue("UserMemberSignature", UserMemberSignature);
        app.setLastUserEmail(UserAccount);
        setResult(RESULT_OK);
        MyToast("注册成功");
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the confirmation dialog instead of leaving at once. False is returned for
        // every key, so the event is always reported as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final DefaultDialog defaultDialog = new DefaultDialog(SettingPwdActivity.this);
            defaultDialog.setDescription("还差一步就要注册成功了,确定要取消吗？");
            defaultDialog.setDialogListener(new DialogSelectListener() {
                @Override
                public void onChlidViewClick(View paramView) {
                    switch (paramView.getId()){
                        case R.id.btn_cancle:
                            defaultDialog.dismiss();
                            break;
                        case R.id.btn_ok:
                            finish();
                            break;
                    }
                }
            });
            defaultDialog.show();
        }
        return false;
    }
    /**
     * Shows progress, then sends the current user's id and the given code to
     * Tarento/bindInviteCode. The id goes through Integer.valueOf so it is put in the JSON as a
     * number. The screen closes after any reply, whether the binding succeeded or not.
     */
    private void boundInviteCode(String code){
        showProgress(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId",Integer.valueOf(app.getUserId()));
        jsonObject.put("inviteCode",code);
        Object[] params = {jsonObject.toJSONString().toString()};
        ApiHelper.get(this, "Tarento", "bindInviteCode",
                params, new ApiCallBack() {
                    @Override
                    public void receive(Result result) {
                        dismissProgress();
                        if(result.isSuccess()){
                            MyToast("绑定邀请码成功！");
                        }else{
                            MyToast(result.getObj().toString());
                        }
                        finish();
                    }
                });
    }
}
