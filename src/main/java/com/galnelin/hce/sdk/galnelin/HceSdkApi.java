/*
 * Declares the SDK's entry points. These cover setup (config, init, NFC checks), card queries and
 * updates answered through HceSdkCallback, and the tap path, where a HostApduService forwards each
 * APDU with an HceCallback. They also cover the consume upload and the websocket connect,
 * heartbeat and close calls.
 */
package com.galnelin.hce.sdk.galnelin;

import android.app.Activity;
import android.content.Context;
import android.nfc.cardemulation.HostApduService;

import com.galnelin.hce.sdk.model.AidListInfo;
import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.tool.model.UrlInfo;

/**
 * The HCE SDK as the app calls it; HceSdkFactory.getInstance gives it.
 */
public interface HceSdkApi {

    /**
     * Called with the caller's account and location before the card calls that take the same
     * GalnelinHceInfo.
     */
    String initHceApi(Context context, GalnelinHceInfo info);

    void sendApduLog(Context context);

    int initNFC(Activity activity, int request, String className);

    String getBusState(Context context);

    String getMetroState(Context context);

    String getByCardState(Context context);

    String getVersion();

    /**
     * Takes only a user id and no Context, and reports the local card as a CardInfo.
     */
    CardInfo vQuery(String userId);

    void sendConsumeData(Context context, String consumeType, HceSdkCallback callback);

    /**
     * HceService returns this value straight from processCommandApdu. A null return tells Android
     * that the answer will come later through sendResponseApdu.
     */
    byte[] processCommand(HostApduService service, byte[] commandApdu, HceCallback callback);

    void galnelinUpdateCard(Context context, GalnelinHceInfo info, HceSdkCallback callback);

    void updateCardData(Context context, GalnelinHceInfo info, HceSdkCallback callback);

    void queryVfcCard(Context context, GalnelinHceInfo info, HceSdkCallback callback);

    /**
     * TimedSocketService calls connect once on start, the heartbeat every 30 seconds, and closing
     * in onDestroy.
     */
    void webSocketConnect(Context context, String socketUrl);

    /**
     * TimedSocketService passes the socket URL as both arguments here.
     */
    void webSocketHeartbeat(String socketUrl, String macInfo);

    void webSocketClosing(Context context);

    String setConfig(ConfigInfo info);

    void initProcessCommand(Context context);

    /**
     * HceService forwards its onDeactivated reason here unchanged.
     */
    void onDeactivated(Context context, int reason);

    void cleanCard(Context context, GalnelinHceInfo info, HceSdkCallback callback);

    UrlInfo getConfig(Context context);

    String getRecord(Context context, String userId, CloudDataKey cloudDataKey);

    void post(String info, String url, String signType, String mode, int encrypt, HceSdkCallback callback);

    int getNFCState(Context context, String serviceClass);

    void dynamicRegisterAid(String url, AidListInfo info, String city);

    /**
     * UserInfoUtil.getIMEI returns this value as the device id.
     */
    String getDeviceId(Context context);
}
