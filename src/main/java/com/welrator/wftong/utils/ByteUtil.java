package com.welrator.wftong.utils;

import java.nio.charset.Charset;

/** Conversions between card data in hex and numbers or text. */
public class ByteUtil {

    /** Left-pads with '0' to the length, e.g. ("64", 8) gives "00000064". */
    public static String appendLengthForMessage(String message, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = message.length(); i < length; i++) {
            builder.append('0');
        }
        return builder.append(message).toString();
    }

    /** Hex to int; "FFFFFFFF" gives -1. */
    public static int pasInt(String hex) {
        return (int) Long.parseLong(hex, 16);
    }

    public static long pasLong(String hex) {
        return Long.parseLong(hex, 16);
    }

    /** A hex card-number field as its decimal digits, e.g. "0000007B" gives "123". */
    public static String AscToHex(String hex) {
        return String.valueOf(Long.parseLong(hex, 16));
    }

    /** ASCII codes in hex to their text, e.g. "3337" gives "37". */
    public static String ASC2ID(String hex) {
        return new String(toBytes(hex), Charset.forName("US-ASCII"));
    }

    /** Text to its ASCII codes in hex. */
    public static String getAscID(String id) {
        return toHex(id.getBytes(Charset.forName("US-ASCII")));
    }

    /** UCS-2 (big-endian) code units in hex to text. */
    public static String unicode2String(String hex) {
        return new String(toBytes(hex), Charset.forName("UTF-16BE"));
    }

    /** Text to its GBK bytes in hex. */
    public static String chineseToGBK(String text) {
        return toHex(text.getBytes(Charset.forName("GBK")));
    }

    private static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
