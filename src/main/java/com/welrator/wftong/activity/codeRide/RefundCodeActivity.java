/*
 * Lets the user apply to close the ride-code account and get a refund. The confirm button
 * validates the name and phone inputs, shows a progress dialog and posts both values to the
 * account-cancel service. A "0" reply shows a refund notice dialog, "000000" goes to tokenFailed,
 * and any other status toasts the server's message.
 */
package com.welrator.wftong.activity.codeRide;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.dialog.BaseAlertDialog;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class RefundCodeActivity extends BaseActivity {

    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_refund_name)
    EditText etRefundName;
    @BindView(R.id.et_refund_phone)
    EditText etRefundPhone;

    /**
     * Notice shown after a successful cancel request; built on first use and reused afterwards.
     */
    BaseAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_code);
        ButterKnife.bind(this);
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        tvToolbarTitle.setText("销户退款");
    }

    @OnClick({R.id.img_toolbar_left, R.id.btn_close_code_ride_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
            case R.id.btn_close_code_ride_confirm:
                refund();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast: empty name,
     * empty phone, then CommUtils.isMobile. Both values are trimmed first, so input made only of
     * spaces counts as empty.
     */
    private void refund() {
        String realName = etRefundName.getText().toString().trim();
        String refundPhone = etRefundPhone.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showToast(this, "请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(refundPhone)) {
            ToastUtils.showToast(this, "请输入手机号");
            return;
        }
        if (!CommUtils.isMobile(refundPhone)) {
            ToastUtils.showToast(this, "请输入有效的手机号");
            return;
        }
        // The progress dialog is shown only once the input is valid; both callbacks of closeCode
        // hide it.
        showDialog("");
        closeCode(realName,refundPhone);
    }

    /**
     * Sends only the real name and the phone. The reply is read as CommonBackJson<String>, and
     * only its status and message are used.
     */
    private void closeCode(String realName,String refundPhone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("realName",realName);
        params.put("phone",refundPhone);
        OkHttpHelper.getInstance().post(RefundCodeActivity.this, "https://203.0.113.10:28080/busqrcode/qr/accountCancel", params, new NetCallBack() {
            @Override
            public void successCallBack(String json) {
                hideDialog();
                CommonBackJson<String> back = new Gson().fromJson(json, new TypeToken<CommonBackJson<String>>() {
                }.getType());
                if (back.getStatus().equals("0")) {
                    showDialog();
                } else if (back.getStatus().equals("000000")) {
                    tokenFailed();
                } else {
                    ToastUtils.showToast(RefundCodeActivity.this, back.getMessage());
                }
            }

            @Override
            public void failedCallBack(String erro, int errorType) {
                hideDialog();
            }
        });
    }

    /**
     * The submit listener does nothing, so confirming neither leaves this screen nor sends
     * anything further.
     */
    private void showDialog(){
        if(dialog == null){
            dialog = new BaseAlertDialog(this, "温馨提示", "申请已提交，系统会在3-10个工作日将退款退至您指定账户，请注意查收。", new BaseAlertDialog.OnSubmitListener() {
                @Override
                public void onSubmit() {

                }
            });
        }
        dialog.show();
    }
}
