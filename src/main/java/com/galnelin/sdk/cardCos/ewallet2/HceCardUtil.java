/*
 * Turns raw command APDUs from an Android HostApduService into hex responses for the emulated
 * card. processApdu answers SELECT itself by looking the AID up in the cached card JSON and
 * storing the chosen appId, appJson, appType, appValid and appState. Later commands are routed by
 * that stored state to ApduDispatcher or CardCommandDispatcher, except three CLA/INS pairs that
 * skip the selection check. handleApdu is the entry point that stores the service and callback,
 * runs processApdu and sends the answer. notifyTrade later reuses that stored service and callback
 * to send a trade result and posts the MAC data to the Handler.
 */
package com.galnelin.sdk.cardCos.ewallet2;

import android.content.Context;
import android.nfc.cardemulation.HostApduService;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.cache.CardFields;
import com.galnelin.sdk.cardCos.cache.CardMath;
import com.galnelin.sdk.cardCos.cache.CardRecord;
import com.galnelin.sdk.cardCos.cache.CardState;
import com.galnelin.sdk.cardCos.ewallet.CardCommandDispatcher;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdataCardSFI;
import com.galnelin.sdk.cardCos.support.ByteUtils;
import com.galnelin.sdk.cardCos.support.CardSession;
import com.galnelin.sdk.cardCos.support.MacInfo;
import com.galnelin.sdk.cardCos.support.RootDetector;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;

import java.util.ArrayList;

import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.invalid;

public class HceCardUtil {

    private String tag = HceCardUtil.class.getSimpleName();
    private ReservedPlaceholder reservedPlaceholder;
    private CardRecord cardRecord;
    /**
     * Set only while handling a SELECT; while it is false every other command except C4 FB, C4 FE
     * and 80 CA is refused with statusNotFound.
     */
    private boolean appValid = false;
    /**
     * Assigned only "wallet" in this class, when the selected app has AID_DATA, and not reset by a
     * later SELECT.
     */
    private String appType = "";
    ArrayList<UpdataCardSFI> sfiList = new ArrayList<>();
    JsonObject appJson = null;
    String appId = "";
    /**
     * "1" when appId matches an entry of AidConstants.aidList, which routes commands to
     * walletHandler; "0" routes them to dispatcher.
     */
    String appState = "0";
    private CardCommandDispatcher walletHandler;
    /**
     * Receives the CardSession that notifyTrade posts with what 0, and is also passed to the
     * handlers that take a Handler.
     */
    private Handler handler = new ResultHandler(this);
    /**
     * Used directly only for 80 CA; ApduDispatcher holds a separate instance.
     */
    private EWalletApduManage emvHandler;
    private ApduDispatcher dispatcher;
    /**
     * Set by handleApdu from its Context argument; notifyTrade sends through it, so handleApdu has
     * to run first.
     */
    private HostApduService service;
    private String userId;

    Context context;

    private boolean deviceRooted;
    /**
     * Stored by handleApdu and reused by processCommand and notifyTrade, which take no callback of
     * their own.
     */
    HceCallBack callBack;

    public HceCardUtil(Context context) {
        super();
        this.context = context;

        cardRecord = new CardRecord();
        emvHandler = new EWalletApduManage(context);
        reservedPlaceholder = new ReservedPlaceholder();
        // Sampled once at construction and passed unchanged to every dispatch call.
        deviceRooted = RootDetector.isDeviceRooted();
        walletHandler = new CardCommandDispatcher(context);

        dispatcher = new ApduDispatcher(context);
    }


