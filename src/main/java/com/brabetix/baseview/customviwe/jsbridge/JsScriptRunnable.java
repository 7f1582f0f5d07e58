/*
 * Runs on the WebView's thread after JsBridge.evaluateJs posts it, and loads a javascript: URL
 * that calls the page function with the given argument.
 */
package com.brabetix.baseview.customviwe.jsbridge;

import com.brabetix.baseview.core.AppLog;

/**
 * 
 * JsScriptRunnable 在WebView中执行js函数
 */
final class JsScriptRunnable implements Runnable {
	private String functionName; // 调用的js函数名，不能为空
	private String argument; // 参数
	private JsBridge bridge;

	JsScriptRunnable(JsBridge jsBridge, String functionName, String argument) {
		this.bridge = jsBridge;
		this.functionName = functionName;
		this.argument = argument;
	}

	@Override
	public final void run() {
		// The argument is inserted as raw script, so cb with {"a":1} gives javascript:cb({"a":1}).
		String url = "javascript:" + functionName + "(" + argument + ")";// 函数名+(参数)
		AppLog.debug(bridge.tag, "url=" + url);
		bridge.webView.getSettings().setSavePassword(false);
		bridge.webView.loadUrl(url);
	}
}
