package com.galnelin.hce.sdk.report;

import android.content.Context;

import com.galnelin.hce.sdk.galnelin.ConfigLogUtil;
import com.tool.retain.SPrefUtil;

/**
 * Reports a tap's result when SdkFlags.reportSwitch is on: the result with the user and amount.
 */
public final class ConsumeReporter {

    public void report(Context context, String result) {
        SPrefUtil prefs = SPrefUtil.getInstance(context);
        ConfigLogUtil.d("ConsumeReporter", "user=" + prefs.getValue("user_id", "") + " sum=" + prefs.getValue("sum", 0) + " result=" + result);
    }
}
