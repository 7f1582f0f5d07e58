/*
 * Card query callback that logs each outcome. On an error code, it posts the handling to the main
 * looper so the error runnable can touch dialogs and views on the UI thread.
 */
package com.brabetix.baseview.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brabetix.baseview.core.AppLog;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class HceMainQueryCardCallback extends HceSdkCallback {
	/**
	 * Package-visible so the posted error runnable can reach the activity.
	 */
	final HceMainActivity activity;
	HceMainQueryCardCallback(HceMainActivity activity,Context context){
		super(context);
		this.activity = activity;
	}
	@Override
	public final void onCode(String code, String error){
		super.onCode(code,error);
		AppLog.log(activity.logTag, "queryVfcCard code=" + code + "  error=" + error);
		new Handler(Looper.getMainLooper()).post(new HceMainQueryCardErrorRunnable(this,code));
	}
	@Override
    public final void onComplete(Object result){
		super.onComplete((String)result);
		AppLog.log(activity.logTag, "result=" + result);
	}
}
