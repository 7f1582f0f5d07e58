/*
 * Serves requests from a WebView page: each send method parses the page's JSON request, reads its
 * callback name, builds a JSON result and passes it to sendSignedResult. sendSignedResult signs
 * the result text with RsaSignUtil and wraps it as signcode plus data. evaluateJs then queues a
 * JsScriptRunnable on the WebView, which calls the named page function. sendEquipmentInfo,
 * sendAttachInfo and sendNfcStatus first run checkSigncode on the request and stop without
 * replying when it fails. forwardHttpPost instead hands the request data to the SDK's post call
 * and leaves the reply to a SignedJsCallback built with this bridge.
 */
package com.brabetix.baseview.customviwe.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.tool.model.AttachInfo;
import com.tool.retain.SPrefUtil;
import com.brabetix.baseview.core.AppLog;
import com.brabetix.baseview.core.Constants;
import com.brabetix.baseview.core.KeyDecoder;
import com.brabetix.baseview.customviwe.attach.AttachCardUtil;
import com.brabetix.baseview.module.ResponeInfo;
import com.brabetix.baseview.module.UserInfoUtil;
import com.galnelin.hce.sdk.model.PledgePayInfo;
import com.galnelin.hce.sdk.galnelin.CardInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkApi;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
	/**
	 * Package-private so JsScriptRunnable can load the callback script into it.
	 */
	WebView webView;
	private Activity activity;
	/**
	 * Also used as the log tag by JsScriptRunnable.
	 */
	String tag="JavaScript";
	/**
	 * Replaced on every sendNfcStatus call.
	 */
	private NfcAdapter nfcAdapter;
	public JsBridge(Activity activity,WebView webView) {
		this.webView = webView;
		this.activity = activity;
	}

	/**
	 * 
	 * httpPost 转发页面的请求，结果通过回调返回给调用者
	 * @param requests
	 * @param sdk
	 * @param context void
	 */
	public void forwardHttpPost(String[] requests,HceSdkApi sdk,final Context context){
		// Only requests[0] is read; an empty array or unparseable JSON ends in the outer catch,
		// and no callback is sent to the page.
		try {
			Gson gson=new Gson();
			ResponeInfo responeInfo = gson.fromJson(requests[0], ResponeInfo.class);
			String dataJson=responeInfo.getData();
			String paramsType=responeInfo.getAction();
			final String callBack=responeInfo.getCallback();
			// An empty action falls back to params type "1" for the SDK post.
			if(TextUtils.isEmpty(paramsType)){
				paramsType="1";
			}
			// Defaults to 0, and the inner catch resets it to 0, so data that is null or does not
			// parse never stops the post. A null instid also keeps 0, because "".equals(null) is
			// false.
			int encryptType=0;
			try {
				PledgePayInfo pledgePayInfo = gson.fromJson(dataJson, PledgePayInfo.class);
				String instid=pledgePayInfo.getInstid();
				// an empty instid selects encrypt type 1
				if("".equals(instid)){	
					encryptType=1;
				}
				AppLog.debug(tag, "httpPost encryptType="+encryptType);
			} catch (Exception e) {
				e.printStackTrace();
				encryptType=0;
			}
			AppLog.debug(tag, "httpPost dataJson="+dataJson);
			String url=sdk.getConfig(context).getHceUrl();
			AppLog.debug(tag, "httpPost url="+url);
			// The SDK's reply goes to SignedJsCallback with this bridge and the page's callback
			// name; this method sends nothing to the page itself.
			sdk.post(dataJson, url, paramsType, "2", encryptType, new SignedJsCallback(this,context, gson,callBack));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 
	 * sendStateAndDesc获取状态码和对应的描述返回给调用者
	 * @return void
	 */
	public void sendStateAndDesc(String request,String state,String des){
		
		try {
			JSONObject obj = new JSONObject(request);
			// optString gives "" for a missing callback; the result is still signed, then
			// evaluateJs drops it.
			String callBack=obj.optString("callback");
			JSONObject json = new JSONObject();
			json.put("state", state);
			json.put("des", des);
			sendSignedResult(callBack,json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 
	 * sendStateCode获取状态码  
	 * 返回给调用者
	 * @return void
	 */
	public void sendStateCode(String request,int state){
		
		try {
			JSONObject obj = new JSONObject(request);
			String callBack=obj.optString("callback");
			JSONObject json = new JSONObject();
			// The state goes out as a JSON number, so 102 becomes {"state":102}; sendState sends
			// the same key as a string.
			json.put("state", state);
			sendSignedResult(callBack,json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 
	 * sendState 返回状态给调用者
	 * @param request
	 * @param state void
	 */
	public void sendState(String request,String state){
		
		try {
			JSONObject obj = new JSONObject(request);
			String callBack=obj.optString("callback");
			JSONObject json = new JSONObject();
			json.put("state", state);
			sendSignedResult(callBack,json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 
	 * sendFlagState 返回布尔状态给调用者
	 * @param request
	 * @param flag void
	 */
	public void sendFlagState(String request, boolean flag) {
		try {
			JSONObject obj = new JSONObject(request);
			String callback = obj.optString("callback");
			JSONObject json = new JSONObject();
			// Sent as a JSON boolean, for example {"state":true}.
			json.put("state", flag);
			sendSignedResult(callback, json);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 
	 * sendEquipmentInfo 返回设备和卡信息给调用者
	 * @param request
	 * @param equipmentInfo
	 * @param sdk void
	 */
	public void sendEquipmentInfo(String request,UserInfoUtil equipmentInfo,HceSdkApi sdk) {
		// A request whose signcode does not verify gets no callback at all.
		if (!checkSigncode(request)) {
			AppLog.debug(tag, "checkSigncode fail.......");
			return;
		}
		CardInfo cardInfo;

		String cardNo = "";
		String cardCity = "";
		String cityCode = "";
		String status = "";
		String vfcCardList = "";

		// The card query runs only when a user id is already set; otherwise every card field is
		// sent as an empty string.
		if (!TextUtils.isEmpty(equipmentInfo.getUserid())) {
			cardInfo = sdk.vQuery(equipmentInfo.getUserid());
			if (cardInfo != null) {
				cardNo = cardInfo.getCardId();
				cardCity = cardInfo.getCity();
				// cityCode is filled from the same getCity value as cardCity.
				cityCode = cardInfo.getCity();
				// The state becomes a string by concatenation, so 3 becomes "3".
				status = "" + cardInfo.getState();
				vfcCardList = cardInfo.getVfcCardList();
			}
		}

		Gson gson = new Gson();
		try {
			equipmentInfo.setMobileType(UserInfoUtil.getMobileType());
			equipmentInfo.setOSVersion(UserInfoUtil.getOSVersion());
			equipmentInfo.setIMEI(UserInfoUtil.getIMEI(activity));
			equipmentInfo.setCardNo(cardNo);
			equipmentInfo.setCardCity(cardCity);
			equipmentInfo.setCityCode(cityCode);
			equipmentInfo.setStatus(status);
			equipmentInfo.setVfcCardList(vfcCardList);
			// The fallback to the stored KEY_USER_ID, or "", happens after the card lookup, so a
			// stored id appears in the reply but is not used to query the card.
			equipmentInfo.setUserid(TextUtils.isEmpty(equipmentInfo.getUserid()) ? SPrefUtil.getInstance(activity).getValue(Constants.KEY_USER_ID, "") : equipmentInfo.getUserid());
			ResponeInfo data=gson.fromJson(request, ResponeInfo.class);
			String callback=data.getCallback();
			JSONObject json = new JSONObject();
			// The equipment info is nested as a JSON string value, so the page must parse
			// equipmentinfo a second time.
			json.put("equipmentinfo", gson.toJson(equipmentInfo));
			sendSignedResult(callback, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * sendCardInfo 返回卡信息给调用者
	 * 
	 * @param request
	 * @param userId
	 * @param sdk void
	 */
	public void sendCardInfo(String request, String userId, HceSdkApi sdk) {
		// The card is queried before the request is parsed, and this method does no signcode
		// check.
		CardInfo cardInfo = sdk.vQuery(userId);
		try {

			JSONObject objJson = new JSONObject(request);
			String callBack = objJson.optString("callback");
			JSONObject json = null;
			// With no card, json stays null; sendSignedResult then throws on obj.toString(), its
			// catch logs the error and no callback is sent.
			if (cardInfo != null) {
				json = new JSONObject();
				// Each value becomes a string, so a balance of 500 is sent as "500".
				json.put("state", cardInfo.getState() + "");
				json.put("balance", cardInfo.getBalance() + "");
				json.put("cardNo", cardInfo.getCardId() + "");
			}
			sendSignedResult(callBack, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * 
	 * sendAttachInfo 处理附加请求并返回状态码
	 * 
	 * @param request void
	 */
	public void sendAttachInfo(String request) {
		try {

			AppLog.debug(tag, "sendAttach get str: " + request);
			Gson gson = new Gson();
			// 102 is sent when the attach data has no appid; otherwise the value returned by
			// AttachCardUtil.attach replaces it.
			int state = 102;
			// An empty request gets no reply.
			if (!TextUtils.isEmpty(request)) {
				ResponeInfo responeInfo = gson.fromJson(request, ResponeInfo.class);
				if (!checkSigncode(request)) {
					AppLog.debug(tag, "checkSigncode fail.......");
					return;
				}
				AttachInfo attachInfo = gson.fromJson(responeInfo.getData(), AttachInfo.class);
				// Data that is missing or parses to null gets no reply.
				if (attachInfo != null) {
					if (!TextUtils.isEmpty(attachInfo.getAppid())) {
						AttachCardUtil attachCardUtil=new AttachCardUtil(activity);
						state = attachCardUtil.attach(attachInfo);
					}
					// sendStateCode parses the request again for its callback and sends the state
					// as a number.
					sendStateCode(request, state);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * sendNfcStatus(返回当前手机手否支持Nfc和当前Nfc是否已打开)
	 * @param request void
	 */
	public void sendNfcStatus(String request,Activity context) {
		AppLog.debug(tag, "hasFeatureNfc() ...........");
		if (!checkSigncode(request)) {
			return;
		}
		// isHasFeatureNfc follows whether a default adapter exists; isOpenNfc is true only when
		// that adapter reports it is enabled.
		boolean isHasFeatureNfc = true;
		boolean isOpenNfc = false;
		nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if (nfcAdapter != null) {
			isHasFeatureNfc = true;
			if (nfcAdapter.isEnabled()) {
				isOpenNfc = true;
			}
		} else {
			isHasFeatureNfc = false;
		}
		try {
			JSONObject objJson = new JSONObject(request);
			String callBack = objJson.optString("callback");

			JSONObject json = new JSONObject();
			json.put("isOpenNfc", isOpenNfc);
			json.put("isHasFeatureNfc", isHasFeatureNfc);

			sendSignedResult(callBack, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * sendSignedResult(包装返回数据的加密签名信息,组成json格式数据)
	 * @param callback JS回调函数名
	 * @param obj void
	 */
	private void sendSignedResult(String callback, JSONObject obj) {
		// The signed text is exactly the string stored under data, so the page can check signcode
		// against data. If signing fails, RsaSignUtil.sign returns the data itself as the
		// signcode.
		try {
			String data = obj.toString();
			String sign = RsaSignUtil.sign(data);
			JSONObject objJson = new JSONObject();
			objJson.put("signcode", sign);
			objJson.put("data", data);
			// The JSON text is passed unchanged as the argument of the JavaScript call.
			evaluateJs(callback, objJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	final void evaluateJs(String functionName, String msg) {
		// A call with an empty function name would not be valid script, so it is dropped.
		if (TextUtils.isEmpty(functionName)) {
			return;
		}
		// View.post runs the load on the UI thread, so this can be called from any thread.
		webView.post(new JsScriptRunnable(this, functionName, msg));//执行JS里的函数
	}
	public static boolean checkSigncode(String request) {
		// A parse failure, a missing field or an exception during verification all give false; the
		// signature is checked over the text of the data field.
		try {
			Gson gson = new Gson();
			ResponeInfo responeInfo = gson.fromJson(request, ResponeInfo.class);
			return RsaSignUtil.verify(responeInfo.getSigncode(), responeInfo.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public static String getPublicModulus() {
		// Each key getter returns the decoder's result, or "" if decoding throws; RsaSignUtil
		// builds its keys from them.
		try {
			return new KeyDecoder().decode("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	public static String getPrivateExponent() {
		try {
			return new KeyDecoder().decode("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	public static String getPrivateModulus() {
		try {
			return new KeyDecoder().decode("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	public static boolean isNetworkAvailable(Context context) {
		// A null context, no active network, or an active network that is not available all give
		// false.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();

			if (activeNetInfo != null) {
				return activeNetInfo.isAvailable();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
