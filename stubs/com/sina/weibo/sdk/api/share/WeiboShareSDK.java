// Stand-in for the Weibo SDK: hands out an IWeiboShareAPI that behaves as if the Weibo app is
// not installed (not the real SDK).
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new NoWeiboApi();
    }

    /** No Weibo app: nothing is sent; a send counts as the user declining the download offer. */
    private static class NoWeiboApi implements IWeiboShareAPI {

        private IWeiboDownloadListener downloadListener;

        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return -1;
        }

        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
            downloadListener = listener;
        }

        @Override
        public boolean sendRequest(BaseRequest request) {
            if (downloadListener != null) {
                downloadListener.onCancel();
            }
            return false;
        }
    }
}
