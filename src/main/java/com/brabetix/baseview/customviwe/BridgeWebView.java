/*
 * Extends WebView: it installs its own page and chrome clients, shows a supplied progress bar
 * while a page loads, and replaces a failed load with an inline error page. Links are routed in
 * shouldOverrideUrlLoading. tel: links go to the system dialer. Other links load in this view only
 * when their host matches the fixed allowlist, and all other links are dropped.
 * setActivityAndProgressBar must run before the first load, because the client callbacks use both
 * fields directly. Only the two attribute constructors install the clients and the cache mode.
 */
package com.brabetix.baseview.customviwe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 主要完成几个功能：1、保存编辑框的密码为false，2、跟踪小看示图的显示和隐藏，3、页面添加访问白名单，4、拦截拨号函数，直接让系统自身处理
 */
public class BridgeWebView extends WebView {

    /**
     * Set through setActivityAndProgressBar and used to start the dialer for tel: links.
     */
    private Activity activity;
    /**
     * Host allowlist for in-view navigation. The entries are lower-case so they can be compared
     * with the lower-cased host in matchesHost.
     */
    private String[] allowedHosts =new String[]{"m.transitcard.example", "pay.transitcard.example", "web.transitcard.example","hce.transitcard.example"};


    public final class BridgeWebViewClient extends WebViewClient
    {
        @Override
        public final void onReceivedError(WebView view, int errorCode,  String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the progress bar and stops the load before the content is replaced with the
            // error page below.
            progressBar.setVisibility(View.GONE);
            view.stopLoading();
            view.clearView();
            //加载失败提示页面
            String errorstr ="<HTML><head>\n" +
                    " <meta charset=\"UTF-8\">\n" +
                    " <meta name=\"viewport\"\n" +
                    " content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">\n" +
                    " <title>error</title>\n" +
                    " <style>\n" +
                    "\t*{margin:0;padding:0;}\n" +
                    "\t#tip{width:100%;height:30px;text-align:center;position:absolute;top:50%;margin-top:-15px;}\n" +
                    " </style>\n" +
                    "</head><body bgcolor=#fefefe><section id=\"tip\" class=\"notop\">\n" +
                    "<p style=\"color:#888888;font-size:18px;\">加载失败，请检查网络\n" +
                    " </p></section></body></html>";
            // With a null base URL the error markup loads under about:blank.
            view.loadDataWithBaseURL(null,errorstr,"text/html","UTF-8",null);
        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误交由默认处理（取消加载）
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url){
                // An empty URL falls through to return false, so the WebView loads it itself.
                // Every non-empty URL is handled here and returns true.
                if (!TextUtils.isEmpty(url))
                {
                    try
                    {
                        Map<String, String> extraHeaders = new HashMap<String, String>();

                        // On releases 4.4.3 and 4.4.4 the header key is written with a trailing
                        // space, and elsewhere the plain key is used. In both cases the value is
                        // the view's original URL.
                        if("4.4.3".equals(Build.VERSION.RELEASE) ||"4.4.4".equals(Build.VERSION.RELEASE)){
                            extraHeaders.put("Referer ",   view.getOriginalUrl());
                        }else {
                            extraHeaders.put("Referer",    view.getOriginalUrl());
                        }
                        // Parsed before the tel: check. For a tel: URL, which is opaque, the host
                        // is null and is not used.
                        String host =  Uri.parse(url).getHost();
                        if( url.startsWith("tel:") ) {
                            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            // Clearing the component leaves the dial intent implicit, so the
                            // system picks the dialer.
                            i.setComponent(null);
                            activity.startActivity(i);
                            return true;
                        }
                        boolean allowed = false;
                        // A null host makes matchesHost throw. The catch leaves allowed false, so
                        // the URL is dropped.
                        try {
                            for (String allowedHost : allowedHosts) {
                                allowed = matchesHost(host, allowedHost);
                                if (allowed) {

                                    break;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(allowed) {
                            // Password saving is switched off again before each allowed load.
                            view.getSettings().setSavePassword(false);
                            view.loadUrl(url, extraHeaders);
                            return true;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        return true;
                    }

                    // A host that is not on the allowlist ends here, and returning true without a
                    // load drops the navigation.
                    return true;
                }
            return false;
        }

        @Override
        public final void onPageStarted(WebView webView, String url, Bitmap favicon)
        {
            // Needs setActivityAndProgressBar to have run first, because a null bar throws here.
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView webView, String url)
        {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(webView, url);
        }

    }

    /**
     * Passes progress through without acting on it. The bar is driven by page start and finish
     * instead.
     */
    public final class BridgeChromeClient extends WebChromeClient
    {

        @Override
        public final void onProgressChanged(WebView webView, int newProgress)
        {
            super.onProgressChanged(webView, newProgress);
        }
    }

    /**
     * Matches the host exactly or as a subdomain. For allowedHost pay.transitcard.example, the
     * host X.Pay.transitcard.example lowercases to x.pay.transitcard.example and matches on the
     * dotted suffix. The host xpay.transitcard.example does not match, because the suffix needs a
     * leading dot.
     */
    private static boolean matchesHost(String host, String allowedHost) {
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(allowedHost) || h.endsWith("." + allowedHost);
    }

    private ProgressBar progressBar ;
    /**
     * Must be called before the first load, since the client callbacks use both fields without
     * null checks.
     */
    public final void setActivityAndProgressBar(Activity activity, ProgressBar progressBar) {
        this.activity =activity;
        this.progressBar =progressBar;
    }

    /**
     * Unlike the two attribute constructors, this one installs no clients and sets no cache mode.
     */
    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        initWebViewSettings();
    }
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }


    private void initWebViewSettings() {
        this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.setWebViewClient(new BridgeWebViewClient());
        this.setWebChromeClient(new BridgeChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

}
