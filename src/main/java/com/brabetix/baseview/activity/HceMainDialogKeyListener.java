/*
 * Key listener for the main screen's tip dialog whose behaviour depends on the action number it
 * was built with.
 */
package com.brabetix.baseview.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 对话框按键监听器
 *
 */
final class HceMainDialogKeyListener implements DialogInterface.OnKeyListener {

    private int action;

    private HceMainActivity activity;

    HceMainDialogKeyListener(HceMainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only for actions 1 and 2 does a first back press exit HCE and get consumed. For action 3
        // or any other, returning false lets the dialog handle the key as usual.
        if ((1 == action) || (2 == action)) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                activity.exitHce();
                return true;
            }
        }
        return false;
    }
}
