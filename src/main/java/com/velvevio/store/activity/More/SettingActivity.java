/*
 * Settings screen that shows the image disk-cache size and app version, toggles push through the
 * shared PushUtils flag, clears the image cache, starts an update check and logs the member out.
 * The cache size is measured on a worker thread and posted back to the UI. Logout clears stored
 * user data and reports RESULT_OK to the caller.
 */
package com.velvevio.store.activity.More;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.baidu.push.PushUtils;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.update.CheckUpate;
import com.velvevio.store.util.GetFileSizeUtil;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.util.SaveHistory;
import com.velvevio.store.view.UISwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 类描述：设置页面
 */
public class SettingActivity extends BaseActivity {

    private TextView cacheTV;
    private Button user_logout_btn;
    private UISwitchButton switchButton;
    private TextView version;

    @Override
    protected int getContentView() {
        return R.layout.setting_activity;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("设置");
        cacheTV = (TextView) findViewById(R.id.itemCount);
        user_logout_btn = (Button) findViewById(R.id.user_logout_btn);
        version = (TextView) findViewById(R.id.itemCount_1);
        if (!app.getUserLoginState()) {
            user_logout_btn.setVisibility(View.INVISIBLE);
        }
        switchButton = (UISwitchButton) findViewById(R.id.toggleButton);
        // The switch shows the same flag the splash screen reads: checked means the push agent
        // gets enabled.
        switchButton.setChecked(PushUtils.getUserIsCancel(ctx));
    }

    @Override
    protected void initListener() {
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new state first, then enables or disables the Umeng push agent to
                // match it.
                PushUtils.setUserIsCancel(ctx, isChecked);
                MLog.e("statuss", "===是否取消选中======" + isChecked);
                PushAgent mPushAgent = PushAgent.getInstance(SettingActivity.this);
                if (isChecked) {
                    mPushAgent.enable();
                } else {
                    mPushAgent.disable();
                }
            }
        });
    }

    @Override
    protected void initData() {
        version.setText(MyTools.getVersionStr(ctx));
        readCacheSize();
    }

    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.clear_image:
                ImageLoader.getInstance().clearDiscCache();
                // The label is set to 0kb directly instead of measuring the folder again.
                cacheTV.setText("0kb");
                MyToast("已清空缓存");
                break;
            case R.id.version_update:
                // The update check runs only with a network; setFromSeting marks it as started
                // from this screen.
                if (app.isNetworkAvailable()) {
                    app.setFromSeting(true);
                    new CheckUpate(this, app);
                }
                break;
            case R.id.user_logout_btn:
                // The push relation is saved with the current user id before setUser clears the
                // stored user info.
                PushUtils.saveMemberPushRelation(app, String.valueOf(app.getUserId()));
                setUser();
                setResult(RESULT_OK);
                finish();
                break;

        }

    }

    public void readCacheSize() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Measuring the folder walks the disk, so it runs off the UI thread, and only the
                // finished text is posted back with runOnUiThread.
                final File dir1 = ImageLoader.getInstance().getDiscCache().getDirectory();
                final String result = GetFileSizeUtil.getInstance().getFormatFileSize(dir1);
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cacheTV.setText(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Resets the logged-in state: clears the user_info preferences and the saved history in the
     * app cache, zeroes the bag count and cart timer, then requests the cart count again.
     */
    public void setUser() {
        SPUtil sp = new SPUtil(SettingActivity.this, "user_info", Context.MODE_APPEND);
        sp.clear();
        SaveHistory.getInstance().ClealAll(app.getCache());
        app.setBagNum(0);
        app.setShoppingCartLeftTime(0, 0);
        // 获取会员购物车 数量
        getMemberCartInfo();
    }
}
