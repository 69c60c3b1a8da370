/*
 * Outcome codes attached to each Result, each carrying an int value; mapIntToValue turns an int
 * back into a code, e.g. 2 gives NETWORK_TROBLE and an unknown value such as 7 gives
 * RESULT_FAILED.
 */
package com.velvevio.store.data;

public enum ResultCode {
    RESULT_OK(0), RESULT_FAILED(1), NETWORK_TROBLE(2);

    private int mIntValue;

    ResultCode(int intValue) {
        mIntValue = intValue;
    }

    int getIntValue() {
        return mIntValue;
    }

    /**
     * Maps an int to a ResultCode
     *
     * @param stateInt An integer
     * @return the matching ResultCode, or RESULT_FAILED if none matches
     */
    static ResultCode mapIntToValue(final int stateInt) {
        for (ResultCode value : ResultCode.values()) {
            if (stateInt == value.getIntValue()) {
                return value;
            }
        }
        return RESULT_FAILED;
    }
}
