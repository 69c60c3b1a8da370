/*
 * Shows the splash screen, sets up analytics and push, fetches the app configuration, and after
 * two seconds hands off to either the first-use screen or the main screen. onCreate runs the
 * analytics setup and turns the Umeng push agent back on when the stored PushUtils cancel flag is
 * true. initView registers Baidu push and its custom notification layout, initData requests the
 * config, and onResume schedules the hand-off. The settings screen writes the same PushUtils flag,
 * so both screens agree on whether push is wanted.
 */
package com.velvevio.store;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.velvevio.store.baidu.push.PushUtils;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.Constants;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.Config;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.SPUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 类描述： 启动页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These base-class flags are assigned before super.onCreate, so they are already set when
        // the base onCreate runs.
        isNeedUmeng = false;
        isNeedFullScreen = true;
        isNeedSetStatusBarColor = false;
        super.onCreate(savedInstanceState);
        umengInit();
        // A true flag leads to enabling the push agent here; the settings switch stores the same
        // flag.
        if (PushUtils.getUserIsCancel(this)) {
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.enable();
        }
        PushUtils.saveMemberPushRelation(app, String.valueOf(app.getUserId()));
    }

    @Override
    protected int getContentView() {
        HideActionBar();
        return R.layout.welcome_activity;
    }

    @Override
    protected void initView() {
        initBaiduPushWithApiKey();
    }

    /**
     * Sets the Umeng app key from Constants, turns off activity duration tracking and refreshes
     * online config; device and manifest details are logged only in debug.
     */
    private void umengInit() {

        // 开启debug模式
        if (MLog.EnDebug) {
            MobclickAgent.setDebugMode(true);
        }
        // 设置AppKey值
        AnalyticsConfig.setAppkey(Constants.umengAPPKey);
        MLog.e("umengAPPKey", AnalyticsConfig.getAppkey(this));
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        if (MLog.EnDebug) {
            getDeviceInfo(this);
            getUmengIfo();
        }
    }

    /**
     * Logs the UMENG_APPKEY and UMENG_CHANNEL manifest meta-data; a missing meta-data bundle ends
     * in the catch, which only prints the trace.
     */
    private void getUmengIfo() {
        ApplicationInfo appinfo;
        try {
            appinfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String appKey = appinfo.metaData.getString("UMENG_APPKEY");
            String Channel = appinfo.metaData.getString("UMENG_CHANNEL");
            MLog.e("UMENG_APPKEY", appKey);
            MLog.e("UMENG_CHANNEL", Channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a JSON string with the Wi-Fi MAC and a device id, logs it and returns it, or returns
     * null if a lookup throws; umengInit ignores the result.
     */
    public String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String device_id = tm.getDeviceId();

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            // The device id falls back in order: telephony id, then MAC, then ANDROID_ID; an empty
            // telephony id with a known MAC stores the MAC under both keys.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            MLog.e("MobclickAgent", json.toString());
            return json.toString();

        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(ctx, "weclcome");//页面访问
            MobclickAgent.onEvent(ctx, "weclcome", "button");//按钮事件
        }

        return null;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        getConfigData();
    }

    @Override
    protected void onResume() {
        isNeedGetCartIfo = true;
        super.onResume();
        // Every resume schedules a one-shot hand-off after 2000 ms; the task cancels its own Timer
        // first so the timer thread ends after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // On first use the stored user_info preferences are cleared before the intro
                // screen opens; finish() then drops the splash from the back stack on either path.
                if (app.isFirstUse()) {
                    SPUtil sp = new SPUtil(ctx, "user_info", Context.MODE_APPEND);
                    sp.clear();
                    startActivity(new Intent(WelcomeActivity.this, FistUseIfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.default_anim_in, R.anim.default_anim_out);
                }
                finish();
            }
        }, 2000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, including Back, so the splash can't be left before the timed
        // hand-off.
        return true;
    }

    /********************   百度推送    ************************/
    private void initBaiduPushWithApiKey() {
        // Baidu push starts only when the flag is false and the device isn't bound yet, using the
        // api_key meta-data; a bound device just re-saves the member relation.
        if (!PushUtils.getUserIsCancel(ctx) && !PushUtils.getUserIsBind(ctx)) {
            // 0：以API Key方式登录
            PushManager.startWork(getApplicationContext(), 0, PushUtils.getMetaValue(ctx, "api_key"));
        } else if (PushUtils.getUserIsBind(ctx)) {
            PushUtils.saveMemberPushRelation(app, String.valueOf(app.getUserId()));
        }

        // Maps the custom layout's icon, title and text views, auto-cancels on tap, uses default
        // sound and vibration, and registers the builder under id 1.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(getApplicationContext(),
                R.layout.notification_custom_builder, R.id.notification_icon, R.id.notification_title,
                R.id.notification_text);
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(R.drawable.icon_logo);

        // 绑定自定义的notification builder
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    /**
     * 获取APP接口的配置信息
     */
    private void getConfigData() {
        // Sends {"type":"app"} as a JSON string argument; on success the returned object's text is
        // stored through Config in the app cache, and a failure is ignored.
        com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
        obj.put("type", "app");
        ApiHelper.get(ctx, "Item", "getConfigDataByType", new Object[]{JSON.toJSONString(obj)},
                new ApiCallBack() {

                    @Override
                    public void receive(Result result) {
                        if (result.isSuccess()) {
                            Config.getInstance().SaveConfigData(
                                    app.getCache(),
                                    result.getObj().toString());
                        }
                    }
                });
    }

}
