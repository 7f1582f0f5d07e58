/*
 * Main-thread handling of a failed card query.
 */
package com.brabetix.baseview.activity;

import com.brabetix.baseview.R;

final class HceMainQueryCardErrorRunnable implements Runnable {
	private HceMainQueryCardCallback callback;
	private String code;
	HceMainQueryCardErrorRunnable(HceMainQueryCardCallback callback, String code){
		this.callback = callback;
		this.code = code;
	}
	@Override
	public void run() {
		// Code "500" shows tip dialog action 1 with the login-expired text, and code "4" shows
		// action 3 with the card-cancelled text. Both clear the local card, while other codes show
		// nothing.
		if ("500".equals(code)) {
        	callback.activity.showTipDialog(callback.activity,1,callback.activity.getResources().getString(R.string.loginPast));
        	callback.activity.cleanLocalCard();
        }else if("4".equals(code)) {
        	callback.activity.showTipDialog(callback.activity,3,callback.activity.getResources().getString(R.string.cancel_card));
        	callback.activity.cleanLocalCard();
        }
		// Loading is hidden whatever the code.
		HceMainActivity.hideLoading(callback.activity);
	}
}
