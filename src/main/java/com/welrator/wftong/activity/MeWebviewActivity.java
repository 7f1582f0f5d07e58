/*
 * Shows a web page whose address arrives as the "url" intent extra. onCreate binds views, reads
 * the extra, sets the toolbar from it and then loads the page, so the extra must be read before
 * initHeard and initWebSetting run. Tapping the toolbar's left image closes the screen.
 */
package com.welrator.wftong.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.constant.IP;
import com.welrator.wftong.net.OkHttpHelper;

public class MeWebviewActivity extends BaseActivity {

    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.web)
    WebView web;
    /**
     * Raw value of the "url" extra. It is used both for choosing the title and, after conversion,
     * for loading.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_webview_activity);
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("url");
        initHeard();
        initWebSetting();
    }

    private void initHeard() {
        // The title comes from comparing the extra with two IP constants. Any other address leaves
        // the title text unchanged and only sets the colours and icon.
        if (url.equals(IP.UserAgreement)) {
            tvToolbarTitle.setText("用户协议");
        } else if (url.equals(IP.UserAgreement2)) {
            tvToolbarTitle.setText("隐私政策");
        }
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
    }

    @OnClick(R.id.img_toolbar_left)
    public void onViewClicked(View view) {
        // Only one view is bound to this handler, so the id check always matches here.
        if (view.getId() == R.id.img_toolbar_left) {
            finish();
        }
    }

    private void initWebSetting() {
        WebSettings settings = web.getSettings();
        // JavaScript is enabled so that pages relying on scripts render. Built-in zoom lets the
        // user pinch-zoom long agreement text.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // The page loaded is OkHttpHelper.serverUrl(url), not the raw extra, while the title check
        // above compares the raw extra.
        web.loadUrl(OkHttpHelper.serverUrl(url));
    }
}
