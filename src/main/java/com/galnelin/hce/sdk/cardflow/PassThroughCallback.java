/*
 * Relays a ResultCallback outcome unchanged to an HceSdkCallback after the base class has handled
 * it: a string result to onComplete, and a code and message to onCode.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;

import com.tool.network.ResultCallback;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class PassThroughCallback extends ResultCallback {
    private HceSdkCallback callback;

    PassThroughCallback(HceSdkApiImpl session, Context context, HceSdkCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        // Any non-String result fails this cast with ClassCastException.
        String msg = (String) result;
        super.onSuccess(msg);
        callback.onComplete(msg);
    }

    @Override
    public final void onError(String code, String message) {
        super.onError(code, message);
        callback.onCode(code, message);
    }
}
