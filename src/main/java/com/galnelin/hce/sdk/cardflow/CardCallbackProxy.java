/*
 * Wraps a caller's HceCallback for one HceSdkApiImpl session: each event is forwarded to the
 * caller where it applies and is also recorded on the session. A successful swipe stores a session
 * id and sequence number and, for status 0, starts the consume upload. Errors store a failure
 * marker instead. Both paths append a readable line to the session's APDU text.
 */
package com.galnelin.hce.sdk.cardflow;

import android.nfc.cardemulation.HostApduService;

import com.tool.network.LogUtil;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.galnelin.HceCallback;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;

/**
 * 刷卡回调代理
 */
final class CardCallbackProxy implements HceCallback {
    private HceCallback callback;
    private HceSdkApiImpl session;
    private HostApduService service;

    CardCallbackProxy(HceSdkApiImpl session, HceCallback callback, HostApduService service) {
        this.session = session;
        this.callback = callback;
        this.service = service;
    }

    @Override
    public final void onVCardInfo(VCardInfo vCardInfo) {
        // Card info is kept on the session only and is not passed to the caller.
        session.cardInfo = vCardInfo;
    }

    @Override
    public final void onMacSocket(SocketMACInfo macInfo) {
        LogUtil.debug(session.logTag, "onMacSocket");
        // MAC data goes to the session, not to the wrapped callback.
        session.onSocketMacInfo(session.context, macInfo);
    }

    @Override
    public final void onCmd(String apdu, String response) {
        callback.onCmd(apdu, response);
        session.addApduInfo(apdu, response);
        // savePostCity receives the raw hex APDU after the caller and the session log have seen
        // it.
        session.savePostCity(apdu);
    }

    @Override
    public final void onSuccess(int status, int sum, int balance, int trafficType, int state) {
        callback.onSuccess(status, sum, balance, trafficType,state);
        // Marks the consume record as pending. ConsumeUploadCallback sets "consumeEnd" back to "true"
        // once the upload ends, on success or error.
        session.prefs.setValue("consumeEnd", "false");
        // sessionId "1" marks a success and sequenceNo holds the sum; onError sets "2" and -1
        // instead.
        session.sessionId = "1";
        session.sequenceNo = sum;
        // Only status 0 starts the consume upload; other statuses are still forwarded and logged.
        if (status == 0) {
            LogUtil.debug(session.logTag, "11111111111111111");
            session.vfcCardConsumeCallback(service, sum, callback);
        }
        // Labels stay 未知 for codes outside the ones listed, e.g. trafficType 0 from an
        // unrecognised issuer.
        String trafficTypeStr = "未知";
        String trafficStateStr = "未知";
        if (1 == trafficType) {
            trafficTypeStr = "公交";
        } else if (2 == trafficType) {
            trafficTypeStr = "地铁";
        }
        if (1 == state) {
            trafficStateStr = "普通消费";
        } else if (2 == state) {
            trafficStateStr = "上车/进闸";
        } else if (3 == state) {
            trafficStateStr = "下车/出闸";
        }
        session.addApduText("trafficType:" + trafficTypeStr + ",state:" + trafficStateStr);
    }

    @Override
    public final void onUpdate(String code, String msg) {
    }

    @Override
    public final void onError(String errorCode, String errorMessage) {
        callback.onError(errorCode, errorMessage);
        session.sessionId = "2";
        session.sequenceNo = -1;
        session.addApduText("errorCode:" + errorCode + ",error:" + errorMessage);
    }
}
