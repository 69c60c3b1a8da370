/*
 * Receives the Result that ApiHelper builds for a request, including network and parse failures.
 */
package com.velvevio.store.data;

public interface ApiCallBack {
    /**
     * 当接口的返回数据接收完毕后回调该方法
     */
    void receive(Result ret);
}
