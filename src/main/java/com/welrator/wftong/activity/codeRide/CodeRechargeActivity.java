/*
 * Tops up a QR-ride balance. The screen shows the account and current balance and offers 20, 50,
 * 100 or 200 yuan tiers, limited so the balance stays within 1000, paid by Alipay or WeChat.
 * Pressing pay runs createOrder. Its success calls payOrder with the new order number, which hands
 * the reply to AlipayTask or WXpayTask depending on payStyle. chooseSum, payStyle and orderNo
 * carry state along that path. Success opens OpenedCodeRideActivity, either from AlipayTask's
 * result or from onResume when the inherited PAY_RESLUT_CODE reads 0.
 */
package com.welrator.wftong.activity.codeRide;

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

import java.text.DecimalFormat;
import java.util.HashMap;

public class CodeRechargeActivity extends BaseActivity {
    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.txt_qr_recharge_account)
    TextView txtQrRechargeAccount;
    @BindView(R.id.txt_qr_recharge_balance)
    TextView txtQrRechargeBalance;
    @BindView(R.id.tv_qr_amount)
    TextView tvQrAmount;
    @BindView(R.id.rb_qr_choose_20)
    RadioButton rbQrChoose20;
    @BindView(R.id.rb_qr_choose_50)
    RadioButton rbQrChoose50;
    @BindView(R.id.rb_qr_choose_100)
    RadioButton rbQrChoose100;
    @BindView(R.id.rb_qr_choose_200)
    RadioButton rbQrChoose200;
    @BindView(R.id.rg_qr_choose_money)
    RadioGroup rgQrChooseMoney;
    @BindView(R.id.check_qr_alipay)
    CheckBox checkQrAlipay;
    @BindView(R.id.check_qr_wechat)
    CheckBox checkQrWechat;

    /**
     * Phone number from SharedUtils; it is shown as the account and sent as the order's card id,
     * display card id and terminal id.
     */
    private String cardId;
    /**
     * Current balance in yuan, derived from the cents extra; it stays 0 when no extra is given,
     * which leaves every tier enabled.
     */
    protected double amount;
    private IWXAPI api;
    /**
     * Selected tier in yuan as text; it stays null when every tier is disabled, so the pay button
     * then only shows a toast.
     */
    private String chooseSum;
    /**
     * Set by createOrder's success branch and forwarded to OpenedCodeRideActivity once payment
     * succeeds.
     */
    private String orderNo;
    /**
     * Sent to the server as payType, and also decides which reply shape payOrder parses; defaults
     * to Alipay.
     */
    protected int payStyle = 1;//支付方式：1支付宝，2微信

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_recharge);
        ButterKnife.bind(this);
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        tvToolbarTitle.setText("充值金额");

        cardId = SharedUtils.getPhone(this);

        String remainAmount = this.getIntent().getStringExtra("amount");//当前余额，单位分

        txtQrRechargeAccount.setText(cardId);
        if (!TextUtils.isEmpty(remainAmount)){
            // The extra is cents as an integer string: "12345" gives an amount of 123.45, and a
            // non-integer value throws NumberFormatException.
            this.amount = Integer.parseInt(remainAmount) * 0.01;
            DecimalFormat df = new DecimalFormat("0.00");
            // The same value is formatted to two decimals for display, e.g. "5" shows as 0.05.
            txtQrRechargeBalance.setText(df.format(Float.valueOf(remainAmount) / 100));

            // Headroom under the 1000 cap: with a balance of 850 this reads 150.
            tvQrAmount.setText("当前可充值最大金额" + CommUtils.formatFloat(1000 - amount) + "元");
        }
        //余额上限1000元，禁用充值后会超出上限的档位
        if (amount > 980) {
            // Above 980 not even 20 fits (980.5 + 20 = 1000.5), so all tiers are disabled and none
            // is checked, leaving chooseSum null.
            rbQrChoose20.setChecked(false);
            rbQrChoose20.setEnabled(false);
            rbQrChoose50.setEnabled(false);
            rbQrChoose100.setEnabled(false);
            rbQrChoose200.setEnabled(false);
        }else {
            // Otherwise 20 always fits and becomes the default; the thresholds are strict, so a
            // balance of exactly 950 still allows 50 (950 + 50 = 1000).
            chooseSum = "20";
            rbQrChoose20.setChecked(true);
            if (amount > 950){
                rbQrChoose50.setEnabled(false);
                rbQrChoose100.setEnabled(false);
                rbQrChoose200.setEnabled(false);
            }else if (amount > 900){
                rbQrChoose100.setEnabled(false);
                rbQrChoose200.setEnabled(false);
            }else if (amount > 800){
                // Between 800 and 900 only 200 is blocked: 850 + 200 = 1050 is over the cap, while
                // 850 + 100 = 950 is allowed.
                rbQrChoose200.setEnabled(false);
            }
        }

        // Keeps chooseSum in step with the checked tier; the isChecked guard accepts only the
        // button now checked, and a cleared group (-1) falls to default and leaves chooseSum
        // unchanged.
        rgQrChooseMoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_qr_choose_100:
                        if (rbQrChoose100.isChecked()) chooseSum = "100";
                        break;
                    case R.id.rb_qr_choose_20:
                        if (rbQrChoose20.isChecked()) chooseSum = "20";
                        break;
                    case R.id.rb_qr_choose_200:
                        if (rbQrChoose200.isChecked()) chooseSum = "200";
                        break;
                    case R.id.rb_qr_choose_50:
                        if (rbQrChoose50.isChecked()) chooseSum = "50";
                        break;
                    default:
                        break;
                }
            }
        });
        // The handle must be created and registered here before WXpayTask calls sendReq on it;
        // WXpayTask returns early if it is null.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * The WeChat and Alipay checkboxes and their rows form one exclusive choice: each click sets
     * both boxes and payStyle together.
     */
    @OnClick({R.id.img_toolbar_left, R.id.check_qr_wechat, R.id.check_qr_alipay, R.id.ll_qr_alipay,
            R.id.ll_qr_wechat, R.id.btn_qr_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
            case R.id.check_qr_wechat:
            case R.id.ll_qr_wechat:
                checkQrWechat.setChecked(true);
                checkQrAlipay.setChecked(false);
                payStyle = 2;
                break;
            case R.id.check_qr_alipay:
            case R.id.ll_qr_alipay:
                checkQrWechat.setChecked(false);
                checkQrAlipay.setChecked(true);
                payStyle = 1;
                break;
            case R.id.btn_qr_pay:
                if (TextUtils.isEmpty(chooseSum))
                    ToastUtils.showToast(this, "请选择充值金额");
                else {
                    // The dialog stays up across both network calls and is hidden by whichever
                    // step ends the flow: an error branch, the Alipay result or onResume.
                    showDialog(null);
                    createOrder();
                }
                break;
        }
    }

    private void createOrder() {
        HashMap<String, String> params = new HashMap<>();
        // The server takes cents: "50" becomes 5000.0, which CommUtils.divide with divisor "1" and
        // 0 turns into the text sent as amount.
        float sum = Float.parseFloat(chooseSum) * 100;
        params.put("amount", CommUtils.divide(String.valueOf(sum), "1", 0));
        params.put("cardId", cardId);
        params.put("showCardId", cardId);
        params.put("cardCategory", "3"); //卡类别 customer：普通用户  drive:代驾员  merchants:商户  coachman：车夫
        params.put("orderSource", "8"); //下单方式 mobile: 手机app  handheld：前台手持设备  pos pos机  8二维码
        params.put("terminalId", cardId); //终端编号，表示设备编号
        params.put("accountType", "3");//公共账户类型1：基本额度账户，2：动态额度账户，3：消费账户

        // Status "0" continues to payment, "000000" goes to the inherited tokenFailed(), and any
        // other status shows the server message.
        OkHttpHelper.getInstance().post(this, "https://203.0.113.10:18080/bsit_pay/order/produceNewOrder", params, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                Gson gson = new Gson();
                CommonBackJson<OrderInfo> commonBackJson = gson.fromJson(result, new TypeToken<CommonBackJson<OrderInfo>>() {
                }.getType());
                if (commonBackJson.getStatus().equals("0")) {
                    // The dialog is left showing here because payOrder continues the flow.
                    orderNo = commonBackJson.getObj().getOrderNo();
                    payOrder(orderNo);
                } else if (commonBackJson.getStatus().equals("000000")) {
                    hideDialog();
                    tokenFailed();
                } else {
                    hideDialog();
                    ToastUtils.showToast(CodeRechargeActivity.this, commonBackJson.getMessage());
                }
            }

            @Override
            public void failedCallBack(String errorString, int errorCode) {
                hideDialog();
                ToastUtils.showToast(CodeRechargeActivity.this, errorString);
            }
        });
    }

    //统一支付
    private void payOrder(String orderNo) {
        // Asks the server for pay parameters for the order. The reply is parsed according to
        // payStyle as it stands when the response arrives.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("payType", payStyle + "");
        OkHttpHelper.getInstance().post(this, "https://203.0.113.10:18080/bsit_pay/pay/commonPay", params, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                Gson gson = new Gson();
                if (payStyle == 1) {
                    // For Alipay, obj is a single string handed to the Alipay SDK; the token check
                    // comes first so "000000" is not reported as a pay error.
                    CommonBackJson<String> commonBackJson = gson.fromJson(result, new TypeToken<CommonBackJson<String>>() {
                    }.getType());
                    if (commonBackJson!=null && commonBackJson.getStatus().equals("000000")){
                        hideDialog();
                        tokenFailed();
                        return;
                    }
                    if (commonBackJson==null || !commonBackJson.getStatus().equals("0")){
                        hideDialog();
                        ToastUtils.showToast(CodeRechargeActivity.this,"支付宝支付失败");
                        return;
                    }
                    new AlipayTask().execute(commonBackJson.getObj());
                } else {
                    CommonBackJson<WXRespond> commonBackJson = gson.fromJson(result, new TypeToken<CommonBackJson<WXRespond>>() {
                    }.getType());
                    WXRespond wxRespond = commonBackJson.getObj();
                    if (commonBackJson.getStatus().equals("000000")){
                        tokenFailed();
                        hideDialog();
                        return;
                    }
                    // Only nonce, prepay id, sign and timestamp are checked here; appid and
                    // partnerid are passed on as received.
                    if (wxRespond == null
                            || TextUtils.isEmpty(wxRespond.getNoncestr())
                            || TextUtils.isEmpty(wxRespond.getPrepayid())
                            || TextUtils.isEmpty(wxRespond.getSign())
                            || TextUtils.isEmpty(wxRespond.getTimestamp())) {
                        ToastUtils.showToast(CodeRechargeActivity.this, "微信支付失败");
                        hideDialog();
                        return;
                    }
                    // Argument order matters: WXpayTask reads index 0 as prepayid, 1 as timestamp,
                    // 2 as noncestr, 3 as sign, 4 as appid and 5 as partnerid.
                    new WXpayTask().execute(wxRespond.getPrepayid(), wxRespond.getTimestamp(), wxRespond.getNoncestr(),
                            wxRespond.getSign(), wxRespond.getAppid(), wxRespond.getPartnerid());
                }
            }

            @Override
            public void failedCallBack(String errorString, int errorCode) {
                // A transport failure only closes the dialog; no message is shown.
                hideDialog();
            }
        });
    }

    /**
     * Runs the Alipay SDK's blocking pay call off the main thread, then handles its result on the
     * main thread.
     */
    private class AlipayTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                PayTask alipay = new PayTask(CodeRechargeActivity.this);
                // true asks the SDK to show its own loading UI; the returned string is parsed by
                // PayResult in onPostExecute.
                return alipay.pay(strings[0], true);
            } catch (Exception e) {

            }
            // An exception yields null as the result passed to onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            hideDialog();
            PayResult payResult = new PayResult(result);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultStatus = payResult.getResultStatus();
            // 8000 gets the same failure toast as any other status that is not 9000.
            if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtils.showToast(CodeRechargeActivity.this, "支付宝支付失败");
            } else if (TextUtils.equals(resultStatus, "9000")) {
                // 9000 is the only success path here: it opens the success screen with the order
                // number and closes this one.
                startActivity(new Intent(CodeRechargeActivity.this, OpenedCodeRideActivity.class)
                        .putExtra("isSuccess", true)
                        .putExtra("orderNo", orderNo));
                finish();
            } else {
                ToastUtils.showToast(CodeRechargeActivity.this, "支付宝支付失败");
            }
        }
    }

    /**
     * Fills a WeChat PayReq from payOrder's six strings and sends it. onPostExecute does nothing,
     * so this screen learns of success only in onResume through PAY_RESLUT_CODE.
     */
    private class WXpayTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            hideDialog();
            if (TextUtils.isEmpty(strings[0]) || TextUtils.isEmpty(strings[1])
                    || TextUtils.isEmpty(strings[2]) || TextUtils.isEmpty(strings[3])) {
                ToastUtils.showToast(CodeRechargeActivity.this, "微信支付失败");
            }
            try {
                if (api == null) return false;
                PayReq req = new PayReq();
                req.appId = strings[4];
                req.partnerId = strings[5];
                req.nonceStr = strings[2];
                // Fixed package value that the WeChat SDK expects for app payments.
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
        protected void onPostExecute(Boolean aBoolean) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideDialog();
        if (PAY_RESLUT_CODE == 0) {
            // Reset to -1 first, so a later resume does not open the success screen again.
            PAY_RESLUT_CODE = -1;
            startActivity(new Intent(this, OpenedCodeRideActivity.class)
                    .putExtra("isSuccess", true)
                    .putExtra("orderNo", orderNo));
            finish();
        }
    }

}
