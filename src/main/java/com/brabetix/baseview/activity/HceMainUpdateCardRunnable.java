/*
 * Main-thread handling of a failed card update.
 */
package com.brabetix.baseview.activity;

import com.brabetix.baseview.R;
import com.brabetix.baseview.core.CommonUtils;

final class HceMainUpdateCardRunnable implements Runnable {
	private HceMainUpdateCardCallback callback;
	private String code,error;
	HceMainUpdateCardRunnable(HceMainUpdateCardCallback callback, String code, String error){
		this.callback = callback;
		this.code = code;
		this.error = error;
	}
	@Override
	public void run() {
		// Codes "500" and "4" open tip dialog actions 1 and 3 and clear the local card. For other
		// codes the error is toasted, unless the update type was "1", which fails silently.
		if("500".equals(code)){
			callback.activity.showTipDialog(callback.activity,1, callback.activity.getResources().getString(R.string.loginPast));
			callback.activity.cleanLocalCard();
		}else if("4".equals(code)){
			callback.activity.showTipDialog(callback.activity,3,callback.activity.getResources().getString(R.string.cancel_card));
			callback.activity.cleanLocalCard();
		}else if(!"1".equals(callback.type)){
			CommonUtils.showShortToast(callback.activity,error);
		}
		// Loading is hidden on every branch.
		HceMainActivity.hideLoading(callback.activity);
	}
}
