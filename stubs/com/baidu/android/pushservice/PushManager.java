// Stand-in for the Baidu push SDK: accepts calls and never binds or delivers messages
// (not the real SDK).
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private PushManager() {
    }

    /**
     * Does nothing here; the real startWork connects the app to Baidu's push service with the API
     * key.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
    }
}
