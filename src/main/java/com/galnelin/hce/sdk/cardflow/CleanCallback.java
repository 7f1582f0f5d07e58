/*
 * Finishes a clear request: whether the server call succeeds or fails, the session's local user
 * data is cleared through clearUser. The outcome of that local step alone decides what the caller
 * hears.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;

import com.tool.network.ResultCallback;
import com.galnelin.hce.sdk.galnelin.ConfigLogUtil;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class CleanCallback extends ResultCallback {
    private HceSdkCallback callback;
    private HceSdkApiImpl session;

    CleanCallback(HceSdkApiImpl session, Context context, HceSdkCallback callback) {
        super(context);
        this.session = session;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        String msg = (String) result;
        super.onSuccess(msg);
        int cleanCode = session.clearUser();
        // clearUser returning 0 is reported as completion "000000"; any other value becomes the
        // error code, e.g. 3 gives onCode("3", "清除失败").
        if (cleanCode == 0) {
            callback.onComplete("000000");
        } else {
            callback.onCode(String.valueOf(cleanCode), "清除失败");
        }
    }

    @Override
    public final void onError(String code, String message) {
        super.onError(code, message);
        ConfigLogUtil.d(session.logTag, "code:" + code + "  error:" + message);
        // The server error is only logged; the reply still depends on clearUser.
        int cleanCode = session.clearUser();
        ConfigLogUtil.d(session.logTag, "cleanCode:" + cleanCode);
        if (cleanCode == 0) {
            callback.onComplete("000000");
        } else {
            callback.onCode(String.valueOf(cleanCode), "清除失败");
        }
    }
}
