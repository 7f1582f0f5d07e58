/*
 * Keeps the card record and user details in DualFileStore, encrypting them with AesCrypto before
 * writing and decrypting after reading. Every method sets the shared static AesCrypto.key from
 * CryptoHelper right before using AesCrypto, so the key is in place whatever ran first.
 * saveCardRecord fetches the card records from the SDK, pairs them with the cloud key parameters
 * as JSON, writes them, and then refreshes the user info from preferences and a card query. Errors
 * are printed and turned into empty, null or false results.
 */
package com.galnelin.hce.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tool.crypto.CryptoHelper;
import com.tool.retain.SPrefUtil;
import com.fenvovio.tool.util.CardCosHelper;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.cardflow.AesCrypto;
import com.galnelin.hce.sdk.cardflow.StringPair;
import com.galnelin.hce.sdk.model.CloudDataKeyParamInfo;
import com.galnelin.hce.sdk.model.UserInfo;
import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.galnelin.sdk.cardCos.galnelinAPI.CardCosAPIFactory;

/**
 * 本地加密存储的卡记录与用户信息的读写。
 */
public final class SessionManager {
    /**
     * 读取并解密卡记录数据
     */
    public static String readCardRecord(Context context) {
        // Returns an empty string when there is no stored record or decryption fails.
        String recordInfo="";
        try {
            DualFileStore dualFileStore = new DualFileStore(context);
            String storedRecord = dualFileStore.readRecord();
            AesCrypto.key = CryptoHelper.decryptStringE();
            recordInfo = AesCrypto.decrypt(storedRecord);

            // Writes the still-encrypted text back unchanged; when nothing was stored the write is
            // skipped because the string is empty.
            dualFileStore.writeRecord(storedRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordInfo;
    }

    /**
     * Returns null, not an empty object, when nothing is stored or decryption or JSON parsing
     * fails.
     */
    public static UserInfo readUserInfo(Context context) {
        String userInfo;
        DualFileStore dualFileStore = new DualFileStore(context);
        userInfo = dualFileStore.readUserInfo();
        UserInfo info = new UserInfo();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                AesCrypto.key = CryptoHelper.decryptStringE();
                /**非空时解密，并转为字符串*/
                String value = AesCrypto.decrypt(userInfo);
                info = gson.fromJson(value, UserInfo.class);
                return info;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存用户信息
     */
    private static void saveUserInfo(Context context, String consumeAmt) {
        // Runs only when a user_id preference exists; the card's logical number and token come
        // from a live query, the rest from preferences, with consumeAmt as given.
        try {
            if (CardCosHelper.cardApi == null) {
                CardCosHelper.cardApi = CardCosAPIFactory.getInstance(context);
            }
            SPrefUtil sp = SPrefUtil.getInstance(context);
            if (!TextUtils.isEmpty(sp.getValue("user_id",""))) {
                VCardInfo vCardInfo = CardCosHelper.queryCard(context, sp.getValue("user_id",""));
                DualFileStore dualFileStore = new DualFileStore(context);
                UserInfo info = new UserInfo();
                info.setCityid(sp.getValue("cityid", ""));
                info.setUserid(sp.getValue("user_id", ""));
                info.setVcardno(sp.getValue("", ""));
                // queryCard never returns null, so these reads are safe even when no card was
                // found; they then store null.
                info.setCloudCardno(vCardInfo.getLogic());
                info.setToken(vCardInfo.getToken());
                info.setConsumeAmt(consumeAmt);

                Gson gson = new Gson();
                String json = gson.toJson(info);
                try {
                    AesCrypto.key = CryptoHelper.decryptStringE();
                    json = AesCrypto.encrypt(json);
                    dualFileStore.writeUserInfo(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除本地存储的数据文件
     */
    public static void clearSession(Context context) {
        // Ignores whether deletion succeeded, so a missing file is not reported.
        DualFileStore fileStore = new DualFileStore(context);
        fileStore.deleteFiles();
    }

    /**
     * 读取卡记录并与云端密钥参数一起加密保存，随后保存用户信息；返回卡记录是否已写入
     */
    public final boolean saveCardRecord(Context context, String result) {
        // Returns false without writing when no user_id is saved or when building, encrypting or
        // writing the data throws.
        String info;
        CloudDataKey cloudDataKey = CloudDataKeyParamInfo.getCloudDataKeyObject(context);
        try {
            SPrefUtil sp = SPrefUtil.getInstance(context);
            String userId = sp.getValue("user_id", "");
            if (!TextUtils.isEmpty(userId)) {
                String records = CardCosHelper.recordData(context, userId, cloudDataKey);
                StringPair pair = new StringPair();
                // The first part is the SDK's record string and the second the cloud key
                // parameters as JSON; the pair is serialized to JSON and encrypted as one string.
                pair.setFirst(records);
                Gson gson = new Gson();
                String cloudKey = gson.toJson(cloudDataKey);
                pair.setSecond(cloudKey);
                DualFileStore dualFileStore = new DualFileStore(context);
                info = gson.toJson(pair);
                try {
                    AesCrypto.key = CryptoHelper.decryptStringE();
                    info = AesCrypto.encrypt(info);
                    boolean saved = dualFileStore.writeRecord(info);

                    // User info is refreshed even when the record write failed, and before the
                    // record result is returned.
                    saveUserInfo(context, result);
                    return saved;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
