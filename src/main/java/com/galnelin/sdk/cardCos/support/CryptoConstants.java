package com.galnelin.sdk.cardCos.support;

/**
 * 服务器通信的密钥
 *
 */

public class CryptoConstants {

    /**
     * 服务器与客户端之间通信的 key
     */
    public static  String sharedKeyHex = "REPLACE_WITH_SHARED_KEY_HEX";
}
