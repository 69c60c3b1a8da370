/*
 * Shows the user's profile (avatar, nickname row, QQ and WeChat values) and routes taps to the
 * editing screens. Those are NickNameActivity with status 0, 1 or 2, UserHeadActivity for the
 * avatar, and AccountSafeActivity for security. Each onResume reloads the avatar from "user_info"
 * preferences and fetches member info, which refreshes the nickname row and writes non-empty QQ
 * and WeChat values back to preferences. This is how edits made on the other screens appear on
 * return. A RESULT_OK from the security screen is passed on to this activity's caller, which then
 * closes.
 */
package com.velvevio.store.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.MemberInfoBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.view.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人信息
 */
public class PersonalInformationActivity extends BaseActivity {
    private RelativeLayout mRelativeLayout;
    private UITableView uiTableView, uiTableView_reg_password;
    private CircularImageView cir_user_avatar;
    private TextView qq_txt, weixin_txt;
    private LinearLayout qq_layout, weixin_layout;

    @Override
    protected int getContentView() {
        return R.layout.activity_personalinformation;
    }

    @Override
    protected void initView() {
        SPUtil sp = new SPUtil(this, "user_info", Context.MODE_APPEND);
        actionBar.setTitle(R.string.personalinformation);
        cir_user_avatar = (CircularImageView) findViewById(R.id.circularImageView_user_head);
        uiTableView = (UITableView) findViewById(R.id.UITableView_chang_user_information);
        uiTableView_reg_password = (UITableView) findViewById(R.id.UITableView_chang_user_password);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relative_user_head);
        qq_layout = (LinearLayout) findViewById(R.id.qq_layout);
        weixin_layout = (LinearLayout) findViewById(R.id.weixin_layout);
        qq_txt = (TextView) findViewById(R.id.qq_txt);
        weixin_txt = (TextView) findViewById(R.id.weixin_txt);
        // Seeds the nickname row from the cached UserName before the server replies. Index 0 is
        // the row that getMemberInfo later updates.
        uiTableView.addBasicItem(getResources().getString(R.string.nicheng), sp.getValue("UserName", ""));
        uiTableView.commit();
        // A one-row table, so any tap in it opens the security screen.
        uiTableView_reg_password.addBasicItem("个人安全中心");
        uiTableView_reg_password.commit();
    }

    @Override
    protected void initListener() {
        uiTableView.setOnTableItemClickListener(new UITableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Only index 0, the nickname row, is handled. Any other index does nothing.
                switch (index) {
                    case 0:
                        //昵称
                        startActivity(new Intent(ctx, NickNameActivity.class).putExtra("status", 0));
                        break;
                    default:
                        break;
                }
            }
        });


        qq_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ctx, NickNameActivity.class).putExtra("status", 1));
            }
        });

        weixin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ctx, NickNameActivity.class).putExtra("status", 2));
            }
        });

        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, UserHeadActivity.class));
            }
        });

        uiTableView_reg_password.setOnTableItemClickListener(new UITableView.OnTableItemClickListener() {

            @Override
            public void onItemClick(int index) {
                // The request code 512 is not checked in onActivityResult; only the result code
                // matters there.
                startActivityForResult(new Intent(ctx, AccountSafeActivity.class), 512);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the returned data unchanged to this activity's caller and closes. Any other
        // result code leaves the screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void initData() {
        SPUtil sp = new SPUtil(this, "user_info", Context.MODE_APPEND);
        sp.getValue("ThridPartLogin", -1);
        uiTableView_reg_password.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from NickNameActivity, so the nickname, QQ
        // and WeChat shown reflect the server after each edit.
        getMemberInfo();
        SPUtil sp = new SPUtil(this, "user_info", Context.MODE_APPEND);
        // The same placeholder drawable is used while loading, for an empty URI and on failure. An
        // empty stored avatar therefore shows the placeholder.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.bl_login_icon_me)// 设置在url为空或加载过程中或加载出错时显示的图片
                .showImageForEmptyUri(R.drawable.bl_login_icon_me).showImageOnFail(R.drawable.bl_login_icon_me).build();
        ImageLoader.getInstance().displayImage(sp.getValue("UserAvatar", ""), cir_user_avatar, options);
    }

    /**
     * 获取个人信息
     */
    private void getMemberInfo() {
        showProgress(true);
        // The only parameter is the current user id.
        int[] parms = new int[]{app.getUserId()};
        ApiHelper.get(this, "user", "getMemberInfo", parms, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    SPUtil sp = new SPUtil(ctx, "user_info", Context.MODE_APPEND);
                    MemberInfoBean memberInfoBean = JSON.parseObject(result.getObj().toString(), MemberInfoBean.class);
                    if (uiTableView != null) {
                        // The row item is always given the server name, but the row is redrawn
                        // only when that name is non-empty. Otherwise the cached nickname stays on
                        // screen.
                        BasicItem item = uiTableView.getBasicItem(0);
                        item.setCount(memberInfoBean.getName());
                        if (memberInfoBean.getName() != null && !memberInfoBean.getName().equals("")) {
                            uiTableView.updateBasicItem(item, 0);
                        }
                    }
                    // An empty QQ or WeChat value from the server leaves both the label and the
                    // stored preference unchanged.
                    if (!memberInfoBean.getQq().equals("")) {
                        qq_txt.setText(memberInfoBean.getQq());
                        sp.putValue("qq", memberInfoBean.getQq());
                    }
                    if (!memberInfoBean.getWeixin().equals("")) {
                        weixin_txt.setText(memberInfoBean.getWeixin());
                        sp.putValue("weixin", memberInfoBean.getWeixin());
                    }
                }
            }
        });
    }
}
