/*
 * Bridge from the web page's quit-all request that makes the web activity leave HCE through
 * launchOutHce.
 */
package com.brabetix.baseview.activity;

import com.brabetix.baseview.galnelin.JavaSctiptMethods;

/**
 * 退出监听器
 *
 */
final class WebQuitListener implements JavaSctiptMethods.QuitListener {

    private WebActivity activity;

    WebQuitListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void quitAll() {
        activity.launchOutHce();
    }
}
