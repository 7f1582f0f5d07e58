package com.tool.network;

/**
 * The time prefix of the SDK's serial numbers (CardCosHelper.generateDigits).
 */
public final class PrefixUtil {

    public static String build(String pattern) {
        return DateUtil.formatNow(pattern);
    }
}
