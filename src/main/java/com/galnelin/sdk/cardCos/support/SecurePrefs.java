/*
 * Stores and reads string values in a private SharedPreferences file, encrypting each value with
 * AesUtil under a key from KeyHelper.buildKey and KeyHelper.salt. getInstance must be called
 * first: it creates the single instance, whose constructor fills the static preferences and
 * editor, and then builds the device key. Get and put both read these statics, so a failed key
 * build leaves deviceKey null.
 */
package com.galnelin.sdk.cardCos.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnelin.sdk.cardCos.cache.KeyHelper;
import com.galnelin.sdk.cardCos.crypto.AesUtil;

/**
 * SharedPreference  Value 加解密
 */
public class SecurePrefs {

    private static SecurePrefs instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    public static Context appContext;
    private static AesUtil cryptoHelper;   //加解密
    private static String deviceKey;
    public SecurePrefs(Context context) {
        appContext = context;
        prefs = appContext.getSharedPreferences("GALNELIN_CARD_SP", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static SecurePrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (SecurePrefs.class) {
                if (instance == null) {
                    instance = new SecurePrefs(context);

                    try {
                        cryptoHelper = new AesUtil();
                        deviceKey = KeyHelper.buildKey(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return instance;
    }

    /**
     * 获取加密的 Value
     */
    public String getSecureString(String Name, String DefaultVal) {

        if (prefs != null) {
            // An absent name yields DefaultVal itself, which is then passed to aesDecrypt like a
            // stored value; any decrypt exception also falls back to DefaultVal.
            String encryptedID = prefs.getString(Name, DefaultVal);
            if (!TextUtils.isEmpty(encryptedID)) {
                try {
                    return AesUtil.aesDecrypt(encryptedID, deviceKey, KeyHelper.salt);
                } catch (Exception e) {
                    e.printStackTrace();
                    return DefaultVal;
                }
            } else {
                return DefaultVal;
            }
        } else {
            return DefaultVal;
        }
    }

    /**
     * 设置加密的 Value
     */
    public void putSecureString(String Name, String value) {

        if (editor != null) {
            try {
                // Empty or null values are skipped, so they neither store nor clear an existing
                // entry; commit writes synchronously.
                if (!TextUtils.isEmpty(value)) {
                    String encryptedID = AesUtil.aesEncrypt(value, deviceKey, KeyHelper.salt);
                    editor.putString(Name, encryptedID);
                    editor.commit();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
