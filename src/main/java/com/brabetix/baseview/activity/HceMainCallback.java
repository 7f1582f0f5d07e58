/*
 * Callback on the main screen that clears the saved user info from the activity's preferences
 * whatever the outcome. The parent class handles the error code or result first.
 */
package com.brabetix.baseview.activity;

import android.content.Context;

import com.brabetix.baseview.core.CommonUtils;
import com.brabetix.baseview.galnelin.GalnelinHceCallBack;

final class HceMainCallback extends GalnelinHceCallBack {
	private HceMainActivity activity;
	HceMainCallback(HceMainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	@Override
	public final void onCode(String code, String error){
		super.onCode(code,error);
		CommonUtils.clearUserInfo(activity.prefs);
	}
	@Override
	public final void onComplete(Object result){
		super.onComplete((String)result);
		CommonUtils.clearUserInfo(activity.prefs);
	}
}
