// Stand-in for the Baidu location SDK: geofence client, created but never used by the app
// (not the real SDK).
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

    public GeofenceClient(Context context) {
    }
}
