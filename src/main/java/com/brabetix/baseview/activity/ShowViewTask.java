/*
 * Runnable that makes the main activity's loading bar visible again, the counterpart of
 * HideViewTask.
 */
package com.brabetix.baseview.activity;

import android.view.View;

final class ShowViewTask implements Runnable {
	
	private HceMainActivity activity;
	
	ShowViewTask(HceMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.loadingBar.setVisibility(View.VISIBLE);
	}
	
}
