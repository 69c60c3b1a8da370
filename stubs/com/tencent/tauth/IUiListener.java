// Stand-in for the QQ SDK: result callback of QQ calls (not the real SDK).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
