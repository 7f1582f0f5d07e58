/*
 * Shows the signed-in user's profile page. onCreateView inflates the layout, binds views and click
 * handlers through ButterKnife, then fills the ID label from stored preferences. onViewClicked
 * dispatches taps on the menu rows by view id to open agreement, order, password or version
 * screens, or to ask for logout confirmation. A confirmed logout clears stored data, opens the
 * login screen and finishes the host activity. logoutHce builds an account description from stored
 * values and asks the HCE API to clean the card, reporting results only to the log.
 */
package com.welrator.wftong.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.activity.ChangePwdActivity;
import com.welrator.wftong.activity.LoginActivity;
import com.welrator.wftong.activity.MeWebviewActivity;
import com.welrator.wftong.activity.MyOrderActivity;
import com.welrator.wftong.activity.VersionActivity;
import com.welrator.wftong.constant.IP;
import com.welrator.wftong.dialog.BaseAlertDialog;
import com.welrator.wftong.utils.SharedUtils;
import com.brabetix.baseview.galnelin.FenvoVioInfo;
import com.brabetix.baseview.galnelin.GalnelinHceApiFactory;
import com.brabetix.baseview.galnelin.GalnelinHceCallBack;

public class MineFragment extends Fragment {


    @BindView(R.id.tv_my_id)
    TextView tvMyId;
    /**
     * Kept as a field so the dialog's submit listener, created before the dialog object exists,
     * can still dismiss it.
     */
    Dialog logoutDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        // Binding must come before initData, since initData writes into tvMyId, which stays null
        // until bind assigns it.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        String phone = SharedUtils.getPhone(getContext());
        // The label is "ID:" followed by the stored phone string; for example, a stored value of
        // 12345 shows "ID:12345".
        tvMyId.setText("ID:"+phone);

    }

    /**
     * 退出登录
     */
    private void showNormalDialog() {
        logoutDialog = new BaseAlertDialog(getContext(), "是否退出登录？", new BaseAlertDialog.OnSubmitListener() {
            @Override
            public void onSubmit() {
                // Stored data is cleared before the login screen starts, and finish removes the
                // current activity so Back does not return to the signed-in pages.
                SharedUtils.clearData(getActivity());
                logoutDialog.dismiss();
                startActivity(new Intent(getContext(),LoginActivity.class));
                getActivity().finish();
            }
        });
        logoutDialog.show();
    }

    /**
     * 移除hce卡
     */
    private void logoutHce() {
        // Reads HomeFragment's static field, so the call uses whatever city code that field holds
        // at this moment.
        String locationCitycode = HomeFragment.locationCitycode;
        String accountPhone = SharedUtils.getPhone(getContext()); //手机号码
        String userId = SharedUtils.getUserId(getContext());//用户id
        FenvoVioInfo fenvoVioInfo = new FenvoVioInfo();
        fenvoVioInfo.setOpenid(userId);//用户openid
        fenvoVioInfo.setAccountPhone(accountPhone);//手机号码
        fenvoVioInfo.setLocationCitycode(locationCitycode);//城市编码
        fenvoVioInfo.setInstidHce("YOUR_INSTID_HCE");//hce机构id
        fenvoVioInfo.setMchtinHce("YOUR_MCHTIN_HCE");//hce商户号
        // Both callbacks call the base implementation first and then only log; nothing here
        // updates the UI or stored data after the clean request.
        GalnelinHceApiFactory.getInstance(getContext()).cleanCard(getContext(), fenvoVioInfo, new GalnelinHceCallBack(getContext()) {
            @Override
            public void onCode(String code, String msg) {
                super.onCode(code, msg);
                Log.e("退出错误", code + " -- " + msg);
            }

            @Override
            public void onComplete(Object obj) {
                super.onComplete(obj);
                Log.e("退出完成", obj.toString());
            }
        });
    }

    /**
     * These seven ids must match the rows wired in the binding class; a tap on any of them arrives
     * here with that view, and its id selects the case.
     */
    @OnClick({R.id.ll_user_agree_two, R.id.ll_my_order, R.id.ll_change_pwd, R.id.ll_my_about, R.id.ll_my_version, R.id.ll_my_logout, R.id.ll_user_agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_user_agree_two:
                // Both agreement rows open the same web view screen and differ only in the URL
                // passed under the "url" extra.
                startActivity(new Intent(getActivity(), MeWebviewActivity.class).putExtra("url", IP.UserAgreement2));
                break;
            case R.id.ll_user_agree:
                startActivity(new Intent(getActivity(), MeWebviewActivity.class).putExtra("url", IP.UserAgreement));
                break;
            case R.id.ll_my_order:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.ll_change_pwd:
                startActivity(new Intent(getActivity(), ChangePwdActivity.class));
                break;
            case R.id.ll_my_about:
                break;
            case R.id.ll_my_version:
                startActivity(new Intent(getActivity(), VersionActivity.class));
                break;
            case R.id.ll_my_logout:
                showNormalDialog();
                break;

        }
    }
}
