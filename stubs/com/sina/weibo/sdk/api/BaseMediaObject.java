// Stand-in for the Weibo SDK: common fields of share content objects (not the real SDK).
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {

    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
