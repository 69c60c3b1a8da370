// Stand-in for the Baidu location SDK: a location result; the stand-in client only makes
// "no fix" results (not the real SDK).
package com.baidu.location;

public class BDLocation {

    /** No usable positioning data. */
    public static final int TypeCriteriaException = 62;

    private final int locType;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    /**
     * Always false in this stub, and the address getters give null; a real result can carry an
     * address.
     */
    public boolean hasAddr() {
        return false;
    }

    public String getAddrStr() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
