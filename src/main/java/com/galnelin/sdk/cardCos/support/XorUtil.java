package com.galnelin.sdk.cardCos.support;

/**
 * 异或运算
 *
 */

public class XorUtil {

    /**
     * A xor B
     * @param hexA
     * @param hexB
     * @param lenght 十六进制字符长度
     * @return 返回异或后的处理的字节数据
     */
    public static String xorHexStrings(String hexA, String hexB, int lenght){

        byte[] as = ByteUtils.hexToBytes(hexA);
        byte[] bs = ByteUtils.hexToBytes(hexB);

        // lenght counts hex characters, so it is halved to bytes: 16 hex chars XOR 8 bytes. An odd
        // value rounds down.
        byte[] bytes = xorBytes(as, bs, lenght/2);

        return ByteUtils.bytesToHex(bytes);
    }

    /**
     * A xor B
     * @param a
     * @param b
     * @param lenght
     * @return 返回异或后的处理的字节数据
     */
    public static byte[] xorBytes(byte[] a, byte[] b, int lenght){
        // Both arrays need at least lenght bytes or indexing throws; bytes past lenght are
        // ignored.
        byte[] result = new byte[lenght];
        for(int i=0; i<lenght;i++){
            result[i] = (byte)(a[i]^b[i]);
        }
        return result;
    }

}
