// Stand-in for the QQ SDK: behaves as on a phone without QQ installed; every share ends in
// IUiListener.onError (not the real SDK).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private static final int ERROR_NO_QQ = -6;
    private static final String MESSAGE_NO_QQ = "QQ is not installed";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNoQQ(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNoQQ(listener);
    }

    // The app calls share from a worker thread; the answer is delivered on the main thread.
    private static void reportNoQQ(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NO_QQ, MESSAGE_NO_QQ, null));
            }
        });
    }
}
