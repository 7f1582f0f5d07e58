/*
 * Main-thread handling of a failed refresh.
 */
package com.brabetix.baseview.activity;

import com.brabetix.baseview.R;
import com.brabetix.baseview.core.CommonUtils;

final class HceMainRefreshErrorRunnable implements Runnable {
	private HceMainRefreshCallback callback;
	private String code,error;
	HceMainRefreshErrorRunnable(HceMainRefreshCallback callback, String code, String error){
		this.callback = callback;
		this.code = code;
		this.error = error;
	}
	@Override
	public void run() {
		// Code "500" opens tip dialog action 1 with the login-expired text and clears the local
		// card. Any other code, null included, just toasts the error text.
		if ("500".equals(code)) {
        	callback.activity.showTipDialog(callback.activity,1,callback.activity.getResources().getString(R.string.loginPast));
        	callback.activity.cleanLocalCard();
        }else{
			CommonUtils.showShortToast(callback.activity,error);
        }
		// Loading is hidden in every case.
		HceMainActivity.hideLoading(callback.activity);
	}
}
