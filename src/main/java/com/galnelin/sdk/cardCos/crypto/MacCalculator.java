/*
 * Turns a short string into one 8-byte block, extends that block with its XOR against defaultKey,
 * and passes each 8-byte half through DesBlockCipher.cipherBlock with the same key. macWithPadding
 * prepares the string and doubleDesMac does the block work. SecretKeyHelper uses the hex result as
 * the key for recovering its stored key.
 */
package com.galnelin.sdk.cardCos.crypto;

import com.galnelin.sdk.cardCos.support.ByteUtils;

public class MacCalculator {
    /*** 默认密钥 */
    private static final byte[] defaultKey = ByteUtils.hexToBytes("FFFFFFFFFFFFFFFF");

    /**
     * 字符串的字节转16进制字符串
     *
     * @param str 原始字符串
     * @return 大写16进制字符串
     */
    public static String bytesToHex(String str) {
        // The masks keep each nibble in 0–15 even for negative bytes, so byte 0xA5 yields "A5".
        // The bytes come from getBytes() with the platform charset.
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder();
        byte[] bytes = str.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            int index = (bytes[i] & 0xf0) >> 4;
            sb.append(hexArray[index]);
            sb.append(hexArray[bytes[i] & 0x0f]);
        }
        return sb.toString().trim();
    }

    /**
     * 计算双倍DES密钥
     *
     * @param content   原始内容
     * @param secretKey 密钥
     * @return 16进制结果
     */
    public static String doubleDesMac(String content, String secretKey) {
        byte[] byteData = ByteUtils.hexToBytes(content);

        // contentBytes is byteData followed by byteData XORed with the eight 0xFF bytes of
        // defaultKey. Both copies below need at least 16 bytes, so content must decode to at least
        // 8 bytes.
        byte[] contentBytes = ByteUtils.concatBytes(byteData, ByteUtils.xorBytes(byteData, defaultKey,
                byteData.length));

        /* M的前8个字节 */
        byte[] M1 = new byte[8];
        System.arraycopy(contentBytes, 0, M1, 0, 8);
        /* M1与密钥做分组运算 */
        byte[] block1Bytes = DesBlockCipher.cipherBlock(M1, ByteUtils.hexToBytes(secretKey), 0);
        /* M的后8个字节 */
        byte[] M2 = new byte[8];
        System.arraycopy(contentBytes, 8, M2, 0, 8);
        /* M2与密钥做分组运算 */
        byte[] block2Bytes = DesBlockCipher.cipherBlock(M2, ByteUtils.hexToBytes(secretKey), 0);
        return ByteUtils.bytesToHex(ByteUtils.concatBytes(block1Bytes, block2Bytes));
    }

    /**
     * 计算MAC(左补零后取末8位)
     *
     * @param content   原始内容
     * @param secretKey 密钥
     * @return 16进制结果
     */
    public static String macWithPadding(String content, String secretKey) {
        // Only the last 8 characters are kept, so "1234567890" becomes "34567890". bytesToHex then
        // turns those 8 characters into 16 hex digits, one 8-byte block for doubleDesMac.
        content = ByteUtils.padLeftZeros(content, 8);
        content = content.substring(content.length() - 8);
        content = bytesToHex(content);
        return doubleDesMac(content, secretKey);
    }
}
