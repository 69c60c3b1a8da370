// Stand-in for the Weibo SDK: helpers (not the real SDK).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    private Utility() {
    }

    /** A random 32-char hex id. */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
