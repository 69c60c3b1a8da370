// Stand-in for the Weibo SDK: base of requests sent to the Weibo app (not the real SDK).
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
