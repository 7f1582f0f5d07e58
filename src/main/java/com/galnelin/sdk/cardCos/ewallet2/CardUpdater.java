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
 * With posid "01" the counter, balance and overdraft live inside the per-application object dfq
 * under ED_ keys. Any other posid uses the top-level oc, blc and od keys.
 */
public class CardUpdater {

    private Context context;
    public CardUpdater(Context context) {
        this.context = context;
    }

    /**
     * Subtracts the hex value of getCardNo() from the current balance and writes the result back
     * padded to 8 characters, e.g. 1000 minus 100 leaves 900. Returns an empty string for a null
     * session, an empty getCardNo() or any exception.
     */
    private String updateBalance(CardSession hceInfo, String aid, JsonObject dfq) {
        if (hceInfo == null) {
            return "";
        }
        try {
            if (TextUtils.isEmpty(hceInfo.getCardNo())) {
                return "";
            }
            String balanceTxt;
            String posid = hceInfo.getPosid();
            if ("01".equals(posid)) {
                balanceTxt = dfq.getAsJsonPrimitive("ED_BALANCE").getAsString();
            } else {
                balanceTxt = CardState.cardJson.getAsJsonPrimitive("blc").getAsString();
            }
            int balance = ByteUtils.hexToInt(balanceTxt);
            int txtAmount = ByteUtils.hexToInt(hceInfo.getCardNo());
            balance -= txtAmount;
            balanceTxt = ByteUtils.intToHex(balance);
            balanceTxt = ByteUtils.padLeftNullSafe(balanceTxt, 8, "0");
            if ("01".equals(posid)) {
                dfq.addProperty("ED_BALANCE", balanceTxt);

                // Re-adding dfq under aid keeps the apps entry of cardJson in step with the edited
                // object; every dfq change in this class is followed by this step.
                JsonObject apps = CardState.cardJson.getAsJsonObject("apps");
                apps.add(aid, dfq);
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
     * The counter and balance passed on here are read after update() has already changed them.
     */
    private void updateRecords(CardSession hceInfo, String aid, JsonObject dfq, ArrayList<UpdataCardSFI> updataCard) {
        CardDataUtil cardDataUtil = new CardDataUtil();
        JsonPrimitive don;
        JsonPrimitive off_cnt;
        String posid = hceInfo.getPosid();
        if ("01".equals(posid)) {
            off_cnt = dfq.getAsJsonPrimitive("ED_OFF_CNT");
            don = dfq.getAsJsonPrimitive("ED_BALANCE");
        } else {
            off_cnt = CardState.cardJson.getAsJsonPrimitive("oc");
            don = CardState.cardJson.getAsJsonPrimitive("blc");
        }
        cardDataUtil.uploadCardData(context, hceInfo, dfq, CardState.cardJson, updataCard, aid, aid, off_cnt, don);
    }

    /**
     * Keeps BIN_FILE_<format>_01 to _<i> as a history with the newest entry in 01. Each slot takes
     * the value of the slot below it, the old value of slot i is dropped, and the new data goes
     * into 01. With i = 10: _10 takes _09, and so on down to _02 taking _01. Copying from the top
     * down moves each value before it is overwritten.
     */
    private void shiftBinFile(UpdataCardSFI updataCardSFI, JsonObject dfq, String format, int i) {
        while (i > 1) {
            int preindex = i - 1;

            String key1 = "BIN_FILE_" + format + "_" + ByteUtils.padLeftZeros(String.valueOf(i), 2);
            String key2 = "BIN_FILE_" + format + "_" + ByteUtils.padLeftZeros(preindex + "", 2);

            // Slots 01 to i-1 must already exist; for a missing key getAsJsonPrimitive returns
            // null and this line throws.
            String value2 = dfq.getAsJsonPrimitive(key2).getAsString();

            dfq.addProperty(key1, value2);

            i = preindex;
        }
        String key1 = "BIN_FILE_" + format + "_01";
        dfq.addProperty(key1, updataCardSFI.getData());
    }

    /**
     * Null entries and entries without an SFI are skipped. An exception ends the loop, so the
     * entries after it are not stored.
     */
    private void storeSfiFiles(String aid, JsonObject dfq, ArrayList<UpdataCardSFI> updataCard) {
        if (updataCard == null) {
            return;
        }
        try {
            for (int i = 0; i < updataCard.size(); i++) {
                UpdataCardSFI updataCardSFI = updataCard.get(i);
                if (updataCardSFI == null) {
                    continue;
                }
                String formate = updataCardSFI.getBinSFI();
                if (TextUtils.isEmpty(formate)) {
                    continue;
                }
                formate = formate.toUpperCase();
                int len;
                // Matched by substring, with 1E tested first, so an SFI containing both goes to
                // the 30-slot 1E history. Any other SFI is stored under its upper-cased name and
                // replaces the old value.
                if (formate.indexOf("1E") != -1) {
                    len = 30;
                    formate = "1E";
                    shiftBinFile(updataCardSFI, dfq, formate, len);
                } else if (formate.indexOf("07") != -1) {
                    len = 10;
                    formate = "07";
                    shiftBinFile(updataCardSFI, dfq, formate, len);
                } else {
                    dfq.addProperty(formate, updataCardSFI.getData());
                }

                JsonObject apps = CardState.cardJson.getAsJsonObject("apps");
                apps.add(aid, dfq);
                CardState.cardJson.add("apps", apps);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes a new record into the 10-slot BIN_FILE_18 history, newest in _01; slots _01 to _09
     * must exist.
     */
    private void updateLogRecord(CardSession hceInfo, String aid, JsonObject dfq) {
        String formate = "18";
        int len = 10;

        for (; len > 1; ) {
            int preindex = len - 1;

            String key1 = "BIN_FILE_" + formate + "_" + ByteUtils.padLeftZeros(String.valueOf(len), 2);
            String key2 = "BIN_FILE_" + formate + "_" + ByteUtils.padLeftZeros(preindex + "", 2);
            String value2 = dfq.getAsJsonPrimitive(key2).getAsString();

            dfq.addProperty(key1, value2);
            len = preindex;
        }
        //每笔交易成功后，原有记录依次后移，记录1存放最近的一笔记录
        JsonPrimitive off_cnt;
        JsonPrimitive don;

        String posid = hceInfo.getPosid();
        if ("01".equals(posid)) {
            off_cnt = dfq.getAsJsonPrimitive("ED_OFF_CNT");
        } else {
            off_cnt = CardState.cardJson.getAsJsonPrimitive("oc");
        }
        if ("01".equals(posid)) {
            don = dfq.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
        } else {
            don = CardState.cardJson.getAsJsonPrimitive("od");
        }
        // This counter is the value update() has already incremented, so the record carries the
        // new count.
        String ttc = "";

        if (off_cnt != null) {
            ttc = off_cnt.getAsString();
        }
        String don_txt = "";
        if (don != null) {
            don_txt = don.getAsString();
            // Keeps 6 characters of the overdraft: the last 6 of an 8-character value, otherwise
            // the first 6. A value shorter than 6 throws; the exception reaches update(), which
            // returns -1.
            if (don_txt.length() == 8) {
                don_txt = don_txt.substring(2, 8);
            } else {
                don_txt = don_txt.substring(0, 6);
            }
        }
        String recored = ttc + don_txt + hceInfo.getCardNo() + hceInfo.getRandom() + hceInfo.getAid() + hceInfo.getMac1() + hceInfo.getApduStr();
        dfq.addProperty("BIN_FILE_18_01", recored);

        JsonObject apps = CardState.cardJson.getAsJsonObject("apps");
        apps.add(aid, dfq);
        CardState.cardJson.add("apps", apps);
    }

    /**
     * Returns 0 after callBack.onSuccess. Returns -1 if posid cannot be read or a later step
     * throws. The counter is raised first so the log record gets the new value. Balance, log, SFI
     * files and the MAC result are written into cardJson before storeCardData stores it, and
     * uploadCardData runs only after that.
     */
    public int update(CardSession hceInfo, String aid, JsonObject dfq, ArrayList<UpdataCardSFI> updataCard, HceCallBack callBack) {

        String posid;
        try {
            posid = hceInfo.getPosid();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // a failed counter update is logged and the update goes on
        try {
            if ("01".equals(posid)) {
                // Kept as 4 characters of hex, e.g. 9 becomes 10 and is written back padded to 4.
                int off_cnt = ByteUtils.hexToInt(dfq.getAsJsonPrimitive("ED_OFF_CNT").getAsString());
                off_cnt = off_cnt + 1;
                dfq.addProperty("ED_OFF_CNT", ByteUtils.padLeftZeros(ByteUtils.intToHex(off_cnt), 4));

                JsonObject apps = CardState.cardJson.getAsJsonObject("apps");
                apps.add(aid, dfq);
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
            // The same value that updateBalance subtracts from the balance.
            int cardNo = ByteUtils.hexToInt(hceInfo.getCardNo());
            //当前余额
            String updateBalance = updateBalance(hceInfo, aid, dfq);
            int don = ByteUtils.hexToInt(updateBalance);

            updateLogRecord(hceInfo, aid, dfq);
            storeSfiFiles(aid, dfq, updataCard);

            // Only when a MAC result is attached. Its fields go under edTa for posid "01" and epTa
            // otherwise. It is also kept as JSON under ListMac.
            MacInfo callback = hceInfo.getMacInfo();
            if (callback != null) {
                String jsonTa;
                JsonObject ta;
                if ("01".equals(posid)) {
                    jsonTa = "edTa";
                    ta = new JsonObject();
                    ta.addProperty("OFF_CNT", callback.getOfflineNo());
                    ta.addProperty("OFF_MAC", callback.getMac2());
                    ta.addProperty("OFF_TAC", callback.getTac());
                    ta.addProperty("OFF_TRADE_TYPE", callback.getTradeFlag());
                } else {
                    jsonTa = "epTa";
                    ta = new JsonObject();
                    ta.addProperty("OFF_CNT", callback.getOfflineNo());
                    ta.addProperty("OFF_MAC", callback.getMac2());
                    ta.addProperty("OFF_TAC", callback.getTac());
                    ta.addProperty("OFF_TRADE_TYPE", callback.getTradeFlag());
                }

                dfq.add(jsonTa, ta);

                JsonObject apps = CardState.cardJson.getAsJsonObject("apps");
                apps.add(aid, dfq);
                CardState.cardJson.add("apps", apps);

                CardState.cardInfo = callback;
                //本地存储CardState.cardInfo
                SecurePrefs.getInstance(context).putSecureString("ListMac", new Gson().toJson(CardState.cardInfo));
            }
            CardDataUtil cardDataUtil = new CardDataUtil();
            String md5 = DeviceKeyUtil.deriveKey(context);
            cardDataUtil.storeCardData(context, cardNo, CardState.cardJson, md5, aid, updataCard);
            updateRecords(hceInfo, aid, dfq, updataCard);

            // A failure while filling updateRecordInfo is only logged, and success is still
            // reported with whatever was set.
            UpdateRecordInfo updateRecordInfo = new UpdateRecordInfo();
            try {
                if (dfq != null) {
                    JsonPrimitive bin_file_15 = dfq.getAsJsonPrimitive("BIN_FILE_15");
                    if (bin_file_15 != null) {
                        updateRecordInfo.setBinSFI_15(bin_file_15.getAsString());
                    }
                    if (updataCard != null) {
                        updateRecordInfo.setUpdataCardSFIList(updataCard);
                    }
                }
                Gson gson = new Gson();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Everything is stored before this call. If it throws, update returns -1 but the
            // stored changes remain.
            callBack.onSuccess(0, cardNo, don, updateRecordInfo);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
