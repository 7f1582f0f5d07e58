package com.tool.network;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {

    /** The current time in the given pattern. */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
