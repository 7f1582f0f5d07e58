/*
 * Opens the ride URL from the main activity's card icon info in the web screen with type "2"; the
 * URL is read at click time.
 */
package com.brabetix.baseview.activity;

import android.view.View;

final class RideClickListener implements View.OnClickListener {
	
	private HceMainActivity activity;
	
	RideClickListener(HceMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		String url = activity.cardIconInfo.getRide_url();
		activity.startActivity(activity.buildWebIntent(url, "2"));
	}
	
}
