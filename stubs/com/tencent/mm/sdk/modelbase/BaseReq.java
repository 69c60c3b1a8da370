// Stand-in for the WeChat SDK: base of requests sent to WeChat (not the real SDK).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
