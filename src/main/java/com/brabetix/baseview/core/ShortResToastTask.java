/*
 * Works like the string toast tasks but takes a string resource id, resolved by Toast.makeText or
 * setText against the stored context.
 */
package com.brabetix.baseview.core;

import android.content.Context;
import android.widget.Toast;

final class ShortResToastTask implements Runnable
{
    private Context context;
    private int resId;

    ShortResToastTask(Context context, int resId)
    {
        this.context = context;
        this.resId = resId;
    }

    public final void run()
    {
        if (CommonUtils.toast == null)
        {
            CommonUtils.toast = Toast.makeText(context, this.resId, Toast.LENGTH_SHORT);
            CommonUtils.toast.show();
        }
        else
        {
            // Skipped while the shared toast is visible; a null view counts as not shown, so the
            // text is updated and the toast shown again.
            if (CommonUtils.toast.getView() == null || !CommonUtils.toast.getView().isShown())
            {
                CommonUtils.toast.setText(resId);
                CommonUtils.toast.show();
            }
        }
    }
}
