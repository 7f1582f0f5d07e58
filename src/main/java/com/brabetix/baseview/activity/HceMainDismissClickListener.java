package com.brabetix.baseview.activity;

import android.view.View;

/**
 * 提示对话框按钮点击监听器，处理后关闭对话框
 *
 */
final class HceMainDismissClickListener implements View.OnClickListener {

    private HceMainActivity activity;

    HceMainDismissClickListener(HceMainActivity activity) {
        this.activity = activity;
    }

    /**
     * The confirm handler runs before the dialog closes, so it can still read dialog state.
     */
    @Override
    public final void onClick(View v) {
        HceMainActivity.onPromptConfirmed(activity);
        activity.promptDialog.dismiss();
    }
}
