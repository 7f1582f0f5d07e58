/*
 * Blocks its thread for four seconds, then sends message 3 with the GIF drawable to the activity's
 * timer handler.
 */
package com.brabetix.baseview.activity;

import android.os.Message;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * 延时后发送GIF播放消息
 *
 */
final class HceOpenGifDelayRunnable implements Runnable {

    private HceOpenActivity2 activity;

    private GifDrawable drawable;

    HceOpenGifDelayRunnable(HceOpenActivity2 activity, GifDrawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        try {
            // If the sleep is interrupted, the stack trace is printed and the message is still
            // sent, just earlier.
            Thread.sleep(4000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Message msg = activity.timerHandler.obtainMessage(3, drawable);
        msg.sendToTarget();
    }
}
