// Stand-in for the Baidu location SDK: location request options; accepted, not acted on
// (not the real SDK).
package com.baidu.location;

public class LocationClientOption {

    /**
     * Every option is dropped here, so GPS use and coordinate type change nothing, unlike the real
     * SDK.
     */
    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String type) {
    }

    public void setServiceName(String name) {
    }

    public void setPoiExtraInfo(boolean extra) {
    }

    public void setAddrType(String type) {
    }

    public void setPoiNumber(int number) {
    }

    public void disableCache(boolean disable) {
    }
}
