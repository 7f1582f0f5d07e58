/*
 * Handler for the open activity's timed steps. Message 1 starts the card enter and background exit
 * animations together, and 2 starts the GIF thread for the given drawable. Message 3 shows the
 * play layout, keeps the drawable for later replays and plays it once.
 */
package com.brabetix.baseview.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * 开通处理器
 *
 */
final class HceOpenHandler extends Handler {

    private HceOpenActivity2 activity;

    HceOpenHandler(HceOpenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.cardImage.startAnimation(activity.enterAnimation);
                activity.cardBgImage.startAnimation(activity.exitAnimation);
                break;
            case 2:
                // msg.obj must be a GifDrawable for codes 2 and 3, or the cast throws.
                activity.startGifThread((GifDrawable) msg.obj);
                break;
            case 3:
                activity.playLayout.setVisibility(View.VISIBLE);
                activity.gifDrawable = (GifDrawable) msg.obj;
                activity.playGifOnce(activity.gifDrawable);
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
