/*
 * Stand-in for the QQ open SDK's IUiListener, which no registry serves: the result callbacks of a
 * QQ call.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
