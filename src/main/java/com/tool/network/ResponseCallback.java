/*
 * Receives the OkHttp reply for a postJson request and passes a single string to the caller's
 * ResultCallback.onSuccess. In mode 1 the raw body bytes are hex-encoded and then AES-decrypted;
 * in any other mode the body is read as text.
 */
package com.tool.network;

import java.io.IOException;

import com.galnelin.sdk.cardCos.crypto.AesUtil;
import com.tool.crypto.CryptoHelper;
import com.fenvovio.tool.util.CardCosHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class ResponseCallback implements Callback
{
    private NetWorkTool owner;

    private ResultCallback callback;

    private int encryptMode;

    ResponseCallback(NetWorkTool owner, ResultCallback callback, int encryptMode)
    {
        this.owner = owner;
        this.callback = callback;
        this.encryptMode = encryptMode;
    }

    @Override
    public final void onFailure(Call call, IOException e)
    {
        LogUtil.error(owner.TAG, "onFailure: " + e.getMessage());
        // A transport failure reaches the caller as onSuccess with an empty string, the same value
        // an empty reply gives; onError is not called.
        callback.onSuccess("");
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException
    {
        String result = "";

        if (1 == encryptMode)
        {
            try
            {
                result = CardCosHelper.toHexString(response.body().bytes());
                // If hex encoding succeeds but decryption throws, result keeps the hex text, and
                // that text is what onSuccess receives.
                result = AesUtil.aesDecrypt(result, CryptoHelper.decryptStringF(), "");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
        	result = response.body().string();
        }

        callback.onSuccess(result);
    }
}
