/*
 * Click listener that closes the open screen's tip dialog, which must already exist when tapped.
 */
package com.brabetix.baseview.activity;

import android.view.View;

final class OpenDialogDismissListener implements View.OnClickListener {

	private HceOpenActivity activity;

	OpenDialogDismissListener(HceOpenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.tipDialog.dismiss();
	}
}
