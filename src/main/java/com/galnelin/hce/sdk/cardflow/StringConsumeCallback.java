/*
 * A String result callback that adds no handling of its own; both success and errors go to the
 * base ResultCallback behaviour.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;

import com.tool.network.ResultCallback;

final class StringConsumeCallback extends ResultCallback<String> {
    StringConsumeCallback(SupplementDataUtil supplement, Context context) {
        super(context);
    }

    @Override
    public final void onError(String errorCode, String msg) {
        super.onError(errorCode, msg);
    }
}
