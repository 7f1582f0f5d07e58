/*
 * Bridges the card SDK's HceCallBack to the app's ApduCallback. Each of the four SDK callbacks
 * forwards its arguments unchanged to the wrapped callback, which CardCosHelper.processApdu
 * supplies when it starts processing a command.
 */
package com.fenvovio.tool.util;

import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;

final class CallbackAdapter implements HceCallBack {
    /**
     * Set once by the constructor and must be non-null, since every forwarding method calls it
     * directly.
     */
    private ApduCallback callback;

    CallbackAdapter(ApduCallback apduCallback) {
        this.callback = apduCallback;
    }

    @Override
    public final void onSuccess(int status, int amount, int balance, UpdateRecordInfo updateRecordInfo) {
        this.callback.onSuccess(status, amount, balance, updateRecordInfo);
    }

    @Override
    public final void onCmd(String apdu, String response) {
        this.callback.onCmd(apdu, response);
    }

    @Override
    public final void onError(String message) {
        this.callback.onError(message);
    }

    @Override
    public final void onMacSocket(SocketMACInfo macInfo) {
        this.callback.onMacSocket(macInfo);
    }
}
