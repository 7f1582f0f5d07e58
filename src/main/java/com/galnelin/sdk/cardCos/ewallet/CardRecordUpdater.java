/*
 * Applies a finished transaction to the card data held in the static CardState.cardJson and then
 * persists it. updateCard drives the steps in order: increment the offline counter, subtract the
 * amount from the balance, shift the BIN_FILE_18 history and insert a new record, write SFI data,
 * cache MAC info, store the card data locally, upload it, and finally call onSuccess. Each helper
 * writes the updated application object back under "apps" keyed by aid, so later steps read values
 * changed by earlier ones. Key names depend on whether the session's posid is "01".
 */
package com.galnelin.sdk.cardCos.ewallet;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.cache.CardDataUtil;
import com.galnelin.sdk.cardCos.cache.CardState;
import com.galnelin.sdk.cardCos.model.UpdataCardSFI;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;
import com.galnelin.sdk.cardCos.support.ByteUtils;
import com.galnelin.sdk.cardCos.support.CardSession;
import com.galnelin.sdk.cardCos.support.DeviceKeyUtil;
import com.galnelin.sdk.cardCos.support.MacInfo;
import com.galnelin.sdk.cardCos.support.SecurePrefs;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;

import java.util.ArrayList;

public class CardRecordUpdater {

    private Context context;

    public CardRecordUpdater(Context context) {
        this.context = context;
    }

