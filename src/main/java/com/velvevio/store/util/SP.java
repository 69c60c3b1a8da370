/*
 * Gives access to the private preference file "setting" and defines the key names stored in it.
 */
package com.velvevio.store.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SP {
    public final static String isFist="ISFistTime";//是否是第一次进入应用
    public final static String DEVICE_ID = "DEVICE_ID";
    public final static String USER_Email = "last_email";
    public final static String ShoppingCartLeftTime = "LeftTime";



    public  static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new editor; its changes take effect only after the caller commits or
     * applies it.
     */
    public  static SharedPreferences.Editor getEdit(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
    }
}
