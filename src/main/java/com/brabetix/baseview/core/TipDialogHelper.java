/*
 * Each call builds a new dialog on the given activity, styles its single button and shows it at
 * once; type decides only the button text and whether a click also opens the system NFC settings.
 */
package com.brabetix.baseview.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brabetix.baseview.R;

/**
 * A one-button tip dialog. Type 0 only closes; type 1 (NFC off or not the default payment app) opens the
 * NFC settings.
 */
public final class TipDialogHelper {

    public void showTipDialog(final Activity activity, String msg, final int type) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tip_layout);
        // A transparent window background lets the layout's own shape show, with no default dialog
        // frame around it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button sureBtn = dialog.findViewById(R.id.dialog_tip_layout_sure);
        CommonUtils.setButtonBackground(activity, sureBtn);
        ((TextView) dialog.findViewById(R.id.dialog_tip_layout_text)).setText(msg);
        // Only type 1 changes the button; any other value behaves like type 0.
        if (1 == type) {
            sureBtn.setText(R.string.go_settings);
        }
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the settings screen starts, so it is not left
                // showing behind it when the user returns.
                if (1 == type) {
                    activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                }
            }
        });
        dialog.show();
    }
}
