/*
 * Opens the account opening page in the web screen, with the open-card address as the url extra. A
 * bundle carries the user's HCE and account institution and merchant ids, city code and name,
 * phone, user id and account token.
 */
package com.brabetix.baseview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brabetix.baseview.core.AppConfig;

/**
 * 携带用户参数打开网页的点击监听器
 */
final class HceOpenAccountClickListener implements View.OnClickListener {

    private HceOpenActivity2 activity;

    HceOpenAccountClickListener(HceOpenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(activity, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("INSTID_HCE", activity.instIdHce);
        bundle.putString("MCHNTID_HCE", activity.mchntIdHce);
        bundle.putString("INSTID_Account", activity.instIdAccount);
        bundle.putString("MCHNTID_Account", activity.mchntIdAccount);
        bundle.putString("locationCitycode", activity.locationCitycode);
        bundle.putString("locationCityname", activity.locationCityname);
        bundle.putString("phone", activity.phone);
        bundle.putString("userid", activity.userId);
        bundle.putString("accountToken", activity.accountToken);
        // This listener always sends type as "1".
        bundle.putString("type", "1");
        // The url is set on the intent directly, and putExtras then merges the bundle in. The
        // bundle has no url key, so it does not overwrite the url.
        i.putExtra("url", AppConfig.getOpenCardUrl());
        i.putExtras(bundle);
        activity.startActivity(i);
    }
}
