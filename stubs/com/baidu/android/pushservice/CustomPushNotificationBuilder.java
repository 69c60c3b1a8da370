// Stand-in for the Baidu push SDK: notification layout settings; accepted, never used to show
// anything (not the real SDK).
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder {

    /**
     * All ids are ignored here; the real builder uses this layout and these view ids for custom
     * push notifications.
     */
    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
    }

    public void setNotificationFlags(int flags) {
    }

    public void setNotificationDefaults(int defaults) {
    }

    public void setStatusbarIcon(int icon) {
    }

    public void setLayoutDrawable(int drawable) {
    }
}
