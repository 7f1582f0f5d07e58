/*
 * Turns the HceSdkCallback outcome of a card-data update into HceCallback.onUpdate calls, so
 * success and failure both reach the swipe callback through the same method.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;

import com.tool.network.LogUtil;
import com.galnelin.hce.sdk.galnelin.HceCallback;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class UpdateCallback extends HceSdkCallback {
    private HceCallback callback;
    private HceSdkApiImpl session;

    UpdateCallback(HceSdkApiImpl session, Context context, HceCallback callback) {
        super(context);
        this.session = session;
        this.callback = callback;
    }

    @Override
    public final void onCode(String code, String message) {
        super.onCode(code, message);
        LogUtil.debug(session.logTag, "sendConsumeData code=" + code + "    error=" + message);
        callback.onUpdate(code, message);
    }

    @Override
    public final void onComplete(Object result) {
        // The result text goes only to the base class; the caller gets the fixed pair "000000" and
        // "success".
        super.onComplete((String) result);
        callback.onUpdate("000000", "success");
    }
}
