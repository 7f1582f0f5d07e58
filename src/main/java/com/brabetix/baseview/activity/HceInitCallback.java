/*
 * Callback for the init step where both outcomes, an error code or completion, lead the init
 * activity into login. Login therefore runs whether or not init succeeded.
 */
package com.brabetix.baseview.activity;

import android.content.Context;

import com.brabetix.baseview.galnelin.GalnelinHceCallBack;

final class HceInitCallback extends GalnelinHceCallBack {
	private HceInitActivity activity;
	HceInitCallback(HceInitActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	@Override
	public final void onCode(String code, String error){
		super.onCode(code,error);
		activity.login();
	}
	@Override
	public final void onComplete(Object result){
		super.onComplete((String)result);
		activity.login();
	}
}
