package com.galnelin.hce.sdk.galnelin;

import android.content.Context;

/**
 * Result of an SDK call: onComplete with the result, or onCode with an error code and message.
 */
public class HceSdkCallback {
    public Context context;

    public HceSdkCallback(Context context) {
        this.context = context;
    }

    public void onCode(String code, String msg) {
    }

    public void onComplete(Object result) {
    }
}
