/*
 * Retry button handler that shows the loading state first, then rechecks the login state and
 * restarts the init service, in that order.
 */
package com.brabetix.baseview.activity;

import android.view.View;

final class HceInitRetryClickListener implements View.OnClickListener {
	private HceInitActivity activity;
	HceInitRetryClickListener(HceInitActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showLoading();
		activity.checkLoginState();
		activity.startInitService();
	}
}
