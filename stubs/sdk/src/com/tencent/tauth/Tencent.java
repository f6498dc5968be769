/*
 * Stand-in for the Tencent QQ Open SDK's entry class (com.tencent.tauth.Tencent). The real SDK
 * hands the login over to the QQ app on the device, which asks the user to authorise and reports
 * {openid, access_token, expires_in} to the IUiListener. Neither the SDK nor a QQ app can be had
 * here: this stand-in answers for the QQ app that [qqApp] describes. It is null (no QQ app) unless
 * test code puts one in, e.g. with an openid and token issued by the stub server's QQ sign-in
 * stand-in; without one, login reports the SDK's "QQ not installed" error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The QQ account signed in to the (absent) QQ app: what its authorisation hands back. */
    public static final class QQApp {
        public final String openid;
        public final String accessToken;
        public final long expiresIn;

        public QQApp(String openid, String accessToken, long expiresIn) {
            this.openid = openid;
            this.accessToken = accessToken;
            this.expiresIn = expiresIn;
        }
    }

    /** The device's QQ app, or null when none is installed (always, outside tests). */
    public static volatile QQApp qqApp;

    /** The SDK's error code for "QQ is not installed / not supported". */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public boolean isQQInstalled(Context context) {
        return qqApp != null;
    }

    /** Authorises [scope] through the QQ app and reports the result to [listener]. */
    public int login(Activity activity, String scope, IUiListener listener) {
        QQApp app = qqApp;
        if (app == null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ", "QQ app not installed"));
            return ERROR_QQ_NOT_INSTALLED;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("ret", 0);
            o.put("openid", app.openid);
            o.put("access_token", app.accessToken);
            o.put("expires_in", app.expiresIn);
            listener.onComplete(o);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
        return 0;
    }

    public void logout(Context context) {
    }
}
