/*
 * Plaintext of any length is split into blocks that each fit one RSA operation, and the ciphertext
 * blocks are concatenated.
 */
package com.brabetix.baseview.core;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA encryption of the real-name info for the account server (PKCS#1 v1.5, block by block), Base64 text.
 */
public final class RsaUtils {

    public static RSAPublicKey getPublicKey(String modulus, String exponent, int radix) throws Exception {
        return RsaEncryptor.getPublicKey(modulus, exponent, radix);
    }

    public static byte[] encrypt(RSAPublicKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit modulus (256 bytes) carries 245 data
        // bytes per block.
        int block = (key.getModulus().bitLength() + 7) / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With that key, 500 bytes are encrypted as 245, 245 and 10, giving three 256-byte blocks,
        // 768 bytes in all; empty data skips the loop and yields an empty array.
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