    /**
     * Parses the stored balance and the session's card-number field as hex, subtracts the second
     * from the first, and stores the difference left-padded with zeros to 8 characters. For
     * example a balance of 1000 minus 100 gives 900. Returns an empty string for a null session,
     * an empty card number, or any exception.
     */
    private String updateBalance(CardSession session, String aid, JsonObject aidJson) {
        if (session == null) return "";
        try {
            if (TextUtils.isEmpty(session.getCardNo())) return "";

            String cardType = session.getPosid();
            // With posid "01" the balance lives under ED_BALANCE in the application object.
            // Otherwise its location depends on whether aid is empty.
            JsonPrimitive balancePrim = "".equals(aid)
                    ? ("01".equals(cardType) ? aidJson.getAsJsonPrimitive("ED_BALANCE") : CardState.cardJson.getAsJsonPrimitive(""))
                    : aidJson.getAsJsonPrimitive("");

            int balance = ByteUtils.hexToInt(balancePrim.getAsString());
            int delta = ByteUtils.hexToInt(session.getCardNo());
            String result = ByteUtils.padLeftNullSafe(ByteUtils.intToHex(balance - delta), 8, "0");

            JsonObject appsJson;
            if ("".equals(aid)) {
                if ("01".equals(cardType)) {
                    aidJson.addProperty("ED_BALANCE", result);
                    appsJson = CardState.cardJson.getAsJsonObject("apps");
                    appsJson.add(aid, aidJson);
                } else {
                    // This branch keeps the balance at the top level of cardJson and returns
                    // before the "apps" write-back.
                    CardState.cardJson.addProperty("", result);
                    return result;
                }
            } else {
                if ("01".equals(cardType)) {
                    aidJson.addProperty("ED_BALANCE", result);
                    appsJson = CardState.cardJson.getAsJsonObject("apps");
                    appsJson.add(aid, aidJson);
                } else {
                    aidJson.addProperty("", result);
                    appsJson = CardState.cardJson.getAsJsonObject("apps");
                    appsJson.add(aid, aidJson);
                }
            }
            CardState.cardJson.add("apps", appsJson);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the counter and balance after updateCard has changed them and hands them to
     * uploadCardData, passing aid for two parameters. offlineCount or balance may be null when the
     * key is absent.
     */
    private void writeRecordFile(CardSession session, String aid,
                                 JsonObject aidJson, ArrayList<UpdataCardSFI> extraList) {
        CardDataUtil dataUtil = new CardDataUtil();
        String cardType = session.getPosid();

        JsonPrimitive offlineCount = aidJson.getAsJsonPrimitive("01".equals(cardType) ? "ED_OFF_CNT" : "");
        JsonPrimitive balance = "".equals(aid)
                ? ("01".equals(cardType)
                ? aidJson.getAsJsonPrimitive("ED_BALANCE")
                : CardState.cardJson.getAsJsonPrimitive(""))
                : ("01".equals(cardType)
                ? aidJson.getAsJsonPrimitive("ED_BALANCE")
                : aidJson.getAsJsonPrimitive(""));

        dataUtil.uploadCardData(context, session, aidJson, CardState.cardJson,
                extraList, aid, aid, offlineCount, balance);
    }

    /**
     * Stores each non-null entry that has a non-empty binSFI under the upper-cased SFI key, so a
     * later entry with the same key overwrites an earlier one. An exception stops the loop, but it
     * is only logged and updateCard carries on.
     */
    private void putSfiData(String aid, JsonObject aidJson, ArrayList<UpdataCardSFI> sfiList) {
        if (null == sfiList) return;
        try {
            for (int i = 0; i < sfiList.size(); i++) {
                UpdataCardSFI sfi = sfiList.get(i);
                if (null == sfi) continue;
                String key = sfi.getBinSFI();
                if (TextUtils.isEmpty(key)) continue;
                aidJson.addProperty(key.toUpperCase(), sfi.getData());
                JsonObject appsJson = CardState.cardJson.getAsJsonObject("apps");
                appsJson.add(aid, aidJson);
                CardState.cardJson.add("apps", appsJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks i from 10 down to 2, copying slot 09 into 10, then 08 into 09, and so on down to 01
     * into 02. The old slot 10 is lost and slot 01 is free. Going upward instead would copy slot
     * 01 into every slot. Slots 01 to 09 must already exist, or getAsString on a null primitive
     * throws and updateCard returns -1.
     */
    private void shiftBin18Records(CardSession session, String aid, JsonObject aidJson) {
        for (int i = 10; i > 1; i--) {
            String srcKey = "BIN_FILE_18_" + ByteUtils.padLeftZeros(String.valueOf(i), 2);
            String dstKey = "BIN_FILE_18_" + ByteUtils.padLeftZeros(String.valueOf(i - 1), 2);
            aidJson.addProperty(srcKey, aidJson.getAsJsonPrimitive(dstKey).getAsString());
        }

        String cardType = session.getPosid();
        JsonPrimitive offlineCount = aidJson.getAsJsonPrimitive("01".equals(cardType) ? "ED_OFF_CNT" : "");
        JsonPrimitive overdraft = "".equals(aid)
                ? ("01".equals(cardType)
                ? aidJson.getAsJsonPrimitive("ED_OVERDRAFT_AMT")
                : CardState.cardJson.getAsJsonPrimitive(""))
                : ("01".equals(cardType)
                ? aidJson.getAsJsonPrimitive("ED_OVERDRAFT_AMT")
                : aidJson.getAsJsonPrimitive(""));

        String overdraftStr = "";
        String offlineCountStr = offlineCount != null ? offlineCount.getAsString() : "";
        if (overdraft != null) {
            String raw = overdraft.getAsString();
            // Cuts the overdraft to six characters: an 8-character value loses its first two, and
            // any other value keeps its first six, which throws if it is shorter than six.
            overdraftStr = raw.length() == 8 ? raw.substring(2, 8) : raw.substring(0, 6);
        }

        // The offline counter read here is the value updateCard has already incremented, so the
        // new record carries the new count.
        String newRecord = offlineCountStr + overdraftStr
                + session.getCardNo()
                + session.getRandom()
                + session.getAid()
                + session.getMac1()
                + session.getApduStr();

        aidJson.addProperty("BIN_FILE_18_01", newRecord);
        JsonObject appsJson = CardState.cardJson.getAsJsonObject("apps");
        appsJson.add(aid, aidJson);
        CardState.cardJson.add("apps", appsJson);
    }

    /**
     * Returns 0 after onSuccess, or -1 when any step throws, in which case the callback is not
     * called. Changes made to cardJson before the failure stay in memory.
     */
    public int updateCard(CardSession session, String aid, JsonObject aidJson,
                          ArrayList<UpdataCardSFI> sfiList, HceCallBack callback) {
        try {
            String cardType = session.getPosid();

            String counterKey;
            String counterValue;
            // Increments the hex counter and pads it to four characters. For example "0009"
            // becomes 10, stored as the hex for 10 padded to "000A" form.
            if ("01".equals(cardType)) {
                counterKey = "ED_OFF_CNT";
                int current = ByteUtils.hexToInt(aidJson.getAsJsonPrimitive("ED_OFF_CNT").getAsString());
                counterValue = ByteUtils.padLeftZeros(ByteUtils.intToHex(current + 1), 4);
            } else {
                counterKey = "";
                int current = ByteUtils.hexToInt(aidJson.getAsJsonPrimitive("").getAsString());
                counterValue = ByteUtils.padLeftZeros(ByteUtils.intToHex(current + 1), 4);
            }

            // Written back before the balance and record steps, so shiftBin18Records and
            // writeRecordFile both see the incremented counter.
            aidJson.addProperty(counterKey, counterValue);
            JsonObject appsJson = CardState.cardJson.getAsJsonObject("apps");
            appsJson.add(aid, aidJson);
            CardState.cardJson.add("apps", appsJson);

            int tradeAmount = ByteUtils.hexToInt(session.getCardNo());
            // newBalance is the parsed hex string from updateBalance, which is also already stored
            // in cardJson.
            int newBalance = ByteUtils.hexToInt(updateBalance(session, aid, aidJson));

            shiftBin18Records(session, aid, aidJson);

            putSfiData(aid, aidJson, sfiList);

            // MAC info is optional. When present it is nested in the application object, cached in
            // CardState.cardInfo, and saved as JSON under "ListMac" in secure preferences.
            MacInfo macInfo = session.getMacInfo();
            if (macInfo != null) {
                JsonObject macJson;
                String macKey;
                if ("01".equals(cardType)) {
                    macKey = "";
                    macJson = new JsonObject();
                    macJson.addProperty("OFF_CNT", macInfo.getOfflineNo());
                    macJson.addProperty("OFF_MAC", macInfo.getMac2());
                    macJson.addProperty("", macInfo.getTac());
                    macJson.addProperty("OFF_TRADE_TYPE", macInfo.getTradeFlag());
                } else {
                    macKey = "";
                    macJson = new JsonObject();
                    macJson.addProperty("OFF_CNT", macInfo.getOfflineNo());
                    macJson.addProperty("OFF_MAC", macInfo.getMac2());
                    macJson.addProperty("", macInfo.getTac());
                    macJson.addProperty("OFF_TRADE_TYPE", macInfo.getTradeFlag());
                }
                aidJson.add(macKey, macJson);
                JsonObject appsJson2 = CardState.cardJson.getAsJsonObject("apps");
                appsJson2.add(aid, aidJson);
                CardState.cardJson.add("apps", appsJson2);
                CardState.cardInfo = macInfo;
                SecurePrefs.getInstance(context)
                        .putSecureString("ListMac", new Gson().toJson(CardState.cardInfo));
            }
            CardDataUtil dataUtil = new CardDataUtil();
            // The key derived from the context is passed to storeCardData together with the trade
            // amount and the full card JSON.
            String devKey = DeviceKeyUtil.deriveKey(context);
            dataUtil.storeCardData(context, tradeAmount, CardState.cardJson, devKey, aid, sfiList);

            // Upload follows the local store, so the uploaded values match what was just saved.
            writeRecordFile(session, aid, aidJson, sfiList);

            // Carries BIN_FILE_15 and the SFI list to the callback. Failures while filling it are
            // only logged, and onSuccess still fires.
            UpdateRecordInfo updateRecord = new UpdateRecordInfo();
            try {
                if (aidJson != null) {
                    JsonPrimitive bin15 = aidJson.getAsJsonPrimitive("BIN_FILE_15");
                    if (bin15 != null) {
                        updateRecord.setBinSFI_15(bin15.getAsString());
                    }
                    if (null != sfiList) {
                        updateRecord.setUpdataCardSFIList(sfiList);
                    }
                }
                Gson gson = new Gson();
            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.onSuccess(0, tradeAmount, newBalance, updateRecord);
            return 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
