package com.galnelin.hce.sdk.cardflow;

import android.content.Context;

import com.tool.network.ResultCallback;
import com.galnelin.hce.sdk.model.PledgePayInfo;

final class PledgePayCallback extends ResultCallback {
    private ResultCallback callback;
    private String mode;
    private PledgePayUtil util;

    PledgePayCallback(PledgePayUtil util, Context context, ResultCallback cb, String isneededmacDcrpt) {
        super(context);
        this.util = util;
        this.callback = cb;
        this.mode = isneededmacDcrpt;
    }

    @Override
    public void onSuccess(Object result) {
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
    public void onError(String s, String s1) {
        super.onError(s, s1);
        callback.onError(s, s1);
    }
}
