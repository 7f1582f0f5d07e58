/*
 * Handles a card-list query result for a session, letting queryMode decide where the result goes;
 * errors are logged and passed to the caller.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;

import com.tool.network.ResultCallback;
import com.galnelin.hce.sdk.galnelin.ConfigLogUtil;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class CardQueryCallback extends ResultCallback {
    private HceSdkApiImpl session;
    private String queryMode;
    private HceSdkCallback sdkCallback;

    CardQueryCallback(HceSdkApiImpl session, Context context, HceSdkCallback sdkCallback, String queryMode) {
        super(context);
        this.session = session;
        this.sdkCallback = sdkCallback;
        this.queryMode = queryMode;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be a String; anything else throws ClassCastException here.
        String msg = (String) result;
        super.onSuccess(msg);
        // Mode "1" returns the result to the caller directly. Any other mode, including null,
        // posts it as what 2 on retryHandler, which matches CardHandler's card-list query case.
        if ("1".equals(queryMode)) {
            sdkCallback.onComplete(msg);
        } else {
            session.retryHandler.obtainMessage(2, msg).sendToTarget();
        }
    }

    @Override
    public final void onError(String code, String message) {
        super.onError(code, message);
        ConfigLogUtil.e(session.logTag, "vfcCardQuery get code: " + code + " ,des: " + message);
        sdkCallback.onCode(code, message);
    }
}
