/*
 * Lets an error view ask its owner to load the data again when the user retries.
 */
package com.velvevio.store.data;

public interface DataErrorCallBack {
    /**
     * 当数据加载错误，点击重试后回调该方法
     */
    void onRetry(); // 错误重试的实现

}
