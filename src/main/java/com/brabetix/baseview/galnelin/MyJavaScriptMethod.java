package com.brabetix.baseview.galnelin;

import android.webkit.JavascriptInterface;

import com.galnelin.hce.sdk.galnelin.HceSdkApi;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;

/**
 * The object WebActivity's pages call as "jsInterface". Each call takes the page's request JSON (with
 * its callback name) and hands it to the page's bridge.
 */
public class MyJavaScriptMethod {
    private JavaSctiptMethods methods;

    public MyJavaScriptMethod(JavaSctiptMethods methods) {
        this.methods = methods;
    }

    private HceSdkApi sdk() {
        return HceSdkFactory.getInstance(methods.activity);
    }

    /** Forwards the page's signed request to the HCE server through the SDK. */
    @JavascriptInterface
    public void httpPost(String request) {
        methods.forwardHttpPost(new String[]{request}, sdk(), methods.activity);
    }

    @JavascriptInterface
    public void getEquipmentInfo(String request) {
        methods.sendEquipmentInfo(request, methods.userInfoUtil, sdk());
    }

    /** The card of the page's user: state, balance and number. */
    @JavascriptInterface
    public void getCardInfo(String request) {
        methods.sendCardInfo(request, methods.userInfoUtil.getUserid(), sdk());
    }

    @JavascriptInterface
    public void hasFeatureNfc(String request) {
        methods.sendNfcStatus(request, methods.activity);
    }

    /** Starts the payment app for the page's order; its result comes back through wechatePayBack too. */
    @JavascriptInterface
    public void sendAttach(String request) {
        methods.attachRequest = request;
        methods.sendAttachInfo(request);
    }

    @JavascriptInterface
    public void checkDefaultApp(String request) {
        methods.checkDefaultRequest = request;
        if (methods.listener != null) {
            methods.listener.checkDefault();
        }
    }

    @JavascriptInterface
    public void quit() {
        if (methods.quitListener != null) {
            methods.quitListener.quitAll();
        }
    }
}
