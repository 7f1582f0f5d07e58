/*
 * Click handler for the main screen's tip dialog buttons, keyed by an action number fixed at
 * construction.
 */
package com.brabetix.baseview.activity;

import android.view.View;

/**
 * 对话框点击监听器
 *
 */
final class HceMainDialogClickListener implements View.OnClickListener {

    private int action;

    private HceMainActivity activity;

    HceMainDialogClickListener(HceMainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        // Actions 1 and 2 both leave HCE, and action 3 finishes every activity in the stack. The
        // dialog is dismissed for any action, unknown ones included.
        if (1 == action) {
            activity.exitHce();
        } else if (2 == action) {
            activity.exitHce();
        } else if (3 == action) {
            activity.activityStack.finishAll();
        }
        activity.tipDialog.dismiss();
    }
}
