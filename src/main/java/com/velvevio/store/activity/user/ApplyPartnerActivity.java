/*
 * Lets the user bind an invite code or open a web page to apply as a partner. On start it calls
 * isPartner, and if isApply is "1" the apply button is relabelled as pending, disabled and grayed.
 * Binding sends the user id and the entered code to bindInviteCode; success shows a toast and
 * closes the screen, and failure shows the server's message.
 */
package com.velvevio.store.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.activity.More.WebViewActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;

public class ApplyPartnerActivity extends BaseActivity implements View.OnClickListener{
    private EditText  code_number;
    private Button instanceBound_Btn,code_btn;
    /**
     * Holds the isApply string from the last isPartner response; it is only read inside that
     * callback.
     */
    private String status;
    @Override
    protected int getContentView() {
        return R.layout.apply_velvevio_partner_layout;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("申请成为海鸥合伙人");
        code_number = (EditText) findViewById(R.id.code_number);
        instanceBound_Btn = (Button) findViewById(R.id.instanceBound_Btn);
        code_btn = (Button) findViewById(R.id.code_btn);
    }

    @Override
    protected void initListener() {
        instanceBound_Btn.setOnClickListener(this);
        code_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        isVelvevioPartner();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.instanceBound_Btn:
               // Only an empty field is rejected; the text is sent as typed, without trimming.
               if (code_number.getText().toString().equals("")){
                   MyToast("请输入邀请码");
               }else {
                   boundInviteCode(code_number.getText().toString());
               }
                break;
            case R.id.code_btn:
                // Opens the in-app web view with the IsUrl and is_ad flags set, passing the page
                // address as "content".
                Intent partnerIntent = new Intent(ctx, WebViewActivity.class);
                partnerIntent.putExtra("title", "申请成为海鸥合伙人");
                partnerIntent.putExtra("IsUrl", true);
                partnerIntent.putExtra("is_ad", true);
                partnerIntent.putExtra("content", "http://203.0.113.4:8081/partner/haiooerapplylist.html");
                startActivity(partnerIntent);
                break;
            default:
                break;
        }
    }
    /**
     * 绑定邀请码
     */
    private void boundInviteCode(String code) {
        showProgress(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", app.getUserId());
        jsonObject.put("inviteCode", code);
        Object[] params = {jsonObject.toJSONString().toString()};
        ApiHelper.get(this, "Tarento",
                "bindInviteCode", params, new ApiCallBack() {

                    @Override
                    public void receive(Result result) {
                        dismissProgress();
                        if (result.isSuccess()) {
                            MyToast("绑定成功！");
                            // Closing on success returns the user to the previous screen with no
                            // result set.
                            finish();
                        } else {
                            // The failure text comes from the response object and is shown as is.
                            MyToast(result.getObj().toString());
                        }
                    }
                });
    }

    /**
     * 判断是否申请为海鸥合伙人
     */
    private void isVelvevioPartner() {
        showProgress(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", app.getUserId());
        Object[] params = {jsonObject.toJSONString().toString()};
        ApiHelper.get(ctx, "Tarento",
                "isPartner", params, new ApiCallBack() {
                    @Override
                    public void receive(Result result) {
                        dismissProgress();
                        // A failed isPartner call is ignored: no toast and no retry, and the apply
                        // button stays enabled.
                        if (result.isSuccess()) {
                            JSONObject jsonObject = JSONObject.parseObject(result.getObj().toString());
                            status = jsonObject.getString("isApply");
                            // Only the value "1" changes the button; any other value leaves it as
                            // laid out.
                            if (status.equals("1")){
                                code_btn.setText("正在申请，请耐心等待！");
                                code_btn.setEnabled(false);
                                // The gray drawable is the visual cue that goes with the disabled
                                // state.
                                code_btn.setBackground(getResources().getDrawable(R.drawable.gray_shape));
                            }
                        }
                    }
                });
    }
}
