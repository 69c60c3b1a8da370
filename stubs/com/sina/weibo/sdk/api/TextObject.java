// Stand-in for the Weibo SDK: text content of a share (not the real SDK).
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
