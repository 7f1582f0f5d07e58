/*
 * Stand-in for Bugly (com.tencent.bugly), a crash-reporting service that can't be had here: init keeps
 * the app id that reports would go to, and nothing is reported.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    /** The app id of the last init, null before it. */
    public static String appId;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
    }
}
