/*
 * Stand-in for the Tencent QQ open SDK class Tencent (not the real library). QQ is not
 * installed here, so a share is answered at once with onError saying so.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ未安装", null));
        }
    }

    /**
     * Empty; the SDK hands returned results to the listener, but nothing waits here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
