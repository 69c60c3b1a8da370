// Stand-in for the WeChat SDK: base of responses from WeChat (not the real SDK).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    /** Command type (ConstantsAPI); 0 for responses that don't say. */
    public int getType() {
        return 0;
    }
}
