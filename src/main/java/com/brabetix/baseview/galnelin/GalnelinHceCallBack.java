package com.brabetix.baseview.galnelin;

import android.content.Context;

import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

/**
 * The host's callback for the module's calls (cleanCard): onComplete with the result, or onCode with an
 * error code and message. It is the SDK's callback, so the module hands it on as it is.
 */
public class GalnelinHceCallBack extends HceSdkCallback {

    public GalnelinHceCallBack(Context context) {
        super(context);
    }
}
