// Stand-in for the Baidu location SDK: a client that never gets a fix. start() and
// requestLocation() post one "no fix" BDLocation to the listeners on the main looper
// (not the real SDK).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;
    private boolean pending;

    private final Runnable deliverNoFix = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (!started) {
                return;
            }
            // Every result is type 62 with no coordinates or address, whereas the real client
            // reports a fix when it has one.
            BDLocation location = new BDLocation(BDLocation.TypeCriteriaException);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /**
     * The key is ignored here, while the real SDK needs a valid key before it gives results.
     */
    public void setAK(String ak) {
    }

    public void setLocOption(LocationClientOption option) {
        // Options do not matter: there is never a fix.
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        postNoFix();
    }

    public void requestLocation() {
        if (started) {
            postNoFix();
        }
    }

    public void stop() {
        started = false;
        pending = false;
        mainHandler.removeCallbacks(deliverNoFix);
    }

    // A request made while one is still waiting is answered by that one result.
    private void postNoFix() {
        if (!pending) {
            pending = true;
            mainHandler.post(deliverNoFix);
        }
    }
}
