/*
 * Sets up the spinner layout in its constructor, leaving showing and dismissing to the caller, as
 * BaseActivity does in showDialog and hideDialog.
 */
package com.welrator.wftong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welrator.wftong.R;

/** A spinner with an optional message while a request runs. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // Taps outside don't close it, but the back key still can, since cancelable keeps the
        // Dialog default.
        setCanceledOnTouchOutside(false);
        TextView tvMsg = (TextView) findViewById(R.id.tv_loading_msg);
        // A null or empty msg hides the text view, so only the spinner shows.
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(msg);
        }
    }
}
