// Stand-in for the WeChat SDK: a payment request built from the merchant server's prepay answer (not the real SDK).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    /** Merchant data; here the merchant server's payment notify URL, which the stand-in calls on a paid result. */
    public String extData;
}
