/*
 * Stand-in for the QQ open SDK's Tencent, which no registry serves: the QQ app is not installed
 * here, so every share is answered with an error saying so.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(qqMissing());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(qqMissing());
    }

    private UiError qqMissing() {
        return new UiError(-1, "QQ is not installed", "app " + appId + ": no QQ app to share through");
    }
}
