// Stand-in for the Weibo SDK: web page link content of a share (not the real SDK).
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

    public String defaultText;
}
