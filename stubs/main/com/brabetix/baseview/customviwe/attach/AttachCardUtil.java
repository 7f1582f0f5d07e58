/*
 * Stand-in for the module's hand-over to an outside payment app (the page's order in AttachInfo: appid,
 * partnerid, prepayid, ...), a billing service that can't be had here. It answers unpaid (102); only test
 * code may set it paid (101).
 */
package com.brabetix.baseview.customviwe.attach;

import android.app.Activity;

import com.tool.model.AttachInfo;

public class AttachCardUtil {

    /** Set by test code only: payments succeed. */
    public static boolean paid;

    public AttachCardUtil(Activity activity) {
    }

    /** 101 paid, 102 not paid. */
    public int attach(AttachInfo attachInfo) {
        return paid ? 101 : 102;
    }
}
