package com.brabetix.baseview.service;

import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.brabetix.baseview.core.Constants;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.galnelin.HceCallback;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.tool.retain.SPrefUtil;

/**
 * The card the phone emulates at a reader: each command APDU goes to the SDK, which answers it (at once
 * or later through sendResponseApdu), and the outcome of the tap is broadcast under the stored consume
 * action for the card screen (extra "type": consumeSuccess with consumeMoney in cents,
 * consumeAndUpdateSuccess, notLogin, exsitDialog, whiteUserFlag, consumeError).
 */
public class HceService extends HostApduService implements HceCallback {

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        return HceSdkFactory.getInstance(this).processCommand(this, commandApdu, this);
    }

    @Override
    public void onDeactivated(int reason) {
        HceSdkFactory.getInstance(this).onDeactivated(this, reason);
    }

    private void broadcast(String type, String consumeMoney) {
        Intent intent = new Intent(SPrefUtil.getInstance(this).getValue(Constants.CONSUME_ACTION, ""));
        intent.setPackage(getPackageName());
        intent.putExtra("type", type);
        if (consumeMoney != null) {
            intent.putExtra("consumeMoney", consumeMoney);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onVCardInfo(VCardInfo cardInfo) {
    }

    @Override
    public void onMacSocket(SocketMACInfo macInfo) {
    }

    @Override
    public void onCmd(String apdu, String response) {
    }

    @Override
    public void onSuccess(int status, int amount, int balance, int trafficType, int trafficState) {
        broadcast("consumeSuccess", String.valueOf(amount));
    }

    /** The consume records uploaded after the purchase: "500" is a login that has expired. */
    @Override
    public void onUpdate(String code, String msg) {
        if ("000000".equals(code)) {
            broadcast("consumeAndUpdateSuccess", null);
        } else if ("500".equals(code)) {
            broadcast("exsitDialog", null);
        } else {
            broadcast("consumeError", null);
        }
    }

    /** "101" nobody logged in, "106" the city's metro is not open to this card. */
    @Override
    public void onError(String code, String msg) {
        if ("101".equals(code)) {
            broadcast("notLogin", null);
        } else if ("106".equals(code)) {
            broadcast("whiteUserFlag", null);
        } else {
            broadcast("consumeError", null);
        }
    }
}
