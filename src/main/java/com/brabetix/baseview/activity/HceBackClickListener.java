/*
 * Click listener that makes a back view behave like the system back key on the main activity.
 */
package com.brabetix.baseview.activity;

import android.view.View;

final class HceBackClickListener implements View.OnClickListener {

	private HceMainActivity activity;

	HceBackClickListener(HceMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
