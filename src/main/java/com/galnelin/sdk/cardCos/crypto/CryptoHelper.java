/*
 * Computes a DES-based chained MAC over hex data and supplies the hex, bit and binary-string
 * conversions it needs. retailMac pads the input, splits it into 16-digit blocks and chains them
 * through desBlock and xorHexStrings. xorHexStrings expands each hex string into an int array of
 * bits with hexToBits, XORs the arrays with xorBits, joins the bits into a '0'/'1' string with
 * joinInts, and folds that back into hex with binaryToHex and binaryToHexDigit. hexMode is the
 * shared flag value that tells retailMac to convert text to ASCII hex first.
 */
package com.galnelin.sdk.cardCos.crypto;

import android.text.TextUtils;

import com.galnelin.sdk.cardCos.support.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 * <p>MAC 算法 工具类</p>
 *
 */
public class CryptoHelper {

    private static int hexMode = 1;

    /*** 预留数组(未使用)*/
    private static int[][] scratchTable = new int[16][48];

    /**
     * Maps one hex digit of either case to a value from 0 to 15. Any other character throws, and
     * hexToBits catches that and uses 0.
     */
    public static int hexDigitValue(char digit) throws Exception {
        switch (Character.toUpperCase(digit)) {
            case '0':
                return 0;
            case '1':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '4':
                return 4;
            case '5':
                return 5;
            case '6':
                return 6;
            case '7':
                return 7;
            case '8':
                return 8;
            case '9':
                return 9;
            case 'A':
                return 10;
            case 'B':
                return 11;
            case 'C':
                return 12;
            case 'D':
                return 13;
            case 'E':
                return 14;
            case 'F':
                return 15;
        }
        throw new Exception("getIntByChar was wrong");
    }

    /**
     * 基础幂运算
     *
     * @param x     基数
     * @param power 指数
     * @return x 的 power 次幂
     */
    public static int power(int x, int power) {
        // Multiplies x into itself power-1 times, so power(2, 3) runs 2, 4, 8. A power of 0
        // returns 1 and a power of 1 returns x unchanged.
        int i = x;
        if (power == 0) {
            i = 1;
        } else {
            for (int j = 2; j <= power; j++) {
                i *= x;
            }
        }
        return i;
    }

