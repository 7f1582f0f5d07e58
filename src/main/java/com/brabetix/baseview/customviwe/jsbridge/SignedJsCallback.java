/*
 * Turns an SDK result or error into one JSON message, {signcode, data}, and evaluates the named
 * JavaScript callback with it through the bridge, so the page can check data against its
 * signature.
 */
package com.brabetix.baseview.customviwe.jsbridge;

import android.content.Context;

import com.google.gson.Gson;
import com.brabetix.baseview.core.AppLog;
import com.galnelin.hce.sdk.model.PledgePayInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

import org.json.JSONObject;

/**
 * 
 * SignedJsCallback 将请求结果签名后返回给js回调
 */
final class SignedJsCallback extends HceSdkCallback {
	private JsBridge bridge;
	private String callbackName;
	private Gson gson;
	SignedJsCallback(JsBridge bridge,Context context,Gson gson,String callbackName) {
		super(context);
		this.bridge = bridge;
		this.gson=gson;
		this.callbackName=callbackName;

	}

	@Override
	public void onComplete(Object data) {
		// A result that is not a String throws ClassCastException here, before the try, so the
		// page gets no callback.
		String result = (String) data;
		// The base callback runs first, so its own handling happens even if signing fails later.
		super.onComplete(result);
		try {
			String sign = RsaSignUtil.sign(result);
			JSONObject objJson = new JSONObject();
			objJson.put("signcode", sign);
			// data is put as a string rather than a nested object, so the signature covers exactly
			// these characters.
			objJson.put("data", result);
			bridge.evaluateJs(callbackName, objJson.toString());
		} catch (Exception e) {
			// Any failure in signing or building the JSON is only printed, and the page's callback
			// is never called.
			e.printStackTrace();
		}

		
	}

	@Override
	public void onCode(String code,String error) {
		super.onCode(code,error);
		AppLog.debug(bridge.tag, "httpPost code code="+code+"  error="+error);
		try {
			// The error is wrapped in the same responsecode and responsedesc shape as a server
			// reply, so the page parses successes and failures alike.
			PledgePayInfo pledgePayInfo = new PledgePayInfo();
			pledgePayInfo.setResponsecode(code);
			pledgePayInfo.setResponsedesc(error);
			String data = gson.toJson(pledgePayInfo);
			String sign = RsaSignUtil.sign(data);
			JSONObject objJson = new JSONObject();
			objJson.put("signcode", sign);
			objJson.put("data", data);
			bridge.evaluateJs(callbackName, objJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
}
