/*
 * Low-level socket reply listener used by ScoketUtil; ApiHelper.getScoket treats a dataLength of
 * -1, or one that differs from data.length, as a failed read, and onFailure may receive null.
 */
package com.velvevio.store.data;

public interface CallBack {

    /**
     * 连接成功
     *
     * @param dataLength length of the received data
     * @param data the received data
     */
    void onSuccess(int dataLength, byte[] data);

    /**
     * 连接失败
     *
     * @param error the underlying cause of the failure
     */
    void onFailure(Throwable error);
}
