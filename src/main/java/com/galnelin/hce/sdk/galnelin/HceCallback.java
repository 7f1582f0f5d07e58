package com.galnelin.hce.sdk.galnelin;

import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;

/**
 * Events of one tap for the HostApduService: the card read at the start, each command and its
 * answer, the purchase, the consume upload that follows it, and errors.
 */
public interface HceCallback {

    void onVCardInfo(VCardInfo cardInfo);

    void onMacSocket(SocketMACInfo macInfo);

    void onCmd(String apdu, String response);

    void onSuccess(int status, int amount, int balance, int trafficType, int trafficState);

    void onUpdate(String code, String msg);

    void onError(String code, String msg);
}
