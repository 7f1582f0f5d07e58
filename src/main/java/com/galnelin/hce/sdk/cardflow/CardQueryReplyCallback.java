/*
 * Wraps a caller's ResultCallback for the card query reply. The raw reply is parsed into a
 * DataInfo envelope and its txninfo text is checked against signcode. Only a verified txninfo
 * whose responsecode is "000000" reaches the caller's onSuccess. Every other outcome ends in
 * onError, with the messages for a failed check or an empty reply taken from the owning
 * CardTransactionApi.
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

import org.json.JSONObject;

/**
 * 查询卡结果回调
 *
 */

final class CardQueryReplyCallback extends ResultCallback {
    private ResultCallback callback;
    private CardTransactionApi owner;

    CardQueryReplyCallback(CardTransactionApi cardTransactionApi, Context context, ResultCallback callback) {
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

                LogUtil.debug("InterfaceUnit", "vcardQuery back====" + result);

                DataInfo data = gson.fromJson(result, DataInfo.class);
                String signcode = data.getSigncode();
                String txninfo = data.getTxninfo();
                SPrefUtil.getInstance(context);
                // The signature is checked over txninfo exactly as received, before any JSON
                // parsing, with sign type "1".
                boolean verified = SignHelper.verifySignature(context, txninfo, signcode, "1");

                if (verified) {
                    JSONObject jsonObject = new JSONObject(txninfo);
                    // If responsecode or responsedesc is missing, getString throws a
                    // JSONException. The catch turns it into onError with two empty strings.
                    if ("000000".equals(jsonObject.getString("responsecode"))) {
                        // The caller gets only the verified txninfo text, not the outer envelope
                        // with its signature.
                        callback.onSuccess(txninfo);
                    } else {
                        callback.onError(jsonObject.getString("responsecode"), jsonObject.getString("responsedesc"));
                    }
                } else {
                    callback.onError("", this.owner.verifyFailMsg);
                }
            } else {
                callback.onError("", this.owner.emptyResponseMsg);
            }
        } catch (Exception e) {
            // Any parse failure, including malformed reply JSON, ends here with an empty code and
            // message.
            callback.onError("", "");
            e.printStackTrace();
        }
    }
}
