// Stand-in for the Weibo SDK: told when the user declines installing the Weibo app
// (not the real SDK).
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {

    void onCancel();
}
