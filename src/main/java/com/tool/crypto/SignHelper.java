package com.tool.crypto;

import android.content.Context;

import com.fenvovio.tool.util.CardCosHelper;
import com.tool.model.DataInfo;

/**
 * Signs requests and checks the server's signature with the SDK's RSA pair in CardCosHelper.
 */
public final class SignHelper {

    public static DataInfo buildSignedParams(Context context, String txninfo, String signType) {
        DataInfo data = new DataInfo();
        data.setTxninfo(txninfo);
        data.setSigncode(new CardCosHelper().sign(txninfo));
        return data;
    }

    public static boolean verifySignature(Context context, String txninfo, String signcode, String signType) {
        return new CardCosHelper().verify(txninfo, signcode);
    }
}
