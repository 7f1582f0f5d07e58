/*
 * Recharge screen that lets the user pick 20, 50, 100 or 200 and pay it through Alipay or WeChat
 * Pay. The amounts offered are limited by the balance passed in the intent, measured against a
 * maximum of 1000. Pressing pay starts a chain: createOrder posts the order, its success calls
 * payOrder with the order number, and payOrder's reply goes to AlipayTask or WXpayTask depending
 * on payStyle. The loading dialog opened by the pay button stays up across this chain and is
 * closed wherever a path ends. A successful payment opens RechargeActivity with isSuccess set.
 */
package com.welrator.wftong.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.model.OrderInfo;
import com.welrator.wftong.model.PayResult;
import com.welrator.wftong.model.WXRespond;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.SharedUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class ChooseMoneyActivity extends BaseActivity {
    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rb_choose_20)
    RadioButton rbChoose20;
    @BindView(R.id.rb_choose_50)
    RadioButton rbChoose50;
    @BindView(R.id.rb_choose_100)
    RadioButton rbChoose100;
    @BindView(R.id.rb_choose_200)
    RadioButton rbChoose200;
    @BindView(R.id.tv_can_recharge_num)
    TextView tvCanRechargeNum;
    @BindView(R.id.rg_choose_money)
    RadioGroup rgChooseMoney;
    @BindView(R.id.check_alipay)
    CheckBox checkAlipay;
    @BindView(R.id.check_wechat)
    CheckBox checkWechat;

    private IWXAPI api;
    /**
     * Stays null when the balance leaves no room for any option, so the pay button then only shows
     * a prompt.
     */
    private String chooseSum;//充值金额
    private String cardId, terminalId;
    /**
     * The intent's balance string is parsed as an integer and multiplied by 0.01; it stays 0 when
     * no balance is passed.
     */
    protected double amount;//当前已充金额
    /**
     * 1 selects Alipay and 2 selects WeChat Pay. It is sent as payType and also decides how
     * payOrder parses the reply.
     */
    protected int payStyle = 1;


    /**
     * Set from a successful order response; only its order number is read here.
     */
    OrderInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_money);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        tvToolbarTitle.setText("充值");
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));

        cardId = getIntent().getStringExtra("cardId");
        terminalId = getIntent().getStringExtra("terminalId");
        String balance = getIntent().getStringExtra("balance");
        //微信支付
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!TextUtils.isEmpty(balance)) {
            // A balance of "95000" gives amount 950.0 and a shown maximum of 1000 - 950 = 50.
            amount = Integer.parseInt(balance) * 0.01;
            tvCanRechargeNum.setText("当前可充值最大金额" + CommUtils.formatFloat(1000 - amount) + "元");
        }
        // Options whose value would exceed the room left are disabled. With amount 950 the >950
        // test fails, the >900 branch disables 100 and 200, and 20 and 50 stay available. Above
        // 980 nothing can be picked and chooseSum stays unset.
        if (amount > 980) {
            rbChoose20.setChecked(false);
            rbChoose20.setEnabled(false);
            rbChoose50.setEnabled(false);
            rbChoose100.setEnabled(false);
            rbChoose200.setEnabled(false);
        } else {
            // 20 is preselected because it is the smallest option and fits whenever amount is 980
            // or less.
            chooseSum = "20";
            rbChoose20.setChecked(true);
            if (amount > 950) {
                rbChoose50.setEnabled(false);
                rbChoose100.setEnabled(false);
                rbChoose200.setEnabled(false);
            } else if (amount > 900) {
                rbChoose100.setEnabled(false);
                rbChoose200.setEnabled(false);
            } else if (amount > 800) {
                rbChoose200.setEnabled(false);
            }
        }
        rgChooseMoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_choose_20:
                        // chooseSum changes only when the reported button is actually checked.
                        if (rbChoose20.isChecked()) {
                            chooseSum = "20";
                        }
                        break;
                    case R.id.rb_choose_50:
                        if (rbChoose50.isChecked()) {
                            chooseSum = "50";
                        }
                        break;
                    case R.id.rb_choose_100:
                        if (rbChoose100.isChecked()) {
                            chooseSum = "100";
                        }
                        break;
                    case R.id.rb_choose_200:
                        if (rbChoose200.isChecked()) {
                            chooseSum = "200";
                        }
                        break;
                }
            }
        });
    }


    /**
     * 生成订单编号
     */
    private void createOrder() {
        Map<String, String> orderMap = new HashMap<String, String>();
        // The sum is sent multiplied by 100: "50" becomes 5000.0, and that text is passed to
        // CommUtils.divide with "1" and 0.
        orderMap.put("amount", CommUtils.divide(String.valueOf(Float.parseFloat(chooseSum)*100), "1", 0));
        orderMap.put("cardId", cardId);
        orderMap.put("showCardId", "");
        orderMap.put("cardCategory", "2");
        orderMap.put("orderSource", "5");
        // Colons are stripped from the terminal id, so "AB:CD" becomes "ABCD".
        orderMap.put("terminalId", terminalId.replace(":", ""));
        orderMap.put("accountType", "");
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:18080/bsit_pay/order/produceNewOrder", orderMap, new NetCallBack() {
            @Override
            public void successCallBack(final String result) {
                Gson gson = new Gson();
                CommonBackJson<OrderInfo> backJson = gson.fromJson(result, new TypeToken<CommonBackJson<OrderInfo>>() {
                }.getType());
                // Status "0" goes straight on to payOrder with the dialog still shown. "000000"
                // goes to tokenFailed, and any other status shows the server's message.
                if (backJson.getStatus().equals("0")) {
                    info = backJson.getObj();
                    payOrder(info.getOrderNo());
                } else if (backJson.getStatus().equals("000000")) {
                    hideDialog();
                    tokenFailed();
                } else {
                    hideDialog();
                    ToastUtils.showToast(ChooseMoneyActivity.this, backJson.getMessage());
                }
            }

            @Override
            public void failedCallBack(final String error, int statusCode) {
                hideDialog();
                ToastUtils.showToast(ChooseMoneyActivity.this, error);
            }
        });

    }

    private void payOrder(String orderNo) {
        Map<String, String> orderMap = new HashMap<String, String>();
        orderMap.put("orderNo", orderNo);
        // payStyle is sent as text, for example "1" for Alipay.
        orderMap.put("payType", payStyle + "");
        // The request also carries the stored user id and token from SharedUtils.
        orderMap.put("userId", SharedUtils.getUserId(this));
        orderMap.put("userToken", SharedUtils.getToken(this));
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:18080/bsit_pay/pay/commonPay", orderMap, new NetCallBack() {
            @Override
            public void successCallBack(final String result) {
                Gson gson = new Gson();
                // The reply is parsed according to payStyle. For Alipay the object is a string
                // handed to AlipayTask; for WeChat it is a WXRespond whose fields feed WXpayTask.
                if (payStyle == 1) {
                    CommonBackJson<String> backJson = gson.fromJson(result, new TypeToken<CommonBackJson<String>>() {
                    }.getType());
                    // A missing reply or any status other than "0" ends the Alipay path with a
                    // failure toast.
                    if (backJson == null || !backJson.getStatus().equals("0")) {
                        hideDialog();
                        ToastUtils.showToast(ChooseMoneyActivity.this, "支付宝支付失败");
                        return;
                    } else if (backJson.getStatus().equals("000000")) {
                        hideDialog();
                        tokenFailed();
                        return;
                    }
                    new AlipayTask().execute(backJson.getObj());
                } else {
                    CommonBackJson<WXRespond> backJson = gson.fromJson(result, new TypeToken<CommonBackJson<WXRespond>>() {
                    }.getType());
                    WXRespond wxRespond = backJson.getObj();
                    // Nonce, prepay id, sign and timestamp must all be present before the token
                    // status is checked or the request is sent.
                    if (wxRespond == null || TextUtils.isEmpty(wxRespond.getNoncestr()) || TextUtils.isEmpty(wxRespond.getPrepayid()) ||
                            TextUtils.isEmpty(wxRespond.getSign()) || TextUtils.isEmpty(wxRespond.getTimestamp())) {
                        ToastUtils.showToast(ChooseMoneyActivity.this, "微信支付失败");
                        hideDialog();
                        return;
                    }
                    if (backJson.getStatus().equals("000000")) {
                        tokenFailed();
                        hideDialog();
                        return;
                    }
                    // Argument order matters: WXpayTask reads prepay id, timestamp, nonce, sign,
                    // app id and partner id from indexes 0 to 5.
                    new WXpayTask().execute(wxRespond.getPrepayid(),wxRespond.getTimestamp(),wxRespond.getNoncestr(),wxRespond.getSign(),wxRespond.getAppid(),wxRespond.getPartnerid());
                }
            }

            @Override
            public void failedCallBack(final String error, int statusCode) {
                hideDialog();
            }
        });
    }

    /**
     * 微信支付
     */
    private class WXpayTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Closes the dialog, builds a PayReq from the positional arguments with the fixed package
         * value "Sign=WXPay" and hands it to the WeChat API. onPostExecute does nothing, so any
         * follow-up depends on the PAY_RESLUT_CODE check in onResume.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            hideDialog();
            if (TextUtils.isEmpty(strings[0]) || TextUtils.isEmpty(strings[1]) || TextUtils.isEmpty(strings[2]) ||
                    TextUtils.isEmpty(strings[3])) {
                ToastUtils.showToast(ChooseMoneyActivity.this, "微信支付失败");
            }
            try {
                if (null == api) {
                    return false;
                }
                final PayReq req = new PayReq();
                req.appId = strings[4];
                req.partnerId = strings[5];
                req.nonceStr = strings[2];
                req.packageValue = "Sign=WXPay";
                req.prepayId = strings[0];
                req.sign = strings[3];
                req.timeStamp = strings[1];
                api.sendReq(req);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    /**
     * 支付宝支付
     */
    private class AlipayTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {

            try {
                PayTask alipay = new PayTask(ChooseMoneyActivity.this);
                // The synchronous Alipay call runs on the background thread. Its result string
                // goes to onPostExecute, or null if the call throws.
                return alipay.pay(strings[0], true);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String payResult) {
            hideDialog();
            PayResult result = new PayResult(payResult);
            // Only status "9000" opens RechargeActivity with isSuccess and closes this screen;
            // "8000" and every other status show the failure toast.
            if (TextUtils.equals(result.getResultStatus(), "8000")) {
                ToastUtils.showToast(ChooseMoneyActivity.this, "支付宝支付失败");
            } else if (TextUtils.equals(result.getResultStatus(), "9000")) {
                startActivity(new Intent(ChooseMoneyActivity.this, RechargeActivity.class).
                        putExtra("isSuccess", true));
                finish();
            } else {
                ToastUtils.showToast(ChooseMoneyActivity.this, "支付宝支付失败");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideDialog();
        // A PAY_RESLUT_CODE of 0 on returning to this screen is treated as a finished payment.
        // Resetting it to -1 first stops a later resume from opening the success screen again.
        if (PAY_RESLUT_CODE == 0) {
            PAY_RESLUT_CODE = -1;
            startActivity(new Intent(ChooseMoneyActivity.this, RechargeActivity.class).
                    putExtra("isSuccess", true));
            finish();
        }
    }

    @OnClick({R.id.img_toolbar_left, R.id.ll_alipay, R.id.ll_wechat, R.id.btn_pay, R.id.check_alipay, R.id.check_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
            case R.id.check_wechat:
            case R.id.ll_wechat:
                // Tapping either the row or the checkbox keeps the two boxes mutually exclusive
                // and sets payStyle to match.
                checkWechat.setChecked(true);
                checkAlipay.setChecked(false);
                payStyle = 2;
                break;
            case R.id.check_alipay:
            case R.id.ll_alipay:
                checkWechat.setChecked(false);
                checkAlipay.setChecked(true);
                payStyle = 1;
                break;

            case R.id.btn_pay:
                // chooseSum is empty only when no amount could be offered, because otherwise 20 is
                // preselected.
                if (TextUtils.isEmpty(chooseSum))
                    ToastUtils.showToast(this, "请选择充值金额");
                else {
                    showDialog(null);
                    createOrder();
                }
                break;
        }
    }

}
