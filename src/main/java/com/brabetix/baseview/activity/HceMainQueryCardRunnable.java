/*
 * Runs on the main thread after a successful refresh.
 */
package com.brabetix.baseview.activity;

import com.brabetix.baseview.R;
import com.brabetix.baseview.core.CommonUtils;
import com.galnelin.hce.sdk.galnelin.CardInfo;

final class HceMainQueryCardRunnable implements Runnable {
	private HceMainRefreshCallback callback;
	HceMainQueryCardRunnable(HceMainRefreshCallback callback){
		this.callback = callback;
	}
	@Override
	public void run() {
		HceMainActivity.hideLoading(callback.activity);
		// The card is read again for the current user. It is shown only when present with state 0,
		// but the refresh success toast appears in every case.
		CardInfo card = callback.activity.hceSdkApi.vQuery(callback.activity.userId);
		if(card != null && card.getState() == 0){
			callback.activity.showCardInfo(card);
		}
		CommonUtils.showShortToastRes(callback.activity,R.string.refreshSuccessTip);
	}
}
