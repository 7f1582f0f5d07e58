/*
 * Screen for changing the user's password. The button handler reads the three fields and checks
 * them in a fixed order, and only then posts the old and new password to the modifyPwd endpoint. A
 * loading dialog opened before the request is closed in both callbacks. A response code of "1"
 * shows success and closes the screen; any other code shows the server's message.
 */
package com.welrator.wftong.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.model.BaseResponse;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends BaseActivity {
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.et_old_psw)
    EditText etOldPsw;
    @BindView(R.id.et_new_psw)
    EditText etNewPsw;
    @BindView(R.id.et_new_psw2)
    EditText etNewPsw2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        ButterKnife.bind(this);
        tvToolbarTitle.setText("修改密码");
    }

    @OnClick({R.id.img_toolbar_left, R.id.btn_change_psw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
            case R.id.btn_change_psw:
               String  oldPsw = CommUtils.getTextViewContent(etOldPsw);
               String newPsw = CommUtils.getTextViewContent(etNewPsw);
               String  newPsw2 = CommUtils.getTextViewContent(etNewPsw2);
                // Checks run top to bottom and stop at the first failure, so only one toast
                // appears. Length is checked only after both new entries match: "abc12" typed
                // twice passes the match but fails the six-character minimum.
                if (TextUtils.isEmpty(oldPsw))
                    ToastUtils.showToast(this,"请输入原密码");
                else if (TextUtils.isEmpty(newPsw))
                    ToastUtils.showToast(this,"请输入新密码");
                else if (TextUtils.isEmpty(newPsw2))
                    ToastUtils.showToast(this,"请再次输入新密码");
                else if (!newPsw.equals(newPsw2))
                    ToastUtils.showToast(this,"请确保两次新密码相同");
                else if (newPsw.length()<6)
                    ToastUtils.showToast(this,"请输入不少于6位新密码");
                else {
                    // The dialog is dismissed in whichever changePwd callback fires.
                    showDialog("");
                    changePwd(oldPsw,newPsw);
                }


                break;
        }
    }

    private void changePwd(String oldPwd,String newPwd) {
        Map<String, String> nodeMap = new HashMap<String, String>();
        // The new password goes under "nPwd" and the old one under "Pwd".
        nodeMap.put("nPwd",newPwd);
        nodeMap.put("Pwd",oldPwd);
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/bsit_app/api/userInfo/modifyPwd", nodeMap, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                hideDialog();
                BaseResponse baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse>() {}.getType());
                // Only code "1" counts as success; any other code shows the server's message and
                // keeps the screen open for another try.
                if (baseResponse.getCode().equals("1")){
                    ToastUtils.showToast(ChangePwdActivity.this,"修改成功");
                    finish();
                }else {
                    ToastUtils.showToast(ChangePwdActivity.this,baseResponse.getMessage());
                }
            }

            @Override
            public void failedCallBack(final String error, int statusCode) {
                hideDialog();
                // The error text from the network helper is shown unchanged.
                ToastUtils.showToast(ChangePwdActivity.this,error);
            }
        });
    }
}
