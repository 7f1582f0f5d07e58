package com.fenvovio.tool.util;

import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;

final class CallbackAdapter implements HceCallBack {
    private ApduCallback callback;

    CallbackAdapter(ApduCallback apduCallback) {
        this.callback = apduCallback;
    }

    @Override
    public final void onSuccess(int i, int i2, int i3, UpdateRecordInfo updateRecordInfo) {
        this.callback.onSuccess(i, i2, i3, updateRecordInfo);
    }

    @Override
    public final void onCmd(String str, String str2) {
        this.callback.onCmd(str, str2);
    }

    @Override
    public final void onError(String str) {
        this.callback.onError(str);
    }

    @Override
    public final void onMacSocket(SocketMACInfo socketMACInfo) {
        this.callback.onMacSocket(socketMACInfo);
    }
}
