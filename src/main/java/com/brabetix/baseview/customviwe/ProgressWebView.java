/*
 * Extends WebView and overlays its own horizontal progress bar at the top of the content. The bar
 * is driven by the chrome client's progress callbacks and moved to the visible top edge as the
 * page scrolls. A failed load is replaced by an inline error page. tel: links go to the system
 * dialer through the Activity given by setActivity, which must be set before such a link is
 * followed.
 */
package com.brabetix.baseview.customviwe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {

    /**
     * Created in the constructor and added as a child view, so it is set before any client
     * callback runs.
     */
    private ProgressBar progressBar;
    private Activity activity;

    public ProgressWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        progressBar = new ProgressBar(context, null ,android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params give a width of -1 (match parent) and a height of 12 px at x 0, y
        // 0. onScrollChanged later moves x and y.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, 12, 0, 0));
        addView(progressBar);
        setWebViewClient(new ProgressWebViewClient());
        setWebChromeClient(new ProgressChromeClient());
    }

    public final void setActivity(Activity activity) {
        this.activity =activity;
    }

    public final class ProgressWebViewClient extends WebViewClient
    {

        @Override
        public final void onReceivedError(WebView view, int errorCode,  String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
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
            view.loadDataWithBaseURL(null,errorstr,"text/html","UTF-8",null);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url){
            // tel: links open the dialer with the number filled in. Any other URL is loaded into
            // this same view.
            if( url.startsWith("tel:") ) {
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                activity.startActivity(i);
                return true;
            }
            view.loadUrl(url);
            return false;
        }

    }

    public final class ProgressChromeClient extends WebChromeClient
    {
        @Override
        public final void onProgressChanged(WebView view, int newProgress)
        {
            // At 100 the bar hides. Any lower value shows the bar again if it was hidden and sets
            // its level, so 40 fills 40 of the bar's default maximum of 100.
            if (newProgress == 100)
            {
                progressBar.setVisibility(View.GONE);
            }
            else
            {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moving the bar to the new scroll offset (l, t) keeps it pinned to the visible top-left
        // while the content scrolls beneath it.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar
                .getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }
}
