/*
 * Shows the ride-code agreement, loaded from a bundled HTML asset, and lets the user apply for the
 * ride code. The checkbox state decides whether the agree button is enabled. Pressing agree shows
 * a loading dialog and posts the stored phone number to the server. Status 0 opens
 * OpenedCodeRideActivity and closes this screen, status 000000 calls tokenFailed, and anything
 * else shows a failure toast.
 */
package com.welrator.wftong.activity.codeRide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.SharedUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class CodeProtocolActivity extends BaseActivity {

    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.web_code_protocol)
    WebView webCodeProtocol;
    @BindView(R.id.checkbox_code_protocol)
    CheckBox checkboxCodeProtocol;
    @BindView(R.id.btn_agree_code_protocol)
    Button btnAgreeCodeProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_protocol);
        ButterKnife.bind(this);
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        tvToolbarTitle.setText("扫码乘车协议");
        webCodeProtocol.loadUrl("file:///android_asset/code_protocol.html");
    }

    /**
     * One handler serves all three bound views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.img_toolbar_left, R.id.btn_agree_code_protocol, R.id.checkbox_code_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
            case R.id.btn_agree_code_protocol:
                // The dialog opened here is hidden in every outcome of openCode except status 0,
                // where this activity finishes instead.
                showDialog("");
                openCode();
                break;
            case R.id.checkbox_code_protocol:
                // Copies the checkbox state to the agree button on each click, so unchecking
                // disables it again.
                btnAgreeCodeProtocol.setEnabled(checkboxCodeProtocol.isChecked());
                break;
        }
    }


    /**
     * 开通乘车码申请
     */
    private void openCode() {
        HashMap<String, String> map = new HashMap<>();
        // Sends a single form field, phone, taken from SharedUtils.
        map.put("phone", SharedUtils.getPhone(this));
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:28080/busqrcode/qr/userOpenBusQrCode", map, new NetCallBack() {
            @Override
            public void successCallBack(String responseStr) {
                CommonBackJson<String> commonBackJson = new Gson().fromJson(responseStr,new TypeToken<CommonBackJson<String>>(){}.getType());
                // Statuses 0 and 000000 both pass this check and are then separated, with 000000
                // going to tokenFailed and 0 counting as opened. A null parse result or any other
                // status leads to the failure toast, whose message part is empty when nothing was
                // parsed.
                if (commonBackJson!=null&&(commonBackJson.getStatus().equals("0")||commonBackJson.getStatus().equals("000000"))){
                    if (commonBackJson.getStatus().equals("000000")) {
                        hideDialog();
                        tokenFailed();
                    }else{
                        startActivity(new Intent(CodeProtocolActivity.this, OpenedCodeRideActivity.class));
                        finish();

                    }
                }else {
                    hideDialog();
                    ToastUtils.showToast(CodeProtocolActivity.this,"开通失败"+(commonBackJson==null?"":commonBackJson.getMessage()));
                }
            }

            @Override
            public void failedCallBack(String errorMsg, int errorType) {
                // Network failures only close the dialog; no message is shown and the user stays
                // on this screen.
                hideDialog();
            }
        });
    }

}
