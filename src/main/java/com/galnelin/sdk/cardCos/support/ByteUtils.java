/*
 * Converts between hex strings, strings of binary digits, byte arrays and numbers, and pads
 * strings, for the card code's byte-level work. Hex text becomes bytes through hexToBytes, which
 * hexToBinaryString builds on, and bytesToBinaryString feeds bytesToDigits. The array helpers
 * copy, join and combine bytes position by position. Every method is static and keeps no state.
 */
package com.galnelin.sdk.cardCos.support;

import java.math.BigInteger;

public class ByteUtils {
    /**
     * Maps one hex digit to its value by its index in the uppercase digit string, so 'B' gives 11.
     * Any character outside that string, lowercase letters included, gives -1, which is why
     * hexToBytes uppercases its input first.
     */
    private static byte hexCharToNibble(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Parses through BigInteger, so inputs wider than a long do not throw, and longValue keeps
     * only the low 64 bits. Empty or non-hex text throws NumberFormatException.
     */
    public static long hexToLong(String hex) {
        BigInteger bi = new BigInteger(hex, 16);
        return bi.longValue();
    }

    /**
     * Result is lowercase and unpadded, so 255 gives "ff", and a negative value comes out as its
     * 16-digit two's-complement form.
     */
    public static String longToHex(long l) {
        return Long.toHexString(l);
    }

    public static String intToHex(int l) {
        return Integer.toHexString(l);
    }

    /**
     * Prepends one "0" per missing character. An input already as long as length, or longer, comes
     * back unchanged and is never cut. Null input throws.
     */
    public static String padLeftZeros(String inputString, int length) {
        int inputStringLength = inputString.length();
        int stringLengthDifference = length - inputStringLength;

        for (int i = 0; i < stringLengthDifference; i++) {
            inputString = "0" + inputString;
        }

        return inputString;
    }

    /**
     * Same parsing as hexToLong but keeps the low 32 bits, so "1FFFFFFFF" gives -1.
     */
    public static int hexToInt(String hex) {
        BigInteger bi = new BigInteger(hex, 16);
        return bi.intValue();
    }

    /**
     * Prepends add once per missing character, so a multi-character add overshoots the target:
     * padLeft("7", 3, "ab") gives "abab7". Null passes straight through.
     */
    public static String padLeft(String srcStr, int length, String add) {
        if (srcStr != null) {
            int inputStringLength = srcStr.length();
            int stringLengthDifference = length - inputStringLength;

            for (int i = 0; i < stringLengthDifference; i++) {
                srcStr = add + srcStr;
            }
        }
        return srcStr;
    }

    /**
     * Appends add once per missing character, with the same overshoot as padLeft when add is
     * longer than one character.
     */
    public static String padRight(String srcStr, int length, String add) {
        if (srcStr != null) {
            int inputStringLength = srcStr.length();
            int stringLengthDifference = length - inputStringLength;
            for (int i = 0; i < stringLengthDifference; i++) {
                srcStr += add;
            }
        }
        return srcStr;
    }

    // null 按空串处理后左补齐
    public static String padLeftNullSafe(String srcStr, int length, String add) {
        if (srcStr == null) {
            srcStr = "";
        }
        // Unlike padLeft, re-checks the length on each pass, so a multi-character add stops as
        // soon as the target is reached or passed.
        while (srcStr.length() < length) {
            srcStr = add + srcStr;
        }
        return srcStr;
    }

    public static String bytesToBinaryString(byte[] inputBytes) {
        StringBuffer binaryStringForSingleByte = new StringBuffer();

        for (int i = 0; i < inputBytes.length; i++) {
            // OR with 0x100 sets bit 8, so the string always has at least 9 digits and the low 8
            // keep their leading zeros. A negative byte sign-extends to 32 digits, and the last 8
            // are still its bit pattern: 5 gives "00000101" and -1 gives "11111111".
            String byteString = Integer.toBinaryString(inputBytes[i] |
                    0x100);
            int binaryStringLength = byteString.length();
            binaryStringForSingleByte.append(
                    byteString.substring(binaryStringLength - 8,
                            binaryStringLength));
        }

        return binaryStringForSingleByte.toString();
    }

    /**
     * Copies length bytes starting at startIndex, and throws ArrayIndexOutOfBoundsException if
     * that range runs past the end of the source.
     */
    public static byte[] copyRange(byte[] array, int startIndex, int length) {
        byte[] copyRange = new byte[length];

        int range = 0;

        while (range < length) {
            copyRange[range] = array[startIndex + range];
            range++;
        }
        return copyRange;
    }

    public static byte[] concatBytes(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];

        for (int i = 0; i < a.length; i++) {
            result[i] = a[i];
        }

        for (int i = 0; i < b.length; i++) {
            result[a.length + i] = b[i];
        }

        return result;
    }

