/*
 * Security screen with entries for the login password, the payment password and the mobile
 * binding. The security status is refetched on every onResume, stored in accountSafeBean, and the
 * mobile is shown masked. The click handlers read that bean, so until a fetch succeeds, the
 * login-password entry does nothing and the other two treat the mobile as unbound. Any RESULT_OK
 * returned to this screen is passed on to its caller and the screen is closed.
 */
package com.velvevio.store.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.AccountSafeBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout login_pass_layout
            ,pay_layout,mobile_layout;
    /**
     * Null until the first successful status fetch, then replaced on each onResume.
     */
    AccountSafeBean accountSafeBean;
    private TextView mobile_txt;
    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume lets changes made in the screens opened from here show when
        // the user returns.
        getAccountSecurityStatus();
    }

    @Override
    protected int getContentView() {
        return R.layout.account_safe_layout;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("个人安全中心");
        login_pass_layout = (RelativeLayout) findViewById(R.id.login_pass_layout);
        pay_layout = (RelativeLayout) findViewById(R.id.pay_layout);
        mobile_layout = (RelativeLayout) findViewById(R.id.mobile_layout);
        mobile_txt = (TextView) findViewById(R.id.mobile_txt);
    }

    @Override
    protected void initListener() {
        login_pass_layout.setOnClickListener(this);
        pay_layout.setOnClickListener(this);
        mobile_layout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; only the login-password entry is started for a result
        // (512), so in practice it is the one that returns here.
        if (resultCode == RESULT_OK){
            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_pass_layout:
                if (accountSafeBean != null){
                    // Passes type 0 and the mobile, which may be null or empty here, unlike the
                    // payment branch, which requires a bound mobile.
                    startActivityForResult(new Intent(this,SelectWayActivity.class).putExtra("type",0).putExtra("mobile",accountSafeBean.getMobile()),512);
                }
                break;
            case R.id.pay_layout:
                if (accountSafeBean != null && accountSafeBean.getMobile() != null && !accountSafeBean.getMobile().equals("")){
                    // Passes type 1, the mobile and the is_pay value from getIsCreatedPayPwd.
                    startActivity(new Intent(this,SelectWayActivity.class).putExtra("type",1).putExtra("mobile",accountSafeBean.getMobile()).putExtra("is_pay",accountSafeBean.getIsCreatedPayPwd()));
                }else {
                    MyToast("请先绑定手机号码才能继续操作！");
                }
                break;
            case R.id.mobile_layout:
                if (accountSafeBean != null && accountSafeBean.getMobile() != null && !accountSafeBean.getMobile().equals("")){
                    startActivity(new Intent(this,BoundMobileActivity.class).putExtra("mobile",accountSafeBean.getMobile()));
                }else {
                    // An empty mobile is passed when none is bound or the status has not loaded
                    // yet.
                    startActivity(new Intent(this,BoundMobileActivity.class).putExtra("mobile",""));
                }
                break;
            default:
                break;
        }
    }

    private void getAccountSecurityStatus() {
        showProgress(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId",""+app.getUserId());
        Object[] parms = {jsonObject.toJSONString()};
        ApiHelper.get(this, "user",
                "getAccountSecurityStatus", parms, new ApiCallBack() {
                    @Override
                    public void receive(Result result) {
                        dismissProgress();
                        if (result.isSuccess()){
                            accountSafeBean = JSON.parseObject(result.getObj().toString(),AccountSafeBean.class);
                            if (accountSafeBean.getMobile() != null && !accountSafeBean.getMobile().equals("")){
                                // Keeps characters 0-2 and 7-10 and replaces 3-6 with stars, so it
                                // assumes at least 11 characters, e.g. "12345678901" becomes
                                // "123****8901".
                                mobile_txt.setText(accountSafeBean.getMobile().substring(0,3)+"****"+accountSafeBean.getMobile().substring(7,11));
                            }else {
                                mobile_txt.setText("");
                            }
                        }else{
                            ErrorHappen(result.getCode(), new DataErrorCallBack() {
                                @Override
                                public void onRetry() {
                                    ShowProgress = true;
                                    porgressType = ProgressType.TypeInside;
                                    getAccountSecurityStatus();
                                }
                            });
                        }
                    }
                });
    }
}
