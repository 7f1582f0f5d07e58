/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Both methods read the shared static key, so a caller must assign it first, as
 * CardHelper.getToken does before it decrypts its stored file.
 */
package com.galnelin.hce.sdk.cardflow;

import android.text.TextUtils;

import com.galnelin.sdk.cardCos.support.Base64Codec;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {
    /**
     * Shared by both methods and turned into key bytes as UTF-8. The standard AES cipher accepts
     * only 16, 24 or 32 key bytes; any other length makes init throw InvalidKeyException.
     */
    public static String key = "";

    public static String encrypt(String data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        SecretKeySpec keySpec  = new SecretKeySpec(key.getBytes("utf-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Both methods build the IV the same way, from a new block-sized array, so text encrypted
        // here only decrypts with that same construction.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[]  encrypted = cipher.doFinal(data.getBytes());
        data = Base64Codec.encode(encrypted);

        return data;
    }

    /**
     * Returns null or empty input unchanged and the plaintext on success. It returns null when
     * decoding, key setup or unpadding fails; those failures are printed rather than thrown.
     */
    public static String decrypt(String message) {
        String result = null;
        try {
            byte[] encrypted;
            if(TextUtils.isEmpty(message)) {
                return message;
            }

            byte[]  keyBytes  = key.getBytes("utf-8");

            SecretKeySpec keySpec  = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher  = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            encrypted  = Base64Codec.decode(message);
            try {
                encrypted  = cipher.doFinal(encrypted);
                message  = new String(encrypted);
                return message;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        catch(Exception e) {
            e.printStackTrace();

        }
        return result;
    }
}
