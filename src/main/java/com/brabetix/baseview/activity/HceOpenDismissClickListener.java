/*
 * Click handler that only dismisses the open screen's tip dialog and takes no other action.
 */
package com.brabetix.baseview.activity;

import android.view.View;

/**
 * 对话框关闭监听器
 *
 */
final class HceOpenDismissClickListener implements View.OnClickListener {

    private HceOpenActivity2 activity;

    HceOpenDismissClickListener(HceOpenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.tipDialog.dismiss();
    }
}
