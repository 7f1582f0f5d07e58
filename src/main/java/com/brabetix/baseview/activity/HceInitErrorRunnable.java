/*
 * Runnable that swaps the init screen from its update layout to its error layout. It touches
 * views, so it must run on the main thread.
 */
package com.brabetix.baseview.activity;

import android.view.View;

final class HceInitErrorRunnable implements Runnable{
	private HceInitActivity activity;
	HceInitErrorRunnable(HceInitActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.updateLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.VISIBLE);
	}
}
