// Stand-in for the Umeng analytics SDK: keeps the app key so it can be read back
// (not the real SDK).
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

    private static String appkey;

    private AnalyticsConfig() {
    }

    public static void setAppkey(String key) {
        appkey = key;
    }

    /** The key given to setAppkey, or null if none was set. */
    public static String getAppkey(Context context) {
        return appkey;
    }
}
