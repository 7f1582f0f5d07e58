/*
 * Thin wrappers over android.util.Log: debug and log both write at debug level, info writes at
 * info level and print writes at verbose level.
 */
package com.brabetix.baseview.core;

import android.util.Log;

/**
 * The module's log lines (android.util.Log).
 */
public final class AppLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void print(String tag, String msg) {
        Log.v(tag, msg);
    }
}
