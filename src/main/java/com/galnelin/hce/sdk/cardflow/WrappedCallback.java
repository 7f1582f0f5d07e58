/*
 * Wraps a caller's HceSdkCallback for card queries, logging each code and result under the owner's
 * tag. Code "5" is not passed on: it posts message 1 to the owner's retryHandler, and the caller
 * hears nothing for it. Every other code and each completion reaches the wrapped callback after
 * the base class handles it.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;

import com.galnelin.hce.sdk.galnelin.ConfigLogUtil;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class WrappedCallback extends HceSdkCallback{

	WrappedCallback(HceSdkApiImpl owner, Context context,HceSdkCallback responser) {
		super(context);
		this.owner = owner;
		this.responser = responser;
	}

	private HceSdkCallback responser;

	private HceSdkApiImpl owner;

	@Override
	public final void onCode(String code, String msg) {
		super.onCode(code, msg);
		ConfigLogUtil.d(owner.logTag, "code="+code+"  error="+msg);
		
		if("5".equals(code)){
			owner.retryHandler.sendEmptyMessage(1);
		}else {
			responser.onCode(code, msg);
		}
	}
	@Override
	public final void onComplete(Object result) 
	{
		// The result must be a String (or null); any other type throws before the caller is told.
		String msg =(String)result;
		super.onComplete(msg);
		responser.onComplete(msg);
		ConfigLogUtil.d(owner.logTag, "result="+msg);
	}

	



}
