/*
 * Shared string constants for the WeChat integration: app, merchant and key identifiers plus the
 * endpoint URLs and grant type for the OAuth access-token and user-info requests.
 */
package com.velvevio.store.wxapi;

public class WXHelper {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    public static final String MCH_ID = "YOUR_MCH_ID";

    public static final String API_KEY = "YOUR_API_KEY";

    public static final String WXURL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    public static final String grant_type = "authorization_code";

    /**
     * 密钥
     */
    public static final String AppSecret = "YOUR_APP_SECRET";

    public static final String USERINOF = "https://api.weixin.qq.com/sns/userinfo";
}
