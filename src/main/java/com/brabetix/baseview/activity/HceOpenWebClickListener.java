package com.brabetix.baseview.activity;

import android.content.Intent;
import android.view.View;

import com.brabetix.baseview.core.AppConfig;

/**
 * 打开网页的点击监听器
 */
final class HceOpenWebClickListener implements View.OnClickListener {

    private HceOpenActivity2 activity;

    HceOpenWebClickListener(HceOpenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(activity, WebActivity.class);
        // The agreement page's address goes in as the url extra, beside the user's ids under the
        // keys chosen by getHceBundle.
        i.putExtras(activity.getHceBundle(AppConfig.getAgreementUrl()));
        activity.startActivity(i);
    }
}
