/*
 * Hosts a bridged web view for the HCE pages and connects it to native code. onCreate reads the
 * account, location and user extras and builds the page URL with query parameters. It then gives a
 * user-info object to the JavaScript bridge and loads the page. The bridge is exposed to the page
 * as jsInterface and gets listeners for the default-app check and for quitting. onResume hands a
 * pending pay result from shared preferences back to the page, and checkDefaultPaymentService
 * answers the page's default payment app question.
 */
package com.brabetix.baseview.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.tool.retain.SPrefUtil;
import com.brabetix.baseview.R;
import com.brabetix.baseview.core.ActivityStack;
import com.brabetix.baseview.core.AppLog;
import com.brabetix.baseview.core.CommonUtils;
import com.brabetix.baseview.core.Constants;
import com.brabetix.baseview.customviwe.BridgeWebView;
import com.brabetix.baseview.module.UserInfoUtil;
import com.brabetix.baseview.galnelin.JavaSctiptMethods;
import com.brabetix.baseview.galnelin.MyJavaScriptMethod;
import com.brabetix.baseview.galnelin.GalnelinHceApi;
import com.brabetix.baseview.galnelin.GalnelinHceApiFactory;
import com.galnelin.hce.sdk.galnelin.CardInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkApi;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;

/**
 * 承载网页并与页面JS做部分交互的Activity
 */
public class WebActivity extends Activity {

