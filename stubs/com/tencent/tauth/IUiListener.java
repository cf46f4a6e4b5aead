// Stand-in for the QQ SDK, which no registry serves: what a login or share answers.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
