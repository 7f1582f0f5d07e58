/*
 * Runnable that hides the main activity's loading bar; GONE also frees the space it took in the
 * layout.
 */
package com.brabetix.baseview.activity;

import android.view.View;

final class HideViewTask implements Runnable {
	
	private HceMainActivity activity;
	
	HideViewTask(HceMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.loadingBar.setVisibility(View.GONE);
	}
	
}