    /**
     * Returns the hex response for one command, or an empty string when nothing produced one;
     * exceptions are caught and return whatever callResult held at that point.
     */
    private String processApdu(byte[] apdu) {

        String callResult = "";

        try {
            String apduHex = ByteUtils.bytesToHex(apdu);
            if (TextUtils.isEmpty(apduHex)) {
                callResult = CardFields.statusNotSupported;
                callBack.onError(CardFields.statusNotSupported);
                return callResult;
            }
            // Fewer than 8 hex characters cannot hold CLA, INS, P1 and P2; this is answered
            // without a callback error.
            if (apduHex.length() < 8) {
                return CardFields.statusWrongParams;
            }
            String tmpCmd = apduHex.toUpperCase();

            cardRecord.cla = tmpCmd.substring(0, 2);
            cardRecord.ins = tmpCmd.substring(2, 4);
            cardRecord.p1 = tmpCmd.substring(4, 6);
            cardRecord.p2 = tmpCmd.substring(6, 8);

            // SELECT
            if ("00".equals(cardRecord.cla) && "A4".equals(cardRecord.ins)) {
                try {
                    // Lc is the byte after P2 and gives the AID length in bytes, doubled for hex:
                    // with Lc 05 the AID is the 10 characters starting at index 10. Data shorter
                    // than that throws, returns the empty callResult and leaves the previous
                    // selection flags in place.
                    cardRecord.lc = tmpCmd.substring(8, 10);
                    int lc = ByteUtils.hexToInt(cardRecord.lc);

                    String tempId = tmpCmd.substring(10, 10 + lc * 2);
                    if (!TextUtils.isEmpty(tempId)) {
                        tempId = tempId.toUpperCase();
                    }
                    // 应用内容
                    JsonObject appObj = CardState.cardJson
                            .getAsJsonObject("apps");
                    // A direct key match on the AID wins; otherwise the IDX object maps the AID to
                    // the key of the app entry.
                    JsonObject jsonTemp = appObj.getAsJsonObject(tempId);

                    if (jsonTemp != null) {
                        appId = tempId;
                        appJson = jsonTemp;
                    } else {
                        JsonObject indexObj = appObj.getAsJsonObject("IDX");
                        if (indexObj != null) {
                            JsonPrimitive appid = indexObj
                                    .getAsJsonPrimitive(tempId);
                            if (appid != null) {
                                String indexedId = appid.getAsString();
                                jsonTemp = appObj.getAsJsonObject(indexedId);
                                // appId takes the indexed id even if apps has no entry for it, in
                                // which case appJson is null and the SELECT answers
                                // statusNotFound.
                                appId = indexedId;
                                appJson = jsonTemp;
                            } else {
                                // appId keeps its previous value when the AID is not found; only
                                // appJson is cleared.
                                appJson = null;
                            }
                        } else {
                            appJson = null;
                        }
                    }

                    try {
                        if (appJson != null) {
                            // The SELECT answer is the app's AID_DATA hex followed by statusOk; an
                            // app without AID_DATA leaves callResult empty and appType unchanged.
                            JsonPrimitive primitiveData = appJson.getAsJsonPrimitive("AID_DATA");
                            if (primitiveData != null) {
                                callResult = primitiveData.getAsString() + CardFields.statusOk;
                                appType = "wallet";
                            }
                        } else {
                            callResult = CardFields.statusNotFound;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        callResult = CardFields.statusNotFound;
                    }
                    appValid = CardMath.isSuccess(callResult);
                    // Apps listed in AidConstants are handled by the wallet command dispatcher
                    for (int i = 0; i < AidConstants.aidList.length; i++) {
                        // With an empty appId, appState stays as it was. Otherwise the loop ends
                        // at "1" on the first match or "0" after the last miss.
                        if (TextUtils.isEmpty(appId)) continue;

                        String aidTmp = AidConstants.aidList[i].toUpperCase();

                        if (appId.equals(aidTmp)) {
                            appState = "1";
                            break;
                        } else {
                            appState = "0";
                        }
                    }
                    return callResult;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return callResult;
                }
            }

            // These three pairs are served before the appValid check, so they work without a
            // successful SELECT; 80 CA goes to this class's own emvHandler rather than through
            // ApduDispatcher.
            if ("C4".equals(cardRecord.cla) && "FB".equals(cardRecord.ins)) {
                return walletHandler.dispatchCommand(tmpCmd, appId, appJson,
                        deviceRooted, handler, callBack);
            } else if ("C4".equals(cardRecord.cla) && "FE".equals(cardRecord.ins)) {
                return walletHandler.dispatchCommand(tmpCmd, appId, appJson,
                        deviceRooted, handler, callBack);
            } else if ("80".equals(cardRecord.cla) && "CA".equals(cardRecord.ins)) {
                return emvHandler.getAc(tmpCmd, handler);
            }

            if (!appValid) {
                callResult = CardFields.statusNotFound;
                callBack.onError(callResult);
            } else {
                if ("0".equals(appState)) {
                    return dispatcher.dispatch(tmpCmd, appId, appJson, deviceRooted, appType, handler, callBack);
                } else if ("1".equals(appState)) {
                    return walletHandler.dispatchCommand(tmpCmd, appId, appJson,
                            deviceRooted, handler, callBack);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return callResult;
    }

    /*
     * Initial
     */
    final void clearSession() {
        // Only the SFI list and appJson are reset. appValid, appState, appId and appType keep the
        // last SELECT's values, so later commands are still routed as before but with a null
        // appJson.
        sfiList = new ArrayList<>();
        appJson = null;
    }

    // Sends the trade result to the reader and passes the MAC data to the handler
    public int notifyTrade(SocketMACInfo info, String res) {
        try {
            boolean flag = CardMath.isSuccess(res);
            // A failing non-empty res is sent to the reader as it is, reported with error "214",
            // and the method returns 203.
            if (!flag && !TextUtils.isEmpty(res)) {
                byte[] retArr = ByteUtils.hexToBytes(res);
                service.sendResponseApdu(retArr);
                String apduStr = info != null ? info.getApduStr() : "";
                callBack.onCmd(apduStr, res);
                callBack.onError("214");
                return invalid;
            }
            // An empty res sends statusTradeFailed to the reader and returns invalid without any
            // callback.
            if (TextUtils.isEmpty(res)) {
                byte[] retArr = ByteUtils.hexToBytes(CardFields.statusTradeFailed);
                service.sendResponseApdu(retArr);
                return invalid;
            }
            byte[] retArr = ByteUtils.hexToBytes(res);
            service.sendResponseApdu(retArr);
            // res must hold at least 16 hex chars: the first 8 are the TAC and the next 8 the
            // MAC2. Shorter input throws after the response was already sent, and the method
            // still returns 0.
            String tac = res.substring(0, 8);
            String mac2 = res.substring(8, 16);
            CardSession cardSession = new CardSession();

            String apduStr = "";
            // With a null info the Handler still gets a message carrying an empty CardSession, and
            // onCmd gets an empty command string.
            if (info != null) {
                MacInfo mac = new MacInfo();
                mac.setMac2(mac2);
                mac.setMac1(info.getMac1());
                mac.setTac(tac);
                mac.setTradeFlag(info.getTradeType());
                // The offline count is copied from the cached card JSON key oc when present.
                if (CardState.cardJson != null){
                    JsonPrimitive offlineCount = CardState.cardJson
                            .getAsJsonPrimitive("oc");
                    if (offlineCount != null) {
                        mac.setOfflineNo(offlineCount.getAsString());
                    }
                }

                cardSession.setAid(info.getPosid());
                cardSession.setMac1(info.getTrade_date());
                cardSession.setRandom(info.getTradeType());

                cardSession.setPosid(info.getTrade_type());
                cardSession.setCardNo(info.getTradeAmt());
                cardSession.setApduStr(info.getTrade_time());
                cardSession.setRandomKeyName(info.getRandom());
                cardSession.setToken(info.getOfflineNum());
                cardSession.setTradeDate(info.getMac1());
                cardSession.setMacInfo(mac);
                apduStr = info.getApduStr();
            }
            // sendMessage only queues the CardSession, so the Handler processes it on its looper
            // after the response has already gone to the reader.
            Message msg = new Message();
            msg.obj = cardSession;
            msg.what = 0;
            handler.sendMessage(msg);

            callBack.onCmd(apduStr, res);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Any exception in these steps is swallowed, so a return of 0 does not show that the
        // response or the Handler message was sent.
        return 0;
    }



    public String processCommand(Context context, byte[] apdu) {
        String apduStr = "";
        try {
            // Without cached card JSON every command gets statusNotFound, and the selection state
            // is left untouched.
            if(CardState.cardJson != null) {
                // This path sets neither service nor callBack, so processApdu reports errors
                // through the callBack left by the last handleApdu.
                apduStr = processApdu(apdu);
            } else {
                apduStr = CardFields.statusNotFound;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return apduStr;
    }

    public void clearSession(Context context) {
        try {
            this.clearSession();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void handleApdu(Context context,String userId, byte[] commandApdu,HceCallBack callBack){
        try {
            // The Context has to be the HostApduService itself; any other type throws
            // ClassCastException, which is caught, and no response is sent.
            service = (HostApduService)context;
            this.userId = userId;
            this.callBack = callBack;
            // Unlike processCommand there is no cardJson check here; with no cached JSON a SELECT
            // throws inside processApdu, and its empty result is answered with statusNotFound
            // below.
            String result = processApdu(commandApdu);

            // "251" means that no response is sent
            if (!"251".equals(result)) {
                if(!TextUtils.isEmpty(result)) {
                    byte[] response = ByteUtils.hexToBytes(result);
                    service.sendResponseApdu(response);
                } else {
                    // The reader gets statusNotFound, but onCmd below still receives the empty
                    // result string.
                    byte[] response = ByteUtils.hexToBytes(CardFields.statusNotFound);
                    service.sendResponseApdu(response);
                }
                callBack.onCmd(ByteUtils.bytesToHex(commandApdu), result);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
