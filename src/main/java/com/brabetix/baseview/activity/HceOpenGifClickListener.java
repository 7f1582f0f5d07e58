/*
 * Click handler that replays the open screen's GIF once, using the drawable held in
 * activity.gifDrawable, which HceOpenHandler sets on message 3.
 */
package com.brabetix.baseview.activity;

import android.view.View;

/**
 * GIF点击监听器
 *
 */
final class HceOpenGifClickListener implements View.OnClickListener {

    private HceOpenActivity2 activity;

    HceOpenGifClickListener(HceOpenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.playGifOnce(activity.gifDrawable);
    }
}
