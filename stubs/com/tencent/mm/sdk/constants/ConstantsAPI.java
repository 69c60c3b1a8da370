// Stand-in for the WeChat SDK: command types of requests and responses (not the real SDK).
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

    int COMMAND_PAY_BY_WX = 5;
}
