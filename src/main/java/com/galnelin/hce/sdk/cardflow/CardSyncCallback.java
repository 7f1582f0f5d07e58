/*
 * Handles the server's reply to the post-consumption card sync sent by PledgePayUtil.syncCardData
 * and passes the outcome to the caller's callback. On success in one mode it hands the returned
 * cloud card to an UpdateTask on TaskExecutor. In the other mode it reports success straight away.
 * On error it sets "consumeEnd" to "false" before forwarding the code and message.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;
import android.text.TextUtils;

import com.tool.network.ResultCallback;
import com.tool.network.TaskExecutor;
import com.galnelin.hce.sdk.model.PledgePayInfo;

final class CardSyncCallback extends ResultCallback {

    /**
     * Taken from the isNeedDecrypt argument of syncCardData; it decides whether the local card is
     * updated or the caller is simply told of success.
     */
    private String mode;
    private ResultCallback callback;
    private PledgePayUtil util;
    CardSyncCallback(PledgePayUtil util, Context context, ResultCallback callback, String mode) {
        super(context);
        this.util = util;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void onSuccess(Object result) {
        // The parent onSuccess runs first with the cast result; a result of another type throws
        // ClassCastException here, before any callback runs.
        PledgePayInfo info = (PledgePayInfo) result;
        super.onSuccess(info);
        if ("".equals(mode)) {
            // Without cloud card data there is nothing to write, so the caller gets an error
            // instead of a success.
            if (info != null && !TextUtils.isEmpty(info.getCloudCard())) {
                if (info != null) {
                    String cloudCard = info.getCloudCard();
                    // Marks the consumption as unfinished until UpdateTask sets "consumeEnd" back
                    // to "true" at its end.
                    util.prefs.setValue("consumeEnd", "false");
                    TaskExecutor.execute(new UpdateTask(util, cloudCard, info, callback));
                }
            } else {
                callback.onError("", "");
            }
        } else {
            callback.onSuccess("");
        }
    }

    @Override
    public void onError(String code, String msg) {
        super.onError(code, msg);
        util.prefs.setValue("consumeEnd", "false");
        callback.onError(code, msg);
    }
}
