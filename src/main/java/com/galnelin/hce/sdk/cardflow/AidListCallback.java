/*
 * Handles the reply to an AID list query: the reply is read as a DataInfo envelope, its txninfo is
 * checked against signcode with SignHelper, and only then parsed as AidListInfo to read the
 * response code. The caller's callback gets the raw txninfo on success, or onError with the
 * server's code and description, the owner's verify-fail or empty-reply message, or its errorMsg
 * when an exception is thrown.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tool.common.LogUtil;
import com.tool.network.ResultCallback;
import com.tool.crypto.SignHelper;
import com.tool.model.DataInfo;
import com.galnelin.hce.sdk.model.AidListInfo;

/**
 * 查询AID列表回调
 *
 */

final class AidListCallback extends ResultCallback {
    /**
     * Caller's callback, which receives the outcome of onSuccess.
     */
    private ResultCallback callback;
    /**
     * Supplies the messages used for a failed signature check, an empty reply and an exception.
     */
    private CardTransactionApi owner;

    AidListCallback(CardTransactionApi cardTransactionApi, Context context, ResultCallback callback) {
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
                LogUtil.debug("InterfaceUnit", "" + result);
                Gson gson = new Gson();
                DataInfo data = gson.fromJson(result, DataInfo.class);
                String signcode = data.getSigncode();
                String txninfo = data.getTxninfo();
                // The signature covers the txninfo text as received, so it is verified before that
                // text is parsed.
                boolean verified = SignHelper.verifySignature(context, txninfo, signcode, "1");
                if (verified) {
                    AidListInfo aidListInfo = gson.fromJson(txninfo, AidListInfo.class);

                    if ("000000".equals(aidListInfo.getResponsecode())) {
                        // Only responsecode "000000" counts as success, and the unparsed txninfo
                        // string is forwarded rather than the AidListInfo object.
                        callback.onSuccess(txninfo);
                    } else {
                        callback.onError(aidListInfo.getResponsecode(), aidListInfo.getResponsedesc());
                    }
                } else {
                    callback.onError("", this.owner.verifyFailMsg);
                }
            } else {
                callback.onError("", this.owner.emptyResponseMsg);
            }
        } catch (Exception e) {
            callback.onError("", owner.errorMsg);
            e.printStackTrace();
        }
    }
}
