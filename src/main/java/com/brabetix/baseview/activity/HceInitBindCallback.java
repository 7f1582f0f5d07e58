/*
 * SDK callback for the bind step of init. An error code shows the error text as a toast and hands
 * control back through postToMainThread. Success opens the card screen with the text given at
 * construction.
 */
package com.brabetix.baseview.activity;

import android.content.Context;

import com.brabetix.baseview.core.CommonUtils;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class HceInitBindCallback extends HceSdkCallback{
	private String text;
	private HceInitActivity activity;
	HceInitBindCallback(HceInitActivity activity, Context context,String text){
		super(context);
		this.activity = activity;
		this.text = text;
	}
	@Override
	public final void onCode(String code, String error){
		super.onCode(code,error);
		CommonUtils.showShortToast(activity,error);
		activity.postToMainThread();
	}
	@Override
	public final void onComplete(Object result){
		super.onComplete((String)result);
		activity.openCardActivity(text);
	}
}
