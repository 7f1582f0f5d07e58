/*
 * Turns the server reply to a card status update into a result for the caller. The reply is read
 * as a DataInfo envelope whose txninfo must match signcode under SignHelper before it is parsed as
 * PledgePayInfo. Code "000000" hands that object to onSuccess, while other codes, a failed check
 * or an empty reply go to onError.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tool.common.LogUtil;
import com.tool.network.ResultCallback;
import com.tool.crypto.SignHelper;
import com.tool.model.DataInfo;
import com.tool.retain.SPrefUtil;
import com.galnelin.hce.sdk.model.PledgePayInfo;

final class CardUpdateCallback extends ResultCallback {
    private ResultCallback callback;

    /**
     * Source of the verify-fail and empty-reply messages used below.
     */
    private CardTransactionApi owner;


    CardUpdateCallback(CardTransactionApi cardTransactionApi, Context context, ResultCallback callback) {
        super(context);
        this.owner = cardTransactionApi;
        this.callback = callback;

    }

    @Override
    public final void onSuccess(Object reply) {
        String result = (String) reply;
        super.onSuccess(result);
        try {
            if (result != null && !TextUtils.isEmpty(result)) {
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();

                LogUtil.debug("InterfaceUnit", "vfcCardUpdate back====" + result);

                DataInfo data = gson.fromJson(result, DataInfo.class);
                String signcode = data.getSigncode();
                String txninfo = data.getTxninfo();
                SPrefUtil.getInstance(context);
                boolean verified = SignHelper.verifySignature(context, txninfo, signcode, "1");

                if (verified) {
                    PledgePayInfo pledgePayInfo = gson.fromJson(txninfo, PledgePayInfo.class);

                    if ("000000".equals(pledgePayInfo.getResponsecode())) {
                        // The caller receives the parsed PledgePayInfo object, not the raw txninfo
                        // string.
                        callback.onSuccess(pledgePayInfo);
                    } else {
                        callback.onError(pledgePayInfo.getResponsecode(), pledgePayInfo.getResponsedesc());
                    }
                } else {
                    callback.onError("", this.owner.verifyFailMsg);
                }
            } else {
                callback.onError("", this.owner.emptyResponseMsg);
            }
        } catch (Exception e) {
            // Exceptions from parsing, from verification or from the caller's own onSuccess end up
            // here as onError with a blank code and message.
            callback.onError("", "");
            e.printStackTrace();
        }
    }
}