	private String tag = "WebActivity";
	private String instIdHce, mchntIdHce, instIdAccount, mchntIdAccount, locationCitycode, locationCityname, phone,
			userId, accountToken, sdkVersion;
	private BridgeWebView webView;
	/**
	 * Bridge helper shared by onCreate, onResume and checkDefaultPaymentService; it must exist
	 * before the page loads.
	 */
	JavaSctiptMethods jsMethods;
	private ProgressBar progressBar;
	private SharedPreferences prefs;
	private ActivityStack activityStack;
	/**
	 * Start URL with its query string; onBackPressed compares against it so going back stops at
	 * the first page.
	 */
	private String url;
	private GalnelinHceApi galnelinApi;
	//hceSdkApi用于查询卡片城市代码等过程
	private HceSdkApi hceSdkApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_activity_web);
		CommonUtils.setStatusBarStyle(this);

		galnelinApi = GalnelinHceApiFactory.getInstance(this);
		hceSdkApi = HceSdkFactory.getInstance(this);
		activityStack = ActivityStack.getInstance();
		// The activity is pushed onto the shared stack so that launchOutHce's finishAll can close
		// it later.
		activityStack.push(this);
		webView = findViewById(R.id.web_activity_webview);
		// The bridge is built before the extras are read, because the user info is attached to it
		// below.
		jsMethods = new JavaSctiptMethods(this, webView);
		

		// Without extras the URL stays empty, and an empty string is loaded.
		url = "";
		Intent intent = getIntent();
		if (intent != null) {
			String citycode = "";
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				instIdHce = bundle.getString("INSTID_HCE");
				mchntIdHce = bundle.getString("MCHNTID_HCE");
				instIdAccount = bundle.getString("INSTID_Account");
				mchntIdAccount = bundle.getString("MCHNTID_Account");
				locationCitycode = bundle.getString("locationCitycode");
				locationCityname = bundle.getString("locationCityname");
				phone = bundle.getString("phone");
				userId = bundle.getString("userid");
				accountToken = bundle.getString("accountToken");
				citycode = bundle.getString("citycode");
				AppLog.log(tag, "citycode=" + citycode);
				// The card's city comes from the SDK only when no citycode was passed and
				// instIdHce is "10000031"; a null CardInfo leaves it empty.
				if (TextUtils.isEmpty(citycode) && "10000031".equals(instIdHce)) {
					CardInfo cardInfo = hceSdkApi.vQuery(userId);
					if (cardInfo != null) {
						citycode = cardInfo.getCity();
					}
				}
				// Absent extras are concatenated as the text "null". For example, url "page" with
				// account ids a and m, SDK version v and city c becomes
				// "page?INSTID_Account=a&MCHNTID_Account=m&SDKversion=v&citycode=c".
				url = bundle.getString("url") + "?INSTID_Account=" + instIdAccount + "&MCHNTID_Account=" + mchntIdAccount;

				// Kept in a field because the user-info object carries the SDK version too.
				sdkVersion = galnelinApi.getVersion(this);
				if (!TextUtils.isEmpty(sdkVersion)) {
					url += "&SDKversion=" + sdkVersion;
				}

				if (!TextUtils.isEmpty(citycode)) {
					url += "&citycode=" + citycode;
				}
				
				UserInfoUtil userInfoUtil = new UserInfoUtil();
				userInfoUtil.setINSTID_HCE(instIdHce);
				userInfoUtil.setMCHNTID_HCE(mchntIdHce);
				userInfoUtil.setINSTID_Account(instIdAccount);
				userInfoUtil.setMCHNTID_Account(mchntIdAccount);
				userInfoUtil.setLocationCitycode(locationCitycode);
				userInfoUtil.setLocationCityname(locationCityname);
				userInfoUtil.setAccountPhone(phone);
				userInfoUtil.setUserid(userId);
				userInfoUtil.setAccountToken(accountToken);
				userInfoUtil.setSDKversion(sdkVersion);
				// The bridge receives every value read from the extras, plus the SDK version.
				jsMethods.setUserInfoUtil(userInfoUtil);

				AppLog.log(tag, "web activity get userid: " + userId);
			}
		}

		// Opened here so onResume can reuse it; onResume reopens it if it is still null.
		prefs = getSharedPreferences("yct_travel_card_user_info", Context.MODE_PRIVATE);
		progressBar = findViewById(R.id.loading_wait);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.pro_gray));
		webView.setActivityAndProgressBar(this, progressBar);
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before loadUrl, so jsInterface is available to the page from its first load.
		webView.addJavascriptInterface(new MyJavaScriptMethod(jsMethods), "jsInterface");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		// File access is off, saved passwords are off, and on API 21 and up mixed HTTP content is
		// blocked.
		webView.getSettings().setAllowFileAccess(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Text zoom is pinned at 100 percent, so the system font size does not rescale the pages.
		webView.getSettings().setTextZoom(100);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setSavePassword(false);
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webView.loadUrl(url);
		AppLog.log(tag, "url=" + url);
		// The listeners attach to the same bridge instance that the page reaches through
		// jsInterface.
		jsMethods.setListener(new WebCheckDefaultAppListener(WebActivity.this));
		jsMethods.setQuitListener(new WebQuitListener(WebActivity.this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Restarts the app's main screen with outHce set to true and then calls finishAll on the
	 * shared stack. The start is requested first, so a screen remains once the stack is cleared.
	 */
	public final void launchOutHce() {
		String packageName = getPackageName();
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(packageName, Constants.MAIN_ACTIVITY);
		intent.setComponent(componentName);
		intent.putExtra("outHce", true);
		startActivity(intent);
		activityStack.finishAll();
	}

	@Override
	public void onBackPressed() {
		// Back stays inside the web view only while history exists and the current page is neither
		// the start URL nor about:blank; otherwise the activity handles back itself.
		String weburl = webView.getUrl();
		if (webView.canGoBack()) {
			if (!weburl.equals(url) && !weburl.equals("about:blank")) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only check type "10000034" looks for a returned pay result.
		String checkType = SPrefUtil.getInstance(WebActivity.this).getValue(Constants.CHECK_TYPE, "");
		if ("10000034".equals(checkType)) {
			if (prefs == null) {
				prefs = getSharedPreferences("yct_travel_card_user_info", Context.MODE_PRIVATE);
			}
			String third = prefs.getString("third_business", "");
			if (!TextUtils.isEmpty(third)) {
				// The stored value is cleared before use, so each result reaches the page once,
				// even if onResume runs again.
				prefs.edit().putString("third_business", "").apply();
				if (third.contains("vfc_")) {
					// The second underscore field picks the code: "vfc_0" gives 101, while "vfc_1"
					// or any other value gives 102.
					String[] array = third.split("_");
					int val = 101;
					if ("0".equals(array[1])) {
						val = 101;
					} else {
						val = 102;
					}
					jsMethods.wechatePayBack(val);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the web view's back history as the activity goes away.
		webView.clearHistory();
	}

	/**
	 * 检查指定HCE服务是否为默认支付应用，不是则请求用户将其设为默认
	 */
	static void checkDefaultPaymentService(WebActivity activity, String serviceClassName) {
		// Below API 19 nothing happens, and the page gets no answer.
		if (Build.VERSION.SDK_INT >= 19) {
			CardEmulation cardEmulation = CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(activity));
			ComponentName componentName = new ComponentName(activity.getApplicationContext(), serviceClassName);
			// When this service is already the default for the payment category, the page is told
			// true at once and no system screen opens.
			if (cardEmulation.isDefaultServiceForCategory(componentName, "payment")) {
				activity.jsMethods.isDefaultApp(true);
				return;
			}
			// Otherwise the system change-default screen is started for the payment category with
			// request code 10, and its result arrives in onActivityResult.
			Intent intent = new Intent("android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT");
			intent.putExtra("category", "payment");
			intent.putExtra("component", componentName);
			activity.startActivityForResult(intent, 10);
		}
	}
}
