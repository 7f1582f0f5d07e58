/*
 * Click listener that makes a back view on the open screen act like the system back key.
 */
package com.brabetix.baseview.activity;

import android.view.View;

final class HceOpenBackClickListener implements View.OnClickListener {
	
	private HceOpenActivity activity;
	
	HceOpenBackClickListener(HceOpenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
