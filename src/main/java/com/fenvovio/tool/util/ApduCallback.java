/*
 * Receives the outcomes of APDU processing: a success with amount, balance and record update, each
 * command and response, errors, and MAC data.
 */
package com.fenvovio.tool.util;

import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;

public interface ApduCallback {
    void onSuccess(int status, int amount, int balance, UpdateRecordInfo updateRecordInfo);

    void onCmd(String apdu, String response);

    void onError(String message);

    void onMacSocket(SocketMACInfo macInfo);
}
