/*
 * Static helpers pass non-null messages to Android's Log at debug, info, warning or error level,
 * all under one fixed tag and all gated by the public isPrint switch.
 */
package com.welrator.ble.utils;

import android.util.Log;

public final class BleLog {
    /**
     * Setting this to false silences every method; null messages are always dropped.
     */
    public static boolean isPrint = true;
    private static String defaultTag = "FastBle";

    public static void d(String value) {
        if (isPrint && value != null) {
            Log.d(defaultTag, value);
        }
    }

    public static void i(String value) {
        if (isPrint && value != null) {
            Log.i(defaultTag, value);
        }
    }

    public static void w(String value) {
        if (isPrint && value != null) {
            Log.w(defaultTag, value);
        }
    }

    public static void e(String value) {
        if (isPrint && value != null) {
            Log.e(defaultTag, value);
        }
    }
}
