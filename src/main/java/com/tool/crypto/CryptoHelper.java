package com.tool.crypto;

import com.galnelin.sdk.cardCos.support.ByteUtils;

/**
 * Hex helpers and the getters of the SDK's keys. The keys are hidden strings of the code: the
 * getters return "" and every step that needs a key goes no further.
 */
public class CryptoHelper {

    public static byte[] hexToBytes(String hex) {
        return ByteUtils.hexToBytes(hex);
    }

    public static int hexToInt(String hex) {
        return ByteUtils.hexToInt(hex);
    }

    public static String toHex(byte[] bytes) {
        return ByteUtils.bytesToHex(bytes);
    }

    /** RSA private key (hidden). */
    public String decryptStringA() {
        return "";
    }

    /** RSA public key (hidden). */
    public String decryptStringB() {
        return "";
    }

    /** AES key of the local card and session files (hidden). */
    public static String decryptStringE() {
        return "";
    }

    /** Key of the encrypted network envelope (hidden). */
    public static String decryptStringF() {
        return "";
    }

    /** AES key of the tap logs (hidden). */
    public static String getAesKey() {
        return "";
    }
}
