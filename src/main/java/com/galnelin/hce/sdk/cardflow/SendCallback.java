/*
 * Handles the reply to sendRequest using the signType and mode given there. The txninfo of the
 * DataInfo envelope is verified with that signType, then parsed as PledgePayInfo only to read its
 * responsecode; whenever onSuccess is called, it receives the txninfo string rather than the
 * parsed object.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tool.common.LogUtil;
import com.tool.network.ResultCallback;
import com.tool.crypto.SignHelper;
import com.tool.model.DataInfo;
import com.galnelin.hce.sdk.model.PledgePayInfo;

final class SendCallback extends ResultCallback {
    private ResultCallback callback;
    private CardTransactionApi owner;
    /**
     * Passed to SignHelper so that the reply is checked with the same type used when posting.
     */
    private String signType;
    /**
     * Mode "1" reports a non-success responsecode through onError and "2" passes the txninfo to
     * onSuccess anyway; with any other value a non-success reply makes no call on callback.
     */
    private String mode;


    SendCallback(CardTransactionApi cardTransactionApi, Context context, ResultCallback callback, String signType, String mode) {
        super(context);
        this.owner = cardTransactionApi;
        this.callback = callback;
        this.signType = signType;
        this.mode = mode;
    }

    @Override
    public final void onSuccess(Object reply) {
        String result = (String) reply;
        super.onSuccess(result);
        try {
            if (result != null && !TextUtils.isEmpty(result)) {
                LogUtil.debug("InterfaceUnit", " back: " + result.toString());
                Gson gson = new Gson();
                DataInfo data = gson.fromJson(result, DataInfo.class);
                String signcode = data.getSigncode();
                String txninfo = data.getTxninfo();
                boolean verified = SignHelper.verifySignature(context, txninfo, signcode, signType);
                if (verified) {
                    PledgePayInfo pledgePayInfo = gson.fromJson(txninfo, PledgePayInfo.class);

                    // For example, responsecode "000000" reaches onSuccess in every mode, while a
                    // different code under mode "2" also reaches onSuccess, leaving the caller to
                    // read the code from txninfo.
                    if ("000000".equals(pledgePayInfo.getResponsecode())) {
                        callback.onSuccess(txninfo);
                    } else {
                        if ("1".equals(mode)) {
                            callback.onError(pledgePayInfo.getResponsecode(), pledgePayInfo.getResponsedesc());
                        } else if ("2".equals(mode)) {
                            callback.onSuccess(txninfo);
                        }

                    }
                } else {
                    callback.onError("", this.owner.verifyFailMsg);
                }
            } else {
                callback.onError("", this.owner.emptyResponseMsg);
            }
        } catch (Exception e) {
            callback.onError("", "");
            e.printStackTrace();
        }
    }
}
