/*
 * Shows the installed version name, prefixed with V, under a fixed toolbar title. It asks Bugly's
 * Beta module to check for an upgrade each time the screen opens, and the toolbar back icon closes
 * it.
 */
package com.welrator.wftong.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.tencent.bugly.beta.Beta;

public class VersionActivity extends BaseActivity {

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.tv_version_name)
    TextView tvVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        tvToolbarTitle.setText("当前版本");
        //检查更新
        Beta.checkUpgrade();
        // 1、获取PackageManager
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        // Looks up this app's own package with no flags, so a versionName of 1.2.0 shows as
        // V1.2.0. If the lookup fails, the stack trace is printed and the text keeps its layout
        // value.
        try {
            // 2、通过PackageManager的getPackageInfo()方法获取PackageInfo
            info = manager.getPackageInfo(this.getPackageName(), 0);
            // 3、通过PackageInfo的versionName获取版本名称
            tvVersionName.setText("V" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.img_toolbar_left)
    public void onViewClicked() {
        finish();
    }
}
