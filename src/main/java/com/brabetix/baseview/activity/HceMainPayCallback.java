/*
 * Callback for a pay or card operation started from the main screen.
 */
package com.brabetix.baseview.activity;

import android.content.Context;

import com.brabetix.baseview.core.CommonUtils;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class HceMainPayCallback extends HceSdkCallback {
	private String type;
	private HceMainActivity activity;
	HceMainPayCallback(HceMainActivity activity, Context context, String type){
		super(context);
		this.activity = activity;
		this.type = type;
	}
	@Override
	public final void onCode(String code, String error){
		// On error, the typeSent flag is cleared, the error text is shown and the loading view is
		// hidden.
		super.onCode(code,error);
		activity.typeSent = false;
		CommonUtils.showShortToast(activity,error);
		HceMainActivity.hideLoading(activity);
	}
	@Override
	public final void onComplete(Object result){
		super.onComplete(result);
		// On success, type "4" refreshes the card data. Any other type, null included, asks for a
		// card update with type "2".
		if ("4".equals(type)) {
			activity.refreshCardData();
		}else {
			activity.updateCard("2");
		}
	}
}
