/*
 * Refresh callback that moves both outcomes onto the main looper. An error code goes to the
 * refresh error runnable, and success goes to a runnable that re-reads and shows the card.
 */
package com.brabetix.baseview.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class HceMainRefreshCallback extends HceSdkCallback {
	final HceMainActivity activity;
	HceMainRefreshCallback(HceMainActivity activity,Context context){
		super(context);
		this.activity = activity;
	}
	@Override
	public final void onCode(String code, String error) {
		super.onCode(code,error);
		new Handler(Looper.getMainLooper()).post(new HceMainRefreshErrorRunnable(this,code,error));
		// typeSent is cleared right after posting on both paths, so it can be reset before the
		// posted runnable has run.
		activity.typeSent = false;
	}
	@Override
	public final void onComplete(Object result) {
		super.onComplete((String)result);
		new Handler(Looper.getMainLooper()).post(new HceMainQueryCardRunnable(this));
		activity.typeSent = false;
	}
}
