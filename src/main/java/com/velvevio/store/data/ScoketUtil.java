/*
 * Runs one socket request on a fresh SocketClient; an exception thrown while starting it is
 * reported through onFailure with its cause, which may be null.
 */
package com.velvevio.store.data;

public class ScoketUtil {
    public static void get(String className, String funcitonName,
            Object params, CallBack callback) {
        try {
            new SocketClient().get(className, funcitonName, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null){
                callback.onFailure(e.getCause());
            }
        }
    }
}
