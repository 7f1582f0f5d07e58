/*
 * Cuts a fixed-length piece from a string, giving an empty string when offset plus length overruns
 * it.
 */
package com.galnelin.sdk.cardCos.support;

public class StringUtil {

    public static String substring(String str, int offset, int length) {
        if (str.length() >= offset + length) {
            return str.substring(offset, offset+length);
        }else {
            return "";
        }
    }

}
