package com.tool.common;

import com.tool.network.DateUtil;

public final class TimeUtil {

    /** The current time in the given pattern. */
    public static String getTime(String pattern) {
        return DateUtil.formatNow(pattern);
    }
}
