/*
 * A click handler that sends consume record type "4" with no data, but only while the activity's
 * typeSent flag is false.
 */
package com.brabetix.baseview.activity;

import android.view.View;

final class UpdateClickListener implements View.OnClickListener {

	private HceMainActivity activity;

	UpdateClickListener(HceMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (!activity.typeSent) {
			activity.sendConsumeRecord("4", null);
		}
	}

}
