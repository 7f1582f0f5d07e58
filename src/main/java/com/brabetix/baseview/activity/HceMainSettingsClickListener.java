/*
 * Click handler that starts the device's system Settings screen with the standard
 * Settings.ACTION_SETTINGS intent. It passes no extras and does not wait for a result.
 */
package com.brabetix.baseview.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * 设置点击监听器
 *
 */
final class HceMainSettingsClickListener implements View.OnClickListener {

    private HceMainActivity activity;

    HceMainSettingsClickListener(HceMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
    }
}
