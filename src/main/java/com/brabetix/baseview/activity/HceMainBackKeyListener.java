/*
 * Key listener for a dialog that consumes back presses with repeat count 0, so back does not close
 * it. Other keys and repeated back events return false and pass through.
 */
package com.brabetix.baseview.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 后退按键监听器，拦截返回键
 *
 */
final class HceMainBackKeyListener implements DialogInterface.OnKeyListener {

    HceMainBackKeyListener(HceMainActivity activity) {}

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return true;
        }
        return false;
    }
}
