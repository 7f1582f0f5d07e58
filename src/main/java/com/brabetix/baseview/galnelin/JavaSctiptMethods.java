package com.brabetix.baseview.galnelin;

import android.app.Activity;
import android.webkit.WebView;

import com.brabetix.baseview.customviwe.jsbridge.JsBridge;
import com.brabetix.baseview.module.UserInfoUtil;

/**
 * The bridge of one WebActivity page: JsBridge's answers plus what the page asks of the activity (check
 * the default payment app, quit the module) and the answers that come back later (default app, payment
 * result), sent to the callback of the page's request.
 */
public class JavaSctiptMethods extends JsBridge {

    public interface CheckDefaultAPPListener {
        void checkDefault();
    }

    public interface QuitListener {
        void quitAll();
    }

    final Activity activity;
    UserInfoUtil userInfoUtil;
    CheckDefaultAPPListener listener;
    QuitListener quitListener;
    /** The page's last check-default-app request, answered by isDefaultApp. */
    String checkDefaultRequest;
    /** The page's last attach (payment) request, answered by wechatePayBack. */
    String attachRequest;

    public JavaSctiptMethods(Activity activity, WebView webView) {
        super(activity, webView);
        this.activity = activity;
    }

    public void setUserInfoUtil(UserInfoUtil userInfoUtil) {
        this.userInfoUtil = userInfoUtil;
    }

    public void setListener(CheckDefaultAPPListener listener) {
        this.listener = listener;
    }

    public void setQuitListener(QuitListener quitListener) {
        this.quitListener = quitListener;
    }

    public void isDefaultApp(boolean isDefault) {
        sendFlagState(checkDefaultRequest, isDefault);
    }

    /** The payment app's result: 101 paid, 102 not paid. */
    public void wechatePayBack(int state) {
        sendStateCode(attachRequest, state);
    }
}
