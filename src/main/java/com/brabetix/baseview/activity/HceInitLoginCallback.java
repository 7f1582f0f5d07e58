/*
 * Login callback for the init screen that logs each outcome under the activity's tag before acting
 * on it.
 */
package com.brabetix.baseview.activity;

import android.content.Context;

import com.brabetix.baseview.core.AppLog;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class HceInitLoginCallback extends HceSdkCallback{
	private HceInitActivity activity;
	HceInitLoginCallback(HceInitActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	@Override
	public final void onCode(String code, String error){
		super.onCode(code,error);
		AppLog.log(activity.tag, "Login  code=" + code + "  error=" + error);
		// On an error code, control goes back through postToMainThread, and the code itself is not
		// passed on.
		activity.postToMainThread();
	}
	@Override
	public final void onComplete(Object result){
		super.onComplete((String)result);
		AppLog.log(activity.tag, "登录 返回=" + result);
		// On success, the raw result string goes to handleLoginResult, which decides what follows.
		HceInitActivity.handleLoginResult(activity, (String)result);
	}
}
