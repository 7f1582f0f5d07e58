/*
 * Receives the response to the card-update request sent by PledgePayUtil.pay and passes errors
 * straight to the caller's callback. On success in the matching mode, it hands the returned
 * payment info to PledgePayUtil.updateCloudCard, which stores the card settings and installs the
 * card on a background thread.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;

import com.tool.network.ResultCallback;
import com.galnelin.hce.sdk.model.PledgePayInfo;

final class PledgePayCallback extends ResultCallback {
    private ResultCallback callback;
    private String mode;
    private PledgePayUtil util;

    PledgePayCallback(PledgePayUtil util, Context context, ResultCallback callback, String mode) {
        super(context);
        this.util = util;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void onSuccess(Object result) {
        // The cast expects the network layer to deliver a PledgePayInfo; the parent handler sees
        // it before the cloud card is processed.
        PledgePayInfo info = (PledgePayInfo) result;
        super.onSuccess(info);
        if ("".equals(mode)) {
            util.updateCloudCard(info, callback);
            return;
        }
        if ("".equals(mode)) {
            callback.onSuccess("");
        }
    }

    @Override
    public void onError(String code, String msg) {
        super.onError(code, msg);
        callback.onError(code, msg);
    }
}
