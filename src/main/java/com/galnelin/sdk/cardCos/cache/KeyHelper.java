/*
 * Builds a 32-character key from the first 16 characters of the device-derived key and the first
 * 16 characters of the aesDecrypt result for a shared constant. Returns an empty string when the
 * device key is shorter than 32 characters or any step throws, such as a decryption result under
 * 16 characters.
 */
package com.galnelin.sdk.cardCos.cache;

import android.content.Context;
import android.text.TextUtils;

import com.galnelin.sdk.cardCos.crypto.AesUtil;
import com.galnelin.sdk.cardCos.support.CryptoConstants;
import com.galnelin.sdk.cardCos.support.DeviceKeyUtil;

public class KeyHelper {
    /**
     * 盐值
     */
	public static String salt = "";

    /**
     * 生成密钥
     * @return
     */
    public static String buildKey (Context context){
        String key = "";
        try {
            String enKey = DeviceKeyUtil.deriveKey(context);
            if(!TextUtils.isEmpty(enKey) && enKey.length() >= 32){
                String p1 = enKey.substring(0,16);
                AesUtil aesUtil = new AesUtil();
                key = aesUtil.aesDecrypt(CryptoConstants.sharedKeyHex,"",salt);
                String p2 = key.substring(0,16);

                key = p1+p2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
}
