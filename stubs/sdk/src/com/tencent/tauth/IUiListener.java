/*
 * Stand-in for the Tencent QQ Open SDK's IUiListener (com.tencent.tauth), the callback that the
 * SDK's share and login calls report to. The real SDK can't be had here; this is its interface only.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
