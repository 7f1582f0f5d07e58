/*
 * Posted by CommonUtils.showShortToast, this creates the shared toast with LENGTH_SHORT on first
 * use and otherwise replaces its text.
 */
package com.brabetix.baseview.core;

import android.content.Context;
import android.widget.Toast;

final class ShortToastTask implements Runnable
{
    private Context context;

    private String message;

    ShortToastTask(Context context, String message)
    {
        this.context = context;
        this.message = message;
    }

    public final void run()
    {
        if (CommonUtils.toast == null)
        {
            CommonUtils.toast = Toast.makeText(context, this.message, Toast.LENGTH_SHORT);
            CommonUtils.toast.show();
        }
        else
        {
            // Only updates and reshows when the shared toast isn't visible; messages sent while
            // one is showing are lost rather than queued.
            if (CommonUtils.toast.getView() == null || !CommonUtils.toast.getView().isShown())
            {
                CommonUtils.toast.setText(message);
                CommonUtils.toast.show();
            }
        }
    }
}
