/*
 * Returns the HceSdkApi that HceSdkApiImpl.getInstance gives for the caller's context.
 */
package com.galnelin.hce.sdk.galnelin;

import android.content.Context;

import com.galnelin.hce.sdk.cardflow.HceSdkApiImpl;

public final class HceSdkFactory {

    public static HceSdkApi getInstance(Context context) {
        return HceSdkApiImpl.getInstance(context);
    }
}
