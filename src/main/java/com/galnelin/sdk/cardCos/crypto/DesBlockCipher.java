package com.galnelin.sdk.cardCos.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (two-key EDE, ECB, no padding) over 8-byte blocks, for the MAC and card-key steps.
 */
public class DesBlockCipher {

    /**
     * @param data 8-byte multiple
     * @param key  16-byte key (K1 K2, K1 again as K3) or 24 bytes
     * @param mode 0 encrypt, otherwise decrypt
     * @return the result, or null on failure
     */
    public static byte[] cipherBlock(byte[] data, byte[] key, int mode) {
        try {
            byte[] fullKey = new byte[24];
            System.arraycopy(key, 0, fullKey, 0, 16);
            System.arraycopy(key, key.length == 24 ? 16 : 0, fullKey, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(fullKey, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decrypts data (the stored card key) under key (the device-diversified key).
     *
     * @return the result, or null on failure
     */
    public static byte[] cipherBlock(byte[] key, byte[] data) {
        return cipherBlock(data, key, 1);
    }
}
