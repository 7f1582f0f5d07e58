/*
 * After a successful card update, hides loading on the main thread and then queries the card state
 * with argument 2.
 */
package com.brabetix.baseview.activity;

final class HceMainRefreshRunnable implements Runnable{
	private HceMainUpdateCardCallback callback;
	HceMainRefreshRunnable(HceMainUpdateCardCallback callback){
		this.callback = callback;
	}
	@Override
	public void run() {
		HceMainActivity.hideLoading(callback.activity);
		callback.activity.queryCardState(2);
	}
}
