/*
 * Shows a QR code at full screen brightness and replaces it as each code expires. getCode takes
 * the head of the shared BaseApplication.codeInfos list, renders its encoded value as a 600 by 600
 * bitmap, removes it and schedules handler message 0 for its valid time. When that list is empty,
 * getNetCode fetches a new batch, shows the first entry the same way and stores the rest back in
 * codeInfos. Message 0 calls getCode again, so each expiry moves on to the next cached code.
 * Tapping the code also moves on, and message 1 unlocks taps five seconds later.
 */
package com.welrator.wftong.activity.codeRide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.base.BaseApplication;
import com.welrator.wftong.constant.Constant;
import com.welrator.wftong.model.CodeList;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.QRCodeUtil;
import com.welrator.wftong.utils.SharedUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GetCodeActivity extends BaseActivity {
    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.img_qr_code)
    ImageView imgQrCode;

    /**
     * Holds the most recently rendered QR image; each new code replaces it.
     */
    Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_code);
        ButterKnife.bind(this);
        tvToolbarTitle.setText("扫码乘车");
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        getCode();
    }

    public void getCode(){
        // Codes are used from the front of the list. The list is reached through the class, so
        // codes left over outlive this activity and are used first next time.
        if(BaseApplication.codeInfos.size()>0){
            // Removing any pending expiry first keeps only one timer alive, so a tap followed by
            // the old timer does not skip a code.
            handler.removeMessages(0);
            // The delay is the code's valid time minus now. For example, a stamp 30000 ms ahead
            // fires after 30000 ms. A time already past gives a negative delay, which Handler
            // treats as zero, so the next code appears at once.
            handler.sendEmptyMessageDelayed(0, CommUtils.dateToStamp(BaseApplication.codeInfos.get(0).getValidTime())-new Date().getTime());
            setLight(255);
            bitmap=QRCodeUtil.createQRImage(BaseApplication.codeInfos.get(0).getQrcodeEnc(),600,600);
            imgQrCode.setImageBitmap(bitmap);
            // Removing the entry after it is shown makes the next getCode call move on to the
            // following code.
            BaseApplication.codeInfos.remove(0);
        }else {
            getNetCode();
        }
    }


    // 0: current code expired, show the next one; 1: re-enable clicking the code
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getCode();
                    break;
                case 1:
                    imgQrCode.setEnabled(true);
                    break;
            }
        }
    };
    @OnClick({ R.id.img_qr_code, R.id.img_toolbar_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_qr_code:
                // Message 1 re-enables the image after 5000 ms; disabling it now ignores further
                // taps in that window.
                handler.sendEmptyMessageDelayed(1, 5000);
                imgQrCode.setEnabled(false);
                getCode();
                break;
                case R.id.img_toolbar_left:
                finish();
                break;
        }
    }



    private void setLight(int val){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Maps 0 to 255 onto the window's 0.0 to 1.0 brightness override: 255 gives 1.0 and 128
        // gives about 0.502.
        params.screenBrightness = val * (1f / 255f);
        getWindow().setAttributes(params);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending expiry so getCode does not run after the activity is destroyed.
        handler.removeMessages(0);
    }



    public void getNetCode(){
        Map<String, String> param = new HashMap<>();

        String userId = SharedUtils.getUserId(this);
        String phone = SharedUtils.getPhone(this);

        // Captured once, so the value fed into the MAC and the value sent as the timestamp field
        // are the same.
        long timestamp = System.currentTimeMillis();

        param.put("mobileNo", phone);

        // attachStr is a MAC over user id, phone and timestamp, joined in that order and keyed
        // with Constant.QRCODE_KEY.
        param.put("attachStr", CommUtils.calculateMac(userId + phone + timestamp, Constant.QRCODE_KEY));
        param.put("timestamp", timestamp+"");

        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:28080/busqrcode/qr/serverAuthReq", param, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                hideDialog();
                Gson gson = new Gson();
                CommonBackJson<CodeList> commonBackJson = gson.fromJson(result,
                        new TypeToken<CommonBackJson<CodeList>>() {
                        }.getType());
                // Status "0" is handled as success, "000000" goes to tokenFailed, and any other
                // status shows the server's message.
                if(commonBackJson.getStatus().equals("0")){
                    CodeList codelist = commonBackJson.getObj();
                    handler.removeMessages(0);
                    // Handles the first returned code the same way as getCode's cached path. The
                    // remaining entries then become the new cache, so later expiries need no
                    // request.
                    handler.sendEmptyMessageDelayed(0, CommUtils.dateToStamp(codelist.getDataList().get(0).getValidTime())-new Date().getTime());
                    setLight(255);
                    bitmap=QRCodeUtil.createQRImage(codelist.getDataList().get(0).getQrcodeEnc(),600,600);
                    imgQrCode.setImageBitmap(bitmap);
                    codelist.getDataList().remove(0);
                    BaseApplication.codeInfos=codelist.getDataList();
                }else if(commonBackJson.getStatus().equals("000000")){
                    tokenFailed();
                }else {
                    ToastUtils.showToast(GetCodeActivity.this, commonBackJson.getMessage());
                }

            }

            @Override
            public void failedCallBack(String result, int responseCode) {
                hideDialog();
                ToastUtils.showToast(GetCodeActivity.this, result);
            }
        });

    }
}
