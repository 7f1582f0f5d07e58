/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, and carries the ciphertext
 * as a hex string through ByteUtils. Both public methods right-pad a short password with '0'
 * characters to 16 characters and use its bytes directly as the key. The IV string's bytes are the
 * initialization vector, so encrypting and then decrypting with the same password and IV gives
 * back the original text.
 */
package com.galnelin.sdk.cardCos.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.galnelin.sdk.cardCos.support.ByteUtils;

public class AesUtil {

    /**
     * Appends str again and again until s is at least len characters long; an s that is already
     * that long or longer is returned unchanged. For example padRight("abc", 16, "0") gives "abc"
     * followed by thirteen zeros.
     */
    private static String padRight(String s, int len, String str) {
        int strlen = s.length();
        if (strlen < len) {
            while (strlen < len) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(s).append(str);
                s = buffer.toString();
                strlen = s.length();
            }
        }
        return s;
    }

    /**
     * AES 解密操作
     *
     * @param content  16进制密文
     * @param password 密钥(不足16位右补"0")
     * @param IV       向量
     * @return 解密后的字符串
     */
    public static String aesDecrypt(String content, String password, String IV) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // After padding the key is at least 16 characters, but AES accepts only 16, 24 or 32 key
        // bytes. A 20-character ASCII password, for example, makes cipher.init throw
        // InvalidKeyException.
        password = padRight(password, 16, "0");
        //支持AES-128/192/256
        String algorithmStr = "AES";
        //16进制字符串——>按字节数组
        byte[] input = ByteUtils.hexToBytes(content);
        // 根据给定的字节数组和加密算法构造一个密钥
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), algorithmStr);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // CBC needs a 16-byte IV, so IV.getBytes() must yield exactly 16 bytes or init throws
        // InvalidAlgorithmParameterException.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV.getBytes()));
        byte[] result = cipher.doFinal(input);
        return new String(result);
    }

    /**
     * AES 加密操作
     *
     * @param content  明文
     * @param password 密钥(不足16位右补"0")
     * @param IV       向量
     * @return 16进制密文
     */
    public static String aesEncrypt(String content, String password, String IV) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // This is the same right-padding with '0' as padRight, written inline, so both directions
        // derive the same key from the same password.
        int len = password.length();
        if (len < 16) {
            while (len < 16) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(password).append("0");
                password = buffer.toString();
                len = password.length();
            }
        }
        //支持AES-128/192/256
        String algorithmStr = "AES";
        // 根据给定的字节数组和加密算法构造一个密钥
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), algorithmStr);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV.getBytes()));
        byte[] result = cipher.doFinal(content.getBytes());
        //按字节数组——>16进制字符串
        return ByteUtils.bytesToHex(result);
    }
}
