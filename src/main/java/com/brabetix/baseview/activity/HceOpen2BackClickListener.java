/*
 * Click listener that makes a back view on the second open screen act like the system back key.
 */
package com.brabetix.baseview.activity;

import android.view.View;

final class HceOpen2BackClickListener implements View.OnClickListener {

	private HceOpenActivity2 activity;

	HceOpen2BackClickListener(HceOpenActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
