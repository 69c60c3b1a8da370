/*
 * Changes the logged-in member's password. The member types a new password, a checkbox switches
 * its input type, and a click on btnOK, dispatched by view id in onClick, shows progress and calls
 * getUserPsw. getUserPsw checks the password is non-empty, then sends the user id and the new
 * password to the user updatePassword call. Every outcome, including a rejected empty password,
 * dismisses the progress and, except for the empty case whose toast comes from chckePwd, shows a
 * toast.
 */
package com.velvevio.store.activity.user;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.HeadView;

public class ResetPwdActivity extends BaseActivity {
    private CheckBox checkbox_pwd;//查看密码是否可见控件
    private EditText pwd_edt;

    @Override
    protected int getContentView() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initView() {
        actionBar.getBtnTitle().setText(R.string.user_pwd_reset);
        checkbox_pwd = (CheckBox) findViewById(R.id.checkbox_pwd_is_see);
        pwd_edt = (EditText) findViewById(R.id.user_pwd_edt);
    }

    @Override
    protected void initListener() {
        // The action button closes this screen without saving.
        actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        checkbox_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches change the input type and then move the cursor to the end of the
                // text.
                if (isChecked) {
                    pwd_edt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = pwd_edt.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    pwd_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = pwd_edt.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    /**
     * Only btnOK is handled; clicks from any other id do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOK:
                // Progress is shown before validation, so getUserPsw must dismiss it on the
                // rejected path too.
                this.showProgress(true);
                getUserPsw();
                break;
        }
    }

    public void getUserPsw() {
        int userid = app.getUserId();
        String UserPsw = pwd_edt.getText().toString();
        // The parameters are, in order, the user id as a string and the new password.
        String[] tmep = new String[]
                {String.valueOf(userid), UserPsw};
        if (chckePwd(UserPsw)) {
            ApiHelper.get(ctx, "user", "updatePassword", tmep, new ApiCallBack() {
                @Override
                public void receive(Result result) {
                    if (result.isSuccess()) {
                        // Success requires the returned text to be exactly "true"; any other
                        // value, such as "false", shows the failure toast.
                        if (result.getObj().toString().equals("true")) {
                            dismissProgress();
                            MyToast("密码修改成功");
                        } else {
                            dismissProgress();
                            MyToast("修改失败");
                        }

                    } else {
                        // When the request itself fails, the server's text is shown as the toast
                        // message.
                        dismissProgress();
                        MyToast(result.getObj().toString());
                    }
                }
            });

        } else {
            // Dismisses the progress opened by onClick when the password was rejected, since no
            // request will do it.
            dismissProgress();
        }
    }

    /**
     * Rejects null or empty input with a toast; any non-empty text passes.
     */
    private boolean chckePwd(String Register_pwd) {
        boolean flag = true;
        if (Register_pwd == null || "".equals(Register_pwd)) {
            MyToast("请输入密码");
            flag = false;
        }
        return flag;
    }
}
