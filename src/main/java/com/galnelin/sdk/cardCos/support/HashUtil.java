package com.galnelin.sdk.cardCos.support;

import java.security.MessageDigest;

/**
 * Digest for the transaction key: MD5 as 32 hex characters, which AesUtil takes as an AES-256 key.
 */
public class HashUtil {

    /**
     * @return the hex digest, or "" on failure
     */
    public static String digest(byte[] data) {
        try {
            return ByteUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
