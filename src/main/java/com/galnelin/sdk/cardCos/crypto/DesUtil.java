/*
 * Performs raw single-DES and two-key triple-DES on bytes, in ECB mode with no padding.
 * tripleDesEncrypt splits a hex key into two halves and runs encrypt with the first half, decrypt
 * with the second and encrypt with the first again, through desEncrypt and desDecrypt, and returns
 * hex.
 */
package com.galnelin.sdk.cardCos.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.galnelin.sdk.cardCos.support.ByteUtils;

public class DesUtil {

    /**
     * 3DES 加密操作
     *
     * @param content  待加密内容(16进制)
     * @param password 加密密钥(前后两半各为一个DES密钥的16进制字符串)
     * @return 返回16进制的加密数据
     */
    public static String tripleDesEncrypt(String content, String password) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // For a 32-digit password the halves are digits 0–15 and 16–31, and each decodes to one
        // 8-byte DES key.
        String key_1 = password.substring(0, password.length() / 2);
        String key_2 = password.substring(password.length() / 2);
        byte[] key_1_bytes = ByteUtils.hexToBytes(key_1);
        byte[] key_2_bytes = ByteUtils.hexToBytes(key_2);
        byte[] hexs = ByteUtils.hexToBytes(content);
        byte[] encode_1 = desEncrypt(hexs, key_1_bytes);
        byte[] decode = desDecrypt(encode_1, key_2_bytes);
        byte[] encode = desEncrypt(decode, key_1_bytes);
        return ByteUtils.bytesToHex(encode);
    }

    public static byte[] desDecrypt(byte[] content,byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(key,"DES/ECB/NoPadding");
        // With NoPadding, content must be a whole number of 8-byte blocks, or doFinal throws
        // IllegalBlockSizeException. ECB handles each block on its own.
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(content);
    }

    /**
     * This is the encryption counterpart of desDecrypt and keeps the same block-length rule.
     * CryptoHelper.desBlock calls both with exactly one block.
     */
    public static byte[] desEncrypt(byte[] content, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(key,"DES/ECB/NoPadding");
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return cipher.doFinal(content);
    }
}