    /**
     * Combines only the first length positions, so both inputs must be at least that long. The
     * same holds for orBytes and xorBytes.
     */
    public static byte[] andBytes(byte[] a, byte[] b, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (a[i] & b[i]);
        }
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sbHex = new StringBuilder("");
        if (bytes == null || bytes.length <= 0)
            return "";
        String tmpHex;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into 0–255, so toHexString yields at most
            // two digits. A single digit gets a leading zero, so 10 becomes "0A" after
            // uppercasing.
            tmpHex = Integer.toHexString(bytes[i] & 0XFF);
            if (tmpHex.length() < 2) {
                sbHex.append(0);
            }
            sbHex.append(tmpHex);
        }
        return sbHex.toString().toUpperCase();
    }

    /**
     * Returns null, not an empty array, for null or "". The length is halved by integer division,
     * so an odd trailing digit is dropped: "ABC" gives the one byte 0xAB.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        } else {
            hex = hex.toUpperCase();
            int len = hex.length() / 2;
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[len];

            for (int i = 0; i < len; i++) {
                int pos = i << 1;
                // Shifts the high digit left 4 and ORs in the low digit, so "3F" gives 0x30 | 0x0F
                // = 0x3F. A non-hex character yields -1, whose bits spread across the whole byte.
                bytes[i] = (byte) (hexCharToNibble(chars[pos]) << 4 |
                        hexCharToNibble(chars[pos + 1]));
            }
            return bytes;
        }
    }

    public static byte[] orBytes(byte[] a, byte[] b, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i += 1) {
            result[i] = (byte) (a[i] | b[i]);
        }

        return result;
    }

    /**
     * Expands each byte into eight 0/1 ints, most significant bit first, so the result is 8 times
     * as long as the input.
     */
    public static int[] bytesToDigits(byte[] inputBytes) {
        String binaryString = bytesToBinaryString(inputBytes);
        char[] binaryStringCharArray = binaryString.toCharArray();

        int[] digits = new int[binaryStringCharArray.length];

        for (int i = 0; i < binaryStringCharArray.length; i++) {
            digits[i] = Integer.parseInt(Character.toString(
                    binaryStringCharArray[i]));
        }

        return digits;
    }

    public static byte[] xorBytes(byte[] a, byte[] b, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i += 1) {
            result[i] = (byte) (a[i] ^ b[i]);
        }

        return result;
    }

    /**
     * Parses each comma-separated field as a base-2 long and keeps its low 8 bits, so "11111111"
     * gives -1 and "1,10" gives {1, 2}.
     */
    public static byte[] commaBinaryToBytes(String binaryStringWithCommas) {
        String[] split = binaryStringWithCommas.split(",");
        int length = split.length;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            String split1 = split[i];
            result[i] = Long.valueOf(split1, 2).byteValue();
        }
        return result;
    }

    public static byte[] binaryStringToBytes(String binaryString) {
        byte[] data = new byte[0];

        // Reads only whole 8-character groups, and ignores trailing bits beyond a multiple of 8.
        for (int i = 0; i < binaryString.length() / 8; ++i) {
            String nextEightBits = binaryString.substring(8 * i, 8 * (i +
                    1));

            byte datum = 0;

            for (int j = nextEightBits.length() - 1; j >= 0; j--) {
                // Sums each bit times its power of two. The compound += narrows back to byte, so
                // "11111111" adds up to 255 and wraps to -1.
                datum += Byte.parseByte("" + nextEightBits.charAt(j)) *
                        Math.pow(2, nextEightBits.length() - 1 - j);
            }

            // Grows the result by one byte per group through concatBytes, which copies everything
            // gathered so far each time.
            data = ByteUtils.concatBytes(data, new byte[]{datum});
        }

        return data;
    }

    public static String hexToBinaryString(String hex) {
        String[] binaryStringArray = {
                "0000", "0001", "0010", "0011",
                "0100", "0101", "0110", "0111",
                "1000", "1001", "1010", "1011",
                "1100", "1101", "1110", "1111"
        };

        byte[] hexBytes = hexToBytes(hex);
        String digits = "";

        for (byte b : hexBytes) {
            // Masks to 0–255 before taking the high nibble, so a negative byte never yields a
            // negative index. For example, 0xA5 gives "1010" then "0101". Because hexToBytes
            // returns null for "", an empty input throws NullPointerException in this loop.
            digits += binaryStringArray[(0xFF & b) >> 4];
            digits += binaryStringArray[b & 0x0F];
        }

        return digits;
    }
}
