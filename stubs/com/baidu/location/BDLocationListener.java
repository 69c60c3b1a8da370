// Stand-in for the Baidu location SDK: receives location results (not the real SDK).
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
