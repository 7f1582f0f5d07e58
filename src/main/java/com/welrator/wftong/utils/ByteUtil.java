package com.welrator.wftong.utils;

import com.galnelin.sdk.cardCos.support.ByteUtils;

import java.nio.charset.Charset;

/** Conversions between card data in hex and numbers or text. */
public class ByteUtil {

    /** Left-pads with '0' to the length, e.g. ("64", 8) gives "00000064". */
    public static String appendLengthForMessage(String message, int length) {
        return ByteUtils.padLeftZeros(message, length);
    }

    /** Hex to int; "FFFFFFFF" gives -1. */
    public static int pasInt(String hex) {
        return ByteUtils.hexToInt(hex);
    }

    public static long pasLong(String hex) {
        return ByteUtils.hexToLong(hex);
    }

    /** A hex card-number field as its decimal digits, e.g. "0000007B" gives "123". */
    public static String AscToHex(String hex) {
        return String.valueOf(pasLong(hex));
    }

    /** ASCII codes in hex to their text, e.g. "3337" gives "37". */
    public static String ASC2ID(String hex) {
        return new String(ByteUtils.hexToBytes(hex), Charset.forName("US-ASCII"));
    }

    /** Text to its ASCII codes in hex. */
    public static String getAscID(String id) {
        return ByteUtils.bytesToHex(id.getBytes(Charset.forName("US-ASCII")));
    }

    /** UCS-2 (big-endian) code units in hex to text. */
    public static String unicode2String(String hex) {
        return new String(ByteUtils.hexToBytes(hex), Charset.forName("UTF-16BE"));
    }

    /** Text to its GBK bytes in hex. */
    public static String chineseToGBK(String text) {
        return ByteUtils.bytesToHex(text.getBytes(Charset.forName("GBK")));
    }
}
