package com.fenvovio.tool.util;

import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;

public interface ApduCallback {
    void onSuccess(int i, int i2, int i3, UpdateRecordInfo updateRecordInfo);

    void onCmd(String str, String str2);

    void onError(String str);

    void onMacSocket(SocketMACInfo socketMACInfo);
}
