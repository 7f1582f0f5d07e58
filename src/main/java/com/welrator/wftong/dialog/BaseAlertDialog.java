/*
 * Builds the whole dialog in its constructor: the short form passes a null title, and the long one
 * hides the title view when the title is null or empty, sets the message and wires the two
 * buttons.
 */
package com.welrator.wftong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welrator.wftong.R;

/** A question with cancel and confirm; confirm calls the listener and closes the dialog. */
public class BaseAlertDialog extends Dialog {

    public interface OnSubmitListener {
        void onSubmit();
    }

    public BaseAlertDialog(Context context, String msg, OnSubmitListener listener) {
        this(context, null, msg, listener);
    }

    public BaseAlertDialog(Context context, String title, String msg, final OnSubmitListener listener) {
        super(context);
        // Has to come before setContentView; Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base_alert);
        TextView tvTitle = (TextView) findViewById(R.id.tv_alert_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        ((TextView) findViewById(R.id.tv_alert_msg)).setText(msg);
        // Cancel only closes the dialog; the listener is not called.
        findViewById(R.id.btn_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_alert_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is required, as confirm calls it without a null check; it runs
                // before dismiss.
                listener.onSubmit();
                dismiss();
            }
        });
    }
}
