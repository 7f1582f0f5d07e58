/*
 * Both methods may be called from any thread, because the toast is always created and shown on the
 * main looper.
 */
package com.brabetix.baseview.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts from any thread: a plain one, and a notice shown in the middle of the screen.
 */
public final class ToastUtil {

    public void showToast(final Context context, final String msg, final int duration) {
        // A new main-looper Handler per call posts the work, so the caller returns before the
        // toast appears and the context is held until the post runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    public void showNoticeToast(final Context context, final String msg, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, duration);
                // Zero offsets place the notice exactly at the screen centre.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
