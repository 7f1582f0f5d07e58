/*
 * Updates the cached card JSON after a transaction. update raises the offline counter, subtracts
 * the amount from the balance, and pushes a new log record and any SFI file data into rolling
 * numbered slots. It then records the MAC result before storing cardJson and passing it on to
 * CardDataUtil. Every step edits the shared static CardState.cardJson and the passed appJson in
 * place. In each helper, the session's posid decides whether ED_ keys in appJson or top-level keys
 * in cardJson are used.
 */
package com.galnelin.sdk.cardCos.ewallet2;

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

/**
 * Applies one finished transaction to the cached card JSON in CardState.cardJson and stores it.
 * With posid "01" the counter, balance and overdraft live inside the per-application object
 * appJson under ED_ keys. Any other posid uses the top-level oc, blc and od keys.
 */
public class CardUpdater {

    /**
     * Context passed on to SecurePrefs, DeviceKeyUtil and CardDataUtil for storing, key derivation
     * and uploadCardData.
     */
    private Context context;
    public CardUpdater(Context context) {
        this.context = context;
    }

    /**
     * Subtracts the hex amount in session.getCardNo() from the current hex balance and writes the
     * result back. Returns the new balance as an 8-character string, or "" when session is null,
     * getCardNo() is empty or any step throws. Example: balance "000003E8" (1000) and amount "64"
     * (100) give 900, hex 384, padded to "00000384".
     */
    private String updateBalance(CardSession session, String aid, JsonObject appJson) {
        if (session == null) {
            return "";
        }
        try {
            if (TextUtils.isEmpty(session.getCardNo())) {
                return "";
            }
            String balanceTxt;
            String posid = session.getPosid();
            // posid "01" reads ED_BALANCE from appJson and any other value reads blc from
            // cardJson; the write-back below uses the same split.
            if ("01".equals(posid)) {
                balanceTxt = appJson.getAsJsonPrimitive("ED_BALANCE").getAsString();
            } else {
                balanceTxt = CardState.cardJson.getAsJsonPrimitive("blc").getAsString();
            }
            int balance = ByteUtils.hexToInt(balanceTxt);
            int tradeAmount = ByteUtils.hexToInt(session.getCardNo());
            balance -= tradeAmount;
            balanceTxt = ByteUtils.intToHex(balance);
            balanceTxt = ByteUtils.padLeftNullSafe(balanceTxt, 8, "0");
            if ("01".equals(posid)) {
                appJson.addProperty("ED_BALANCE", balanceTxt);

                // Re-adding appJson under aid keeps the apps entry of cardJson in step with the
                // edited object; every appJson change in this class is followed by this step.
                JsonObject apps = CardState.cardJson.getAsJsonObject("apps");
                apps.add(aid, appJson);
                CardState.cardJson.add("apps", apps);
            } else {
                CardState.cardJson.addProperty("blc", balanceTxt);
            }
            return balanceTxt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Picks the current offline counter and balance primitives for the posid and hands them, with
     * appJson, cardJson and sfiList, to CardDataUtil.uploadCardData, passing aid for both of its
     * aid parameters. update calls this only after storeCardData, so the values passed are the
     * already updated ones.
     */
    private void updateRecords(CardSession session, String aid, JsonObject appJson, ArrayList<UpdataCardSFI> sfiList) {
        CardDataUtil cardDataUtil = new CardDataUtil();
        JsonPrimitive balance;
        JsonPrimitive offlineCount;
        String posid = session.getPosid();
        if ("01".equals(posid)) {
            offlineCount = appJson.getAsJsonPrimitive("ED_OFF_CNT");
            balance = appJson.getAsJsonPrimitive("ED_BALANCE");
        } else {
            offlineCount = CardState.cardJson.getAsJsonPrimitive("oc");
            balance = CardState.cardJson.getAsJsonPrimitive("blc");
        }
        cardDataUtil.uploadCardData(context, session, appJson, CardState.cardJson, sfiList, aid, aid, offlineCount, balance);
    }

    /**
     * Rolls the numbered BIN_FILE_<format>_NN slots down by one, from slot i back to slot 2, so
     * the value in slot i is dropped, then puts the new data in slot 01. Example with format "07"
     * and i 10: _10 takes _09, and so on until _02 takes _01, then _01 takes getData(). Slots 01
     * to i-1 must already exist, since a missing key makes getAsJsonPrimitive return null and
     * getAsString throw.
     */
    private void shiftBinFile(UpdataCardSFI updataCardSFI, JsonObject appJson, String format, int i) {
        while (i > 1) {
            int preindex = i - 1;

            // Zero-padding to 2 digits gives keys such as BIN_FILE_1E_09 and BIN_FILE_1E_10.
            String key1 = "BIN_FILE_" + format + "_" + ByteUtils.padLeftZeros(String.valueOf(i), 2);
            String key2 = "BIN_FILE_" + format + "_" + ByteUtils.padLeftZeros(preindex + "", 2);

            String value2 = appJson.getAsJsonPrimitive(key2).getAsString();

            appJson.addProperty(key1, value2);

            i = preindex;
        }
        String key1 = "BIN_FILE_" + format + "_01";
        appJson.addProperty(key1, updataCardSFI.getData());
    }

    /**
     * Writes each non-null entry with a non-empty getBinSFI into appJson, then re-adds appJson
     * under aid in apps. A null list does nothing. An exception stops the loop, so entries after
     * the failing one are skipped while earlier writes stay in appJson.
     */
    private void storeSfiFiles(String aid, JsonObject appJson, ArrayList<UpdataCardSFI> sfiList) {
        if (sfiList == null) {
            return;
        }
        try {
            for (int i = 0; i < sfiList.size(); i++) {
                UpdataCardSFI updataCardSFI = sfiList.get(i);
                if (updataCardSFI == null) {
                    continue;
                }
                String format = updataCardSFI.getBinSFI();
                if (TextUtils.isEmpty(format)) {
                    continue;
                }
                format = format.toUpperCase();
                int len;
                // The tag is matched by substring after upper-casing, and "1E" is tested before
                // "07", so a tag containing both goes to the 30-slot 1E rotation. A tag matching
                // neither is stored as one value under the upper-cased tag itself, e.g. "0a" is
                // written under "0A".
                if (format.indexOf("1E") != -1) {
                    len = 30;
                    format = "1E";
                    shiftBinFile(updataCardSFI, appJson, format, len);
                } else if (format.indexOf("07") != -1) {
                    len = 10;
                    format = "07";
                    shiftBinFile(updataCardSFI, appJson, format, len);
                } else {
                    appJson.addProperty(format, updataCardSFI.getData());
                }

                JsonObject apps = CardState.cardJson.getAsJsonObject("apps");
                apps.add(aid, appJson);
                CardState.cardJson.add("apps", apps);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepends a new entry to the 10-slot BIN_FILE_18 log: slots 02 to 10 take the previous 01 to
     * 09, and slot 01 gets a record built from the counter, overdraft and session fields.
     * Exceptions here are not caught, so a missing slot or short overdraft reaches the catch in
     * update, which then returns -1 without calling the callback.
     */
    private void updateLogRecord(CardSession session, String aid, JsonObject appJson) {
        String format = "18";
        int len = 10;

        for (; len > 1; ) {
            int preindex = len - 1;

            String key1 = "BIN_FILE_" + format + "_" + ByteUtils.padLeftZeros(String.valueOf(len), 2);
            String key2 = "BIN_FILE_" + format + "_" + ByteUtils.padLeftZeros(preindex + "", 2);
            String value2 = appJson.getAsJsonPrimitive(key2).getAsString();

            appJson.addProperty(key1, value2);
            len = preindex;
        }
        //每笔交易成功后，原有记录依次后移，记录1存放最近的一笔记录
        JsonPrimitive offlineCount;
        JsonPrimitive overdraft;

        // Counter and overdraft come from ED_OFF_CNT and ED_OVERDRAFT_AMT in appJson for posid
        // "01", otherwise from oc and od in cardJson.
        String posid = session.getPosid();
        if ("01".equals(posid)) {
            offlineCount = appJson.getAsJsonPrimitive("ED_OFF_CNT");
        } else {
            offlineCount = CardState.cardJson.getAsJsonPrimitive("oc");
        }
        if ("01".equals(posid)) {
            overdraft = appJson.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
        } else {
            overdraft = CardState.cardJson.getAsJsonPrimitive("od");
        }
        // A missing counter or overdraft key adds an empty string to the record rather than
        // failing.
        String ttc = "";

        if (offlineCount != null) {
            ttc = offlineCount.getAsString();
        }
        String overdraftTxt = "";
        if (overdraft != null) {
            overdraftTxt = overdraft.getAsString();
            // The overdraft is cut to 6 characters. An 8-character value keeps its last six, e.g.
            // "00012345" becomes "012345"; any other length keeps its first six and throws if
            // shorter than 6.
            if (overdraftTxt.length() == 8) {
                overdraftTxt = overdraftTxt.substring(2, 8);
            } else {
                overdraftTxt = overdraftTxt.substring(0, 6);
            }
        }
        // The fields are joined without separators in this order: counter, overdraft, getCardNo(),
        // getRandom(), getAid(), getMac1(), getApduStr(). The length of each field therefore fixes
        // where the next one starts.
        String record = ttc + overdraftTxt + session.getCardNo() + session.getRandom() + session.getAid() + session.getMac1() + session.getApduStr();
        appJson.addProperty("BIN_FILE_18_01", record);

        JsonObject apps = CardState.cardJson.getAsJsonObject("apps");
        apps.add(aid, appJson);
        CardState.cardJson.add("apps", apps);
    }

    /**
     * Returns 0 after callBack.onSuccess. Returns -1 if posid cannot be read or a later step
     * throws. The counter is raised first so the log record gets the new value. Balance, log, SFI
     * files and the MAC result are written into cardJson before storeCardData stores it, and
     * uploadCardData runs only after that.
     */
    public int update(CardSession session, String aid, JsonObject appJson, ArrayList<UpdataCardSFI> sfiList, HceCallBack callBack) {

        String posid;
        try {
            // Only a failure here returns before anything changes; later failures leave earlier
            // edits to appJson and cardJson in place.
            posid = session.getPosid();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // a failed counter update is logged and the update goes on
        try {
            if ("01".equals(posid)) {
                // The counter is hex, incremented and padded to 4 characters, e.g. "000F" is 15,
                // becomes 16, hex "10", stored as "0010".
                int offlineCount = ByteUtils.hexToInt(appJson.getAsJsonPrimitive("ED_OFF_CNT").getAsString());
                offlineCount = offlineCount + 1;
                appJson.addProperty("ED_OFF_CNT", ByteUtils.padLeftZeros(ByteUtils.intToHex(offlineCount), 4));

                JsonObject apps = CardState.cardJson.getAsJsonObject("apps");
                apps.add(aid, appJson);
                CardState.cardJson.add("apps", apps);
            } else {
                //主账户 卡片交易计数
                int oc = ByteUtils.hexToInt(CardState.cardJson.getAsJsonPrimitive("oc").getAsString());
                oc = oc + 1;
                CardState.cardJson.addProperty("oc", ByteUtils.padLeftZeros(ByteUtils.intToHex(oc), 4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // tradeAmount is parsed from getCardNo() once and the same value goes to storeCardData
            // and the callback. If this throws, the counter raised above stays in cardJson and -1
            // is returned.
            int tradeAmount = ByteUtils.hexToInt(session.getCardNo());
            //当前余额
            String balanceTxt = updateBalance(session, aid, appJson);
            int newBalance = ByteUtils.hexToInt(balanceTxt);

            updateLogRecord(session, aid, appJson);
            storeSfiFiles(aid, appJson, sfiList);

            // Without MacInfo, the edTa/epTa object, CardState.cardInfo and the ListMac entry are
            // left as they were.
            MacInfo macInfo = session.getMacInfo();
            if (macInfo != null) {
                String jsonTa;
                JsonObject ta;
                // Both branches fill the same four fields; posid only chooses whether the object
                // is stored as edTa or epTa in appJson.
                if ("01".equals(posid)) {
                    jsonTa = "edTa";
                    ta = new JsonObject();
                    ta.addProperty("OFF_CNT", macInfo.getOfflineNo());
                    ta.addProperty("OFF_MAC", macInfo.getMac2());
                    ta.addProperty("OFF_TAC", macInfo.getTac());
                    ta.addProperty("OFF_TRADE_TYPE", macInfo.getTradeFlag());
                } else {
                    jsonTa = "epTa";
                    ta = new JsonObject();
                    ta.addProperty("OFF_CNT", macInfo.getOfflineNo());
                    ta.addProperty("OFF_MAC", macInfo.getMac2());
                    ta.addProperty("OFF_TAC", macInfo.getTac());
                    ta.addProperty("OFF_TRADE_TYPE", macInfo.getTradeFlag());
                }

                appJson.add(jsonTa, ta);

                JsonObject apps = CardState.cardJson.getAsJsonObject("apps");
                apps.add(aid, appJson);
                CardState.cardJson.add("apps", apps);

                // This replaces any earlier CardState.cardInfo with the latest MacInfo, which the
                // next line saves as Gson JSON under ListMac.
                CardState.cardInfo = macInfo;
                //本地存储CardState.cardInfo
                SecurePrefs.getInstance(context).putSecureString("ListMac", new Gson().toJson(CardState.cardInfo));
            }
            CardDataUtil cardDataUtil = new CardDataUtil();
            // The key from DeviceKeyUtil.deriveKey is passed to storeCardData together with the
            // whole cardJson, tradeAmount, aid and sfiList.
            String deviceKey = DeviceKeyUtil.deriveKey(context);
            cardDataUtil.storeCardData(context, tradeAmount, CardState.cardJson, deviceKey, aid, sfiList);
            updateRecords(session, aid, appJson, sfiList);

            // The callback gets BIN_FILE_15 from appJson when present and the same sfiList object.
            // A failure while filling it is logged and onSuccess is still called.
            UpdateRecordInfo updateRecordInfo = new UpdateRecordInfo();
            try {
                if (appJson != null) {
                    JsonPrimitive binFile15 = appJson.getAsJsonPrimitive("BIN_FILE_15");
                    if (binFile15 != null) {
                        updateRecordInfo.setBinSFI_15(binFile15.getAsString());
                    }
                    if (sfiList != null) {
                        updateRecordInfo.setUpdataCardSFIList(sfiList);
                    }
                }
                Gson gson = new Gson();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onSuccess gets code 0, the amount from getCardNo() and the balance parsed back from
            // updateBalance's string. An exception thrown by the callback itself lands in the
            // outer catch and makes update return -1.
            callBack.onSuccess(0, tradeAmount, newBalance, updateRecordInfo);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
