/*
 * SDK callback that routes both outcomes into the same handleSdkResult call.
 */
package com.brabetix.baseview.activity;

import android.content.Context;

import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class HceInitSdkCallback extends HceSdkCallback {
	private HceInitActivity activity;
	HceInitSdkCallback(HceInitActivity activity, Context context){
		super(context);
		this.activity = activity;
	}
	@Override
	public final void onCode(String code, String error){
		super.onCode(code,error);
		// On error, only the code is passed and the error text is dropped. handleSdkResult
		// therefore receives either an error code or the completion result string.
		HceInitActivity.handleSdkResult(activity, code);
	}
	@Override
	public final void onComplete(Object result){
		super.onComplete((String)result);
		HceInitActivity.handleSdkResult(activity, (String)result);
	}
}
