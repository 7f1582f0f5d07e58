/*
 * Hosts the two-tab main screen, switching a home fragment and a mine fragment in fl_main from a
 * radio group; on Android 6.0 and later it may ask for storage and location permissions. onCreate
 * binds views and shows the home fragment. It then registers itself as BaseActivity's agreement
 * listener and, when checkEachSelfPermission returns true, shows the request dialog with code 10.
 * setUserAgree with that code requests the permissions. onNewIntent handles a reused instance: a
 * "logout" tag opens LoginActivity, passing isTokenFailed along, and finishes this screen.
 */
package com.welrator.wftong.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.fragment.HomeFragment;
import com.welrator.wftong.fragment.MineFragment;
import com.welrator.wftong.utils.SharedUtils;
import com.brabetix.baseview.galnelin.FenvoVioInfo;
import com.brabetix.baseview.galnelin.GalnelinHceApiFactory;
import com.brabetix.baseview.galnelin.GalnelinHceCallBack;

public class MainActivity extends BaseActivity implements BaseActivity.UserAgreeActivityListener {

    RadioButton rbMain;
    RadioButton rbMine;
    RadioGroup rgMain;

    HomeFragment homeFragment;
    MineFragment mineFragment;

    /**
     * The same array serves both the check and the request, so a permission added here is covered
     * by both.
     */
    private static final String[] permissionsArray = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initData();
        // Registered before showRequestPermissDialog so the dialog's answer can reach setUserAgree
        // and setUserUnagree.
        setUserAgreeActivityListener(this);

        // Below API 23 permissions are granted at install time, so isAgree stays true and no
        // dialog appears.
        boolean isAgree = true;
        //android 6.0 及以上需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkEachSelfPermission(permissionsArray)) {
                isAgree = false;
            }
        }

        if (!isAgree) {
            showRequestPermissDialog(10);
        }
    }

    /**
     * 同意
     */
    @Override
    public void setUserAgree(int requestCode) {
        // Only 10, the code passed to showRequestPermissDialog in onCreate, triggers the request;
        // the result arrives under request code 1.
        if (requestCode == 10) {
            ActivityCompat.requestPermissions(this, permissionsArray, 1);
        }
    }

    @Override
    public void setUserUnagree(int requestCode) {
    }


    /**
     * Both fragments are created once and kept in fields, so switching tabs re-adds the same
     * instances instead of building new ones.
     */
    private void initData() {
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();

        //添加碎片
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_main, homeFragment).commit();

        //选择
        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // replace removes whatever fragment fl_main holds before adding the chosen one;
                // the checked tab's text turns blue and the other turns light gray.
                switch (checkedId) {
                    case R.id.rb_main:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fl_main, homeFragment).commit();
                        rbMain.setTextColor(getResources().getColor(R.color.blue_text));
                        rbMine.setTextColor(getResources().getColor(R.color.gray_text_light));
                        break;
                    case R.id.rb_mine:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fl_main, mineFragment).commit();
                        rbMine.setTextColor(getResources().getColor(R.color.blue_text));
                        rbMain.setTextColor(getResources().getColor(R.color.gray_text_light));
                        break;
                }
            }
        });
    }

    /**
     * 清除hce
     */
    private void logoutHce() {
        // The city code is read from a static on HomeFragment and the openid from the stored user
        // id; the callback only logs the error code or the completion result.
        String mCitycode = HomeFragment.locationCitycode;
        String mPhone = SharedUtils.getPhone(this);
        String mOpenid = SharedUtils.getUserId(this);
        FenvoVioInfo fenvoVioInfo = new FenvoVioInfo();
        fenvoVioInfo.setOpenid(mOpenid);// 用户openid
        fenvoVioInfo.setAccountPhone(mPhone);// 用户手机号
        fenvoVioInfo.setLocationCitycode(mCitycode); // 城市码

        fenvoVioInfo.setInstidHce("10000033");  // 机构号
        fenvoVioInfo.setMchtinHce("100000310000001");// 商户号

        GalnelinHceApiFactory.getInstance(this).cleanCard(this, fenvoVioInfo, new GalnelinHceCallBack(this) {
            @Override
            public void onCode(String code, String message) {
                super.onCode(code, message);
                Log.e("退出错误", code + " -- " + message);
            }

            @Override
            public void onComplete(Object o) {
                super.onComplete(o);
                Log.e("退出完成", o.toString());
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tag = intent.getStringExtra("tag");
        if ("logout".equals(tag)) {
            //跳到登录界面
            startActivity(new Intent(MainActivity.this, LoginActivity.class)
                    .putExtra("isTokenFailed", intent.getBooleanExtra("isTokenFailed", false)));
            finish();
        }
    }
}
