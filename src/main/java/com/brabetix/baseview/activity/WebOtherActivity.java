/*
 * Shows one page from the url extra in a progress web view, with JavaScript and DOM storage on.
 * Back walks the page history until the start URL, and the cache is cleared, disk files included,
 * when the activity is destroyed.
 */
package com.brabetix.baseview.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brabetix.baseview.R;
import com.brabetix.baseview.customviwe.ProgressWebView;

/**
 * 通用网页Activity，只加载传入的url
 */
public class WebOtherActivity extends Activity {

	private String tag = getClass().getSimpleName();
	private String url;
	private ProgressWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_web_other);

		webView = findViewById(R.id.web_activity_webview_other);
		webView.setActivity(this);

		// With no extras, url stays null and loadUrl receives null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url");
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setTextZoom(100);
		webView.getSettings().setSavePassword(false);
		// On API 21 and up, HTTP content may load inside HTTPS pages here.
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back goes to the previous page only while history exists and the current page is not the
		// start URL; otherwise the activity handles back itself.
		if (webView.canGoBack() && !webView.getUrl().equals(url)) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing true also deletes the cached files on disk, not just in-memory entries.
		webView.clearCache(true);
	}
}
