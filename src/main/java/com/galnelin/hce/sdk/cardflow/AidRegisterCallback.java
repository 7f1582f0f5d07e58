/*
 * Result callback for AID list queries; errors go straight to the base ResultCallback handling
 * with no extra work.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;

import com.tool.network.ResultCallback;

final class AidRegisterCallback extends ResultCallback<String> {

	AidRegisterCallback(HceSdkApiImpl owner, Context context) {
		super(context);
	}

	@Override
	public final void onError(String code, String error) {
		super.onError(code, error);
	}


}
