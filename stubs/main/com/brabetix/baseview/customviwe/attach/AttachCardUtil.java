/*
 * Stand-in for the module's hand-over to an outside payment app (the page's order in AttachInfo: appid,
 * partnerid, prepayid, ...), a billing service that can't be had here. It answers unpaid (102).
 */
package com.brabetix.baseview.customviwe.attach;

import android.app.Activity;

import com.tool.model.AttachInfo;

public class AttachCardUtil {

    public AttachCardUtil(Activity activity) {
    }

    /** 102: not paid (101 would be paid). */
    public int attach(AttachInfo attachInfo) {
        return 102;
    }
}
