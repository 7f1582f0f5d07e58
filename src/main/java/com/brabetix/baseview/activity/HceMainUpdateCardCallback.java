/*
 * Card update callback that logs errors and hands each outcome to a runnable on the main looper.
 * It clears the typeSent flag on both paths.
 */
package com.brabetix.baseview.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brabetix.baseview.core.AppLog;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class HceMainUpdateCardCallback extends HceSdkCallback {
	/**
	 * Package-visible because the posted error runnable checks it to decide whether to show a
	 * toast.
	 */
	final String type;
	final HceMainActivity activity;
	HceMainUpdateCardCallback(HceMainActivity activity, Context context, String type){
		super(context);
		this.activity = activity;
		this.type = type;
	}
	@Override
	public final void onCode(String code, String error){
		super.onCode(code,error);
		AppLog.log(activity.logTag, "galnelinUpdateCard code=" + code + " error=" + error);
		new Handler(Looper.getMainLooper()).post(new HceMainUpdateCardRunnable(this,code,error));
		activity.typeSent = false;
	}
	@Override
	public final void onComplete(Object result){
		super.onComplete((String)result);
		// Only type "1" parses a cloud balance out of the result. This happens before the refresh
		// runnable is posted to re-query the card.
		if ("1".equals(type)){
			activity.parseCloudBalance((String)result);
		}
		new Handler(Looper.getMainLooper()).post(new HceMainRefreshRunnable(this));
		activity.typeSent = false;
	}
}