    /**
     * 转换成ASCII码下的Hex
     * @param str 原始字符串(先转大写)
     * @return 16进制字符串
     */
    public static String stringToHex(String str) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // Uppercases before encoding, so "ab" and "AB" both give "4142". Each UTF-8 byte is
            // appended through Integer.toHexString.
            for (byte b : str.toUpperCase().getBytes("UTF-8")) {
                stringBuffer.append(Integer.toHexString(b));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * 16进制字符串异或操作
     *
     * @param hex1 左侧16进制字符串
     * @param hex2 右侧16进制字符串
     * @return 异或结果
     */
    public static String xorHexStrings(String hex1, String hex2) {
        // The result has one hex digit per digit of hex1. hex2 must be at least as long, because
        // xorBits indexes b2 up to the length of b1.
        int[] b1 = hexToBits(hex1);
        int[] b2 = hexToBits(hex2);
        return binaryToHex(joinInts(xorBits(b1, b2)));
    }

    /**
     * 单DES分组运算(type 0 加密, 1 解密)
     */
    public static String desBlock(String hex1, String hex2, int type) {
        try {
            // Both operands must be exactly 16 hex digits, which is one 8-byte DES block and one
            // 8-byte DES key. A wrong length, an unknown type or a cipher exception all yield
            // null.
            if ((hex1.length() != 16) || (hex2.length() != 16)) {
                return null;
            }
            if (type == 0) {
                return ByteUtils.bytesToHex(DesUtil.desEncrypt(ByteUtils.hexToBytes(hex1), ByteUtils
                        .hexToBytes(hex2)));
            } else if (type == 1) {
                return ByteUtils.bytesToHex(DesUtil.desDecrypt(ByteUtils.hexToBytes(hex1), ByteUtils
                        .hexToBytes(hex2)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把整数数组拼接成字符串
     *
     * @param b 整数数组
     * @return 拼接结果
     */
    public static String joinInts(int[] b) {
        try {
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                // Each int is appended in decimal, so a bit array {1,0,1} becomes "101" for
                // binaryToHex.
                s.append(b[i]);
            }
            return s.toString();
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 位异或运算
     */
    public static int[] xorBits(int[] b1, int[] b2) {
        try {
            int[] b3 = new int[b1.length];
            for (int i = 0; i < b3.length; i++) {
                b3[i] = b1[i] ^ b2[i];
            }
            return b3;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 获取二进制->16进制数据
     *
     * @param s 二进制字符串(左侧补零对齐到4位)
     * @return 16进制字符串
     */
    public static String binaryToHex(String s) {
        String ret = "";
        int len = s.length();
        // Left-pads with zeros to a whole number of 4-bit groups, then converts each group from
        // the left. For example "00010010" gives "1" and then "2", which makes "12".
        int ys = len % 4;
        if (ys != 0) {
            int ste = 4 - ys;
            while (ste > 0) {
                s = "0" + s;
                ste--;
            }
        }
        for (int i = 0; i < len / 4; i++) {
            String s1 = s.substring(i * 4, i * 4 + 4);
            ret += binaryToHexDigit(s1);
        }
        return ret;
    }

    /**
     * 零售版MAC加密算法
     *
     * @param str     要加密的字符串
     * @param key     密钥
     * @param keyMode 为 {@link #hexMode} 时先把字符串转成ASCII的16进制,否则直接当作16进制数据
     * @return MAC值,出错时返回空串
     */
    public static String retailMac(String str, String key, int keyMode) {
        String hexStr = "";
        try {
            if (keyMode == hexMode) {
                hexStr = stringToHex(str);
            } else {
                hexStr = str;
            }
            String ret = "0";
            int length = hexStr.length();
            int times = length / 16;
            String[] src = new String[times + 1];
            String hex = "";
            // When the hex length is not a multiple of 16, "80" and then zero pairs are appended
            // to fill the last partial block. The loop below takes exactly times + 1 blocks of 16
            // digits and ignores any padding beyond them. For 20 input digits, times is 1 and
            // src[1] holds the last 4 input digits, then "80", then ten zero digits.
            if (length % 16 != 0) {
                hex = hexStr + "80";
                for (int i = 0; i < 15 - length % 16; i++)// 填充
                {
                    hex = hex + "00";
                }
            } else {
                hex = hexStr + "";
            }
            for (int i = 0; i < times + 1; i++) {
                // index is i * 16, the start of block i counted in hex digits.
                int index = i << 4;
                src[i] = hex.substring(index, index + 16);
            }
            // XOR with zeros leaves the first block unchanged, so that block starts the chain as
            // the running value.
            ret = xorHexStrings(src[0], "0000000000000000");
            // Only the first 16 hex digits of key are used, as a single DES key. A shorter key
            // throws here, and the method then returns the empty string.
            String tempstr2 = key.substring(0, 16);
            // Each block after the first is XORed with the DES encryption of the running value,
            // and the result becomes the new running value.
            for (int i = 1; i < times + 1; i++) {
                // 加密后的数据
                String tempPa = desBlock(ret, tempstr2, 0);
                ret = xorHexStrings(src[i], tempPa);
            }
            // One last encryption of the running value gives the 16-digit MAC, or null if desBlock
            // failed.
            ret = desBlock(ret, tempstr2, 0);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 4位二进制字符串转16进制数字
     *
     * @param s 二进制字符串(最多4位)
     * @return 对应字符,超过4位时为 null
     */
    public static String binaryToHexDigit(String s) {
        int k = s.length();
        if (k > 4) {
            return null;
        }
        int num = 0;
        int count = 0;
        while (k > 0) {
            // Reads the digits from the right with weights 1, 2, 4 and 8, so "0110" sums 0 + 2 + 4
            // + 0 = 6 and returns "6". An input longer than 4 characters returns null at once.
            num += (Integer.parseInt(s.substring(k - 1, k)) * power(2, count));
            k--;
            count++;
        }
        switch (num) {
            case 0:
                return "0";
            case 1:
                return "1";
            case 2:
                return "2";
            case 3:
                return "3";
            case 4:
                return "4";
            case 5:
                return "5";
            case 6:
                return "6";
            case 7:
                return "7";
            case 8:
                return "8";
            case 9:
                return "9";
            case 10:
                return "";
            case 11:
                return "";
            case 12:
                return "";
            case 13:
                return "";
            case 14:
                return "";
            case 15:
                return "";
            default:
                return null;
        }
    }

    /**
     * 16进制字符串转化为2进制
     *
     * @param hex 16进制字符串
     * @return 2进制数据
     */
    public static int[] hexToBits(String hex) {
        int len = hex.length();
        int[] bits = new int[len * 4];
        char[] chs = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int irs = 0;
            try {
                irs = hexDigitValue(chs[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // toBinaryString drops leading zeros, so 3 gives "11". The bits are written right to
            // left starting at position 4i+3, and the high positions that are never written stay
            // 0. As a result 'A' fills 1,0,1,0 and '3' fills 0,0,1,1.
            String ir = Integer.toBinaryString(irs);
            String[] ars = ir.split("");
            // If split yields a leading empty element, it is dropped so that only digit characters
            // reach parseInt.
            if (TextUtils.isEmpty(ars[0])) {
                String[] nstrs = new String[ars.length - 1];
                for (int j = 0; j < ars.length - 1; j++) {
                    nstrs[j] = ars[j + 1];
                }
                ars = nstrs;
            }
            int k = 3 + (i * 4);
            for (int j = ars.length - 1; j >= 0; j--) {
                bits[k] = Integer.parseInt(ars[j]);
                k--;
            }
        }
        return bits;
    }
}
