/*
 * Bridge from the web page's check-default request to the web activity. It asks whether
 * HceService, named by its canonical class name, is the default payment service.
 */
package com.brabetix.baseview.activity;

import com.brabetix.baseview.service.HceService;
import com.brabetix.baseview.galnelin.JavaSctiptMethods;

/**
 * 校验默认APP监听器
 *
 */
final class WebCheckDefaultAppListener implements JavaSctiptMethods.CheckDefaultAPPListener {

    private WebActivity activity;

    WebCheckDefaultAppListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void checkDefault() {
        WebActivity.checkDefaultPaymentService(activity, HceService.class.getCanonicalName());
    }
}
