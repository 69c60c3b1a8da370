/*
 * Edits one profile value (nickname, QQ or WeChat account), chosen by the "status" intent extra 0,
 * 1 or 2. initView hides the other inputs, sets the title and prefills from the "user_info"
 * preferences. The button sends a User built from the edited value plus stored values to
 * "saveMyInfo". The edited value is written to preferences only after the server reports success,
 * so the local copy changes only on a confirmed save. Any other status leaves all three inputs
 * visible and writes nothing locally on success.
 */
package com.velvevio.store.activity.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.entity.User;
import com.velvevio.store.util.SPUtil;

/**
 * 用户昵称
 */
public class NickNameActivity extends BaseActivity {
    private Button button_ok;
    private EditText edit_nam;
    private EditText editText_qq;
    private EditText editText_weixin;
    /**
     * Preferences created in initView. They are read for prefills here and as fallback values in
     * setUserName.
     */
    SPUtil sp;

    @Override
    protected int getContentView() {
        return R.layout.activity_nike_name;
    }

    /**
     * Stays -1 when the caller passes no status, which falls through to the default branches.
     */
    private int status = -1;

    @Override
    protected void initView() {
        status = getIntent().getIntExtra("status", -1);
        button_ok =
                (Button) findViewById(R.id.button_nikename);
        edit_nam = (EditText) findViewById(R.id.editText_nikename);
        editText_qq = (EditText) findViewById(R.id.editText_qq);
        editText_weixin = (EditText) findViewById(R.id.editText_weixin);
        sp = new SPUtil(this, "user_info", Context.MODE_APPEND);
        switch (status) {
            case 0:
                editText_qq.setVisibility(View.GONE);
                editText_weixin.setVisibility(View.GONE);
                actionBar.setTitle("设置昵称");
                if (!TextUtils.isEmpty(sp.getValue("UserName", ""))) {
                    edit_nam.setText(sp.getValue("UserName", ""));
                }
                break;
            case 1:
                edit_nam.setVisibility(View.GONE);
                editText_weixin.setVisibility(View.GONE);
                actionBar.setTitle("设置QQ账号");
                if (!TextUtils.isEmpty(sp.getValue("qq", ""))) {
                    editText_qq.setText(sp.getValue("qq", ""));
                }
                break;
            case 2:
                editText_qq.setVisibility(View.GONE);
                edit_nam.setVisibility(View.GONE);
                actionBar.setTitle("设置微信账号");
                if (!TextUtils.isEmpty(sp.getValue("weixin", ""))) {
                    editText_weixin.setText(sp.getValue("weixin", ""));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        button_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setUserName();
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * The name is always sent: the typed text, or the stored UserName when the field is blank.
     * This matters for status 1 and 2, where the name field is hidden.
     */
    private void setUserName() {
        showProgress(true);
        String[] temp = new String[2];
        User user = new User();
        if (!edit_nam.getText().toString().equals("")) {
            user.setName(edit_nam.getText().toString());
        } else {
            user.setName(sp.getValue("UserName", ""));
        }
        // For QQ or WeChat edits, the other account is copied from preferences only when stored
        // and non-empty. Status 0 sends neither account.
        switch (status) {
            case 1:
                user.setQq(editText_qq.getText().toString());
                if (!sp.getValue("weixin", "").equals(""))
                    user.setWeixin(sp.getValue("weixin", ""));
                break;
            case 2:
                user.setWeixin(editText_weixin.getText().toString());
                if (!sp.getValue("qq", "").equals(""))
                    user.setQq(sp.getValue("qq", ""));
                break;
        }
        // Parameters are the user as JSON followed by the user id as a string.
        temp[0] = JSON.toJSONString(user);
        temp[1] = String.valueOf(app.getUserId());
        ApiHelper.get(ctx, "user", "saveMyInfo", temp, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    MyToast("修改成功");
                    SPUtil sp = new SPUtil(ctx, "user_info", Context.MODE_APPEND);
                    // Writes only the edited key; for example, status 1 stores the new text under
                    // "qq" and leaves "weixin" as it was.
                    switch (status) {
                        case 0:
                            sp.putValue("UserName", edit_nam.getText().toString());
                            break;
                        case 1:
                            sp.putValue("qq", editText_qq.getText().toString());
                            break;
                        case 2:
                            sp.putValue("weixin", editText_weixin.getText().toString());
                            break;
                    }
                    finish();
                } else {
                    // On failure the server's text is shown, nothing is stored, and the screen
                    // stays open.
                    MyToast(result.getObj().toString());
                }
            }
        });
    }
}
