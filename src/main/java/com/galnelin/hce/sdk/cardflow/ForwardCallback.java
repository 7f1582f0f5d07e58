/*
 * Passes a network result straight to an HceSdkCallback: success as onComplete with the result
 * string, errors as onCode with their code and message.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;

import com.tool.network.ResultCallback;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class ForwardCallback extends ResultCallback {
    private HceSdkCallback callback;

    ForwardCallback(HceSdkApiImpl session, Context context, HceSdkCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result is cast to String, so a non-String result throws ClassCastException.
        String message = (String) result;
        super.onSuccess(message);
        callback.onComplete(message);
    }

    @Override
    public final void onError(String code, String message) {
        super.onError(code, message);
        callback.onCode(code, message);
    }
}
