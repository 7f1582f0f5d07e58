/*
 * Click listener that closes the main activity's NFC dialog, which must already exist when the tap
 * arrives.
 */
package com.brabetix.baseview.activity;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {

	private HceMainActivity activity;

	DialogDismissListener(HceMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.nfcDialog.dismiss();
	}
}
