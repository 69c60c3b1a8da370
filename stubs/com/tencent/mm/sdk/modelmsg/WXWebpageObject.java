// Stand-in for the WeChat SDK: web page link content of a share (not the real SDK).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
