/*
 * Lets the user top up a card by choosing a card number, an amount and a payment channel, then
 * runs a chain of server calls. The pay button stores the typed card number and starts checkId,
 * whose success calls createOrder, whose success calls payOrder, which hands the returned payment
 * data to the Alipay or WeChat SDK. The fields cardId, chooseSum and payStyle are set by the UI
 * before the chain starts, and each step reads them. The progress dialog opened by the pay button
 * stays up while the chain advances, and each failing branch hides it. Saved cards are loaded into
 * the auto-complete list on start and can be deleted from it.
 */
package com.welrator.wftong.activity.preRecharge;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.welrator.wftong.R;
import com.welrator.wftong.activity.MyOrderActivity;
import com.welrator.wftong.adapter.PreRechargeCardIdAdapter;
import com.welrator.wftong.adapter.ViewLvHolder;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.dialog.BaseAlertDialog;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.model.OrderInfo;
import com.welrator.wftong.model.PayResult;
import com.welrator.wftong.model.PreRechargeCardInfo;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreRechargeActivity extends BaseActivity {

    ImageView imgToolbarLeft;
    TextView tvToolbarTitle;
    Toolbar toolbar;
    AutoCompleteTextView actvPreCardId;
    RadioButton rbPreChoose20;
    RadioButton rbPreChoose50;
    RadioButton rbPreChoose100;
    RadioButton rbPreChoose200;
    RadioGroup rgPreChooseMoney;
    CheckBox checkPreAlipay;
    CheckBox checkPreWechat;
    ImageView imgToolbarRight;
    /**
     * Backing list shared with the adapter; getHistoryCard appends to it and deleteCard removes
     * from it, each then passing it back to the adapter.
     */
    private ArrayList<PreRechargeCardInfo> historyCard;


    /**
     * Payment channel: 1 means Alipay and 2 means WeChat. onViewClicked sets it, payOrder sends it
     * as payType, and payOrder also uses it to choose how to parse the response.
     */
    protected int payStyle = 1;
    private String cardId;
    /**
     * Amount as a string of whole units. It starts at "20", the same value the 20 button sets, and
     * createOrder scales it to hundredths.
     */
    private String chooseSum = "20";
    /**
     * Row chosen for deletion. It is written on click and read later in the delete response
     * callback, so a second click before that response replaces it.
     */
    private int delePosition;
    /**
     * WeChat API handle created in initData; WXpayTask sends its payment request through it.
     */
    private IWXAPI api;
    Dialog sucDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_recharge);
        // Binding has to happen before initData, because initData uses the bound view fields
        // straight away.
        ButterKnife.bind(this);
        initData();
    }

    private PreRechargeCardIdAdapter adapter;

    private void initData() {
        tvToolbarTitle.setText("预充值");
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        imgToolbarRight.setImageResource(R.mipmap.ic_order_list);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        historyCard = new ArrayList<>();
        // Clicking an item in the card list asks the server to delete that card; the row is
        // removed only when the server answers.
        adapter = new PreRechargeCardIdAdapter(this, historyCard, new ViewLvHolder.OnItemClickListen() {
            @Override
            public void onItemClickListen(int position, View v) {
                delePosition = position;
                deleteCard(historyCard.get(position).getId());
            }
        });
        actvPreCardId.setAdapter(adapter);
        rgPreChooseMoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_pre_choose_100:
                        // The isChecked guard lets only a button that ends up checked change
                        // chooseSum.
                        if (rbPreChoose100.isChecked())
                            chooseSum = "100";
                        break;
                    case R.id.rb_pre_choose_20:
                        if (rbPreChoose20.isChecked())
                            chooseSum = "20";
                        break;
                    case R.id.rb_pre_choose_200:
                        if (rbPreChoose200.isChecked())
                            chooseSum = "200";
                        break;
                    case R.id.rb_pre_choose_50:
                        if (rbPreChoose50.isChecked())
                            chooseSum = "50";
                        break;
                }
            }
        });
        // The history request runs once, at creation; later results are only appended.
        getHistoryCard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog still showing when the user returns from a payment app.
        hideDialog();
        if (PAY_RESLUT_CODE == 0) {
            // The code is reset before the dialog is shown, so the success dialog appears on this
            // resume only and not on every later one.
            PAY_RESLUT_CODE = -1;
            showSucDialog();

        }
    }

    /**
     * Posts an empty form. On status "0" it appends the returned cards and fills the input with
     * the first card's number. On "000000" it calls tokenFailed. Any other status is ignored
     * without a message.
     */
    private void getHistoryCard() {
        HashMap<String, String> map = new HashMap<>();
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/weifangtong/recharge/query_showcard", map, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                Gson gson = new Gson();
                CommonBackJson<List<PreRechargeCardInfo>> json = gson.fromJson(result, new TypeToken<CommonBackJson<List<PreRechargeCardInfo>>>() {
                }.getType());
                if (json.getStatus().equals("0")) {
                    historyCard.addAll(json.getObj());
                    adapter.setAllData(historyCard);
                    if (historyCard.size() > 0)
                        actvPreCardId.setText(historyCard.get(0).getShowCardId());

                } else if (json.getStatus().equals("000000")) {
                    tokenFailed();
                }

            }

            @Override
            public void failedCallBack(String error, int code) {
                hideDialog();
                ToastUtils.showToast(PreRechargeActivity.this, error);
            }
        });
    }

    /**
     * The server deletes the card by its id; the local row at delePosition is removed only on
     * status "0", and the list is then refreshed.
     */
    private void deleteCard(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/weifangtong/recharge/delete_showcard", map, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                Gson gson = new Gson();
                CommonBackJson json = gson.fromJson(result, new TypeToken<CommonBackJson<String>>() {
                }.getType());
                if (json.getStatus().equals("0")) {
                    historyCard.remove(delePosition);
                    adapter.setAllData(historyCard);
                    adapter.notifyDataSetChanged();
                } else if (json.getStatus().equals("000000")) {
                    tokenFailed();
                } else {
                    ToastUtils.showToast(PreRechargeActivity.this, json.getMessage());
                }

            }

            @Override
            public void failedCallBack(String error, int code) {
                ToastUtils.showToast(PreRechargeActivity.this, error);
            }
        });
    }

    /**
     * First step of the pay chain: the server validates cardId. On status "0" it goes on to
     * createOrder and leaves the progress dialog up; every other outcome hides the dialog.
     */
    private void checkId() {
        HashMap<String, String> map = new HashMap<>();
        map.put("showCardId", cardId);
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/weifangtong/recharge/validate_by_showcard", map, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                Gson gson = new Gson();
                CommonBackJson json = gson.fromJson(result, new TypeToken<CommonBackJson<String>>() {
                }.getType());
                if (json.getStatus().equals("0")) {
                    createOrder();
                } else if (json.getStatus().equals("000000")) {
                    hideDialog();
                    tokenFailed();
                } else {
                    hideDialog();
                    ToastUtils.showToast(PreRechargeActivity.this, json.getMessage());
                }
            }

            @Override
            public void failedCallBack(String error, int code) {
                hideDialog();
                ToastUtils.showToast(PreRechargeActivity.this, error);
            }
        });
    }

    private void createOrder() {
        HashMap<String, String> map = new HashMap<>();
        // Converts the amount to hundredths. For example, "50" gives 50.0f * 100 = 5000.0, whose
        // text "5000.0" goes through CommUtils.divide by "1" at scale 0.
        map.put("amount", CommUtils.divide(String.valueOf(Float.parseFloat(chooseSum) * 100), "1", 0));
        // The same typed number is sent as both cardId and showCardId.
        map.put("cardId", cardId);
        map.put("showCardId", cardId);
        map.put("cardCategory", "2");
        // orderSource "9" is the same value passed to MyOrderActivity in showSucDialog and
        // onViewClicked.
        map.put("orderSource", "9");
        map.put("terminalId", SharedUtils.getPhone(this));
        map.put("accountType", "1");
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:18080/bsit_pay/order/produceNewOrder", map, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                Gson gson = new Gson();
                CommonBackJson<OrderInfo> json = gson.fromJson(result, new TypeToken<CommonBackJson<OrderInfo>>() {
                }.getType());
                if (json.getStatus().equals("0")) {
                    OrderInfo order = json.getObj();
                    // Goes on to payment with the progress dialog still showing.
                    payOrder(order.getOrderNo());

                } else if (json.getStatus().equals("000000")) {
                    hideDialog();
                    tokenFailed();
                } else {
                    hideDialog();
                    ToastUtils.showToast(PreRechargeActivity.this, json.getMessage());
                }
            }

            @Override
            public void failedCallBack(String error, int code) {
                hideDialog();
                ToastUtils.showToast(PreRechargeActivity.this, error);
            }
        });
    }

/**
 * Asks the server to start payment for the order. With payStyle 1 the response object is a string
 * handed to Alipay. Otherwise it is a WXRespond whose prepay id, nonce, sign and timestamp must
 * all be non-empty before WeChat is called.
 */
private void payOrder(String orderNo){
    HashMap<String, String> map = new HashMap<>();
    map.put("orderNo", orderNo);
    map.put("payType", payStyle + "");
    map.put("userId", SharedUtils.getUserId(this));
    map.put("userToken", SharedUtils.getToken(this));
    OkHttpHelper.getInstance().post(this, "https://203.0.113.25:18080/bsit_pay/pay/commonPay", map, new NetCallBack() {
        @Override
        public void successCallBack(String result) {
            Gson gson = new Gson();
            if (payStyle == 1) {
                CommonBackJson<String> json = gson.fromJson(result, new TypeToken<CommonBackJson<String>>() {
                }.getType());
                if (json != null && json.getStatus().equals("000000")) {
                    hideDialog();
                    tokenFailed();
                    return;
                } else if (json == null || !json.getStatus().equals("0")) {
                    hideDialog();
                    ToastUtils.showToast(PreRechargeActivity.this, "支付宝支付失败");
                    return;
                }
                // The Alipay SDK call blocks, so it runs in an AsyncTask; the task's onPostExecute
                // hides the dialog and reports the result.
                new AlipayTask().execute(json.getObj());
            } else {
                CommonBackJson<WXRespond> json = gson.fromJson(result, new TypeToken<CommonBackJson<WXRespond>>() {
                }.getType());
                WXRespond respond = json.getObj();

                if (json.getStatus().equals("000000")) {
                    tokenFailed();
                    hideDialog();
                    return;
                } else if (null == respond || TextUtils.isEmpty(respond.getNoncestr()) || TextUtils.isEmpty(respond.getPrepayid()) || TextUtils.isEmpty(respond.getSign())
                        || TextUtils.isEmpty(respond.getTimestamp())) {
                    ToastUtils.showToast(PreRechargeActivity.this, "微信支付失败");
                    hideDialog();
                    return;
                }
                // The argument order (prepayid, timestamp, noncestr, sign, appid, partnerid) must
                // match the params indexes read in WXpayTask.
                new WXpayTask().execute(respond.getPrepayid(), respond.getTimestamp(), respond.getNoncestr(), respond.getSign(), respond.getAppid(), respond.getPartnerid());
            }

        }

        @Override
        public void failedCallBack(String error, int code) {
            // A failed network call only hides the progress dialog; no message is shown.
            hideDialog();
        }
    });

}
    /**
     * Confirms the top-up; its submit button opens the order list filtered to orderSource "9".
     */
    private void showSucDialog() {
        sucDialog = new BaseAlertDialog(this, "预充值成功", "请到公交车上带补登功能的车载机进行补登后方可使用!",
                new BaseAlertDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit() {
                        startActivity(new Intent(PreRechargeActivity.this, MyOrderActivity.class).putExtra("orderSource", "9"));
                    }
                });
        sucDialog.show();
    }


    /**
     * Click entry point for every bound view. The two payment checkboxes are kept mutually
     * exclusive by hand, and each one's row triggers the same switch as the checkbox.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
            case R.id.img_toolbar_right:
                startActivity(new Intent(this, MyOrderActivity.class).putExtra("orderSource", "9"));
                break;
            case R.id.ll_pre_alipay:
            case R.id.check_pre_alipay:
                checkPreWechat.setChecked(false);
                checkPreAlipay.setChecked(true);
                payStyle = 1;
                break;
            case R.id.ll_pre_wechat:
            case R.id.check_pre_wechat:
                checkPreWechat.setChecked(true);
                checkPreAlipay.setChecked(false);
                payStyle = 2;
                break;
            case R.id.btn_pre_pay:
                // The card number is read at click time; checkId and createOrder read this field
                // later.
                cardId = actvPreCardId.getText().toString().trim();
                if (TextUtils.isEmpty(cardId)) {
                    ToastUtils.showToast(this, "请输入卡号");
                    return;
                }
                // Opens the progress dialog that the pay chain keeps up until it ends or fails.
                showDialog("");
                checkId();
                break;

            case R.id.tv_pre_help:
                startActivity(new Intent(this, PreHelpActivity.class));
                break;
            case R.id.tv_pre_road:
                startActivity(new Intent(this, PreLinesActivity.class));
                break;
        }
    }

    /**
     * 微信发送请求
     */
    private class WXpayTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Builds a WeChat PayReq from the six params and sends it through api. It returns false
         * only when api is null, and its onPostExecute does nothing.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            hideDialog();
            if (TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1]) || TextUtils.isEmpty(params[2]) || TextUtils.isEmpty(params[3])) {
                ToastUtils.showToast(PreRechargeActivity.this, "微信支付失败");
            }
            try {
                if (null == api) {
                    return false;
                }
                PayReq request = new PayReq();
                request.appId = params[4];
                request.partnerId = params[5];
                request.nonceStr = params[2];
                // Fixed package value sent along with the server's prepay fields.
                request.packageValue = "Sign=WXPay";
                request.prepayId = params[0];
                request.sign = params[3];
                request.timeStamp = params[1];
                api.sendReq(request);
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

        }
    }

    private class AlipayTask extends AsyncTask<String, Integer, String> {


        /**
         * Calls the blocking Alipay pay method off the main thread; any exception becomes a null
         * result.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                PayTask aliPay = new PayTask(PreRechargeActivity.this);
                return aliPay.pay(params[0], true);
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            hideDialog();
            // Parses the raw result. Status "9000" shows the success dialog; "8000" and every
            // other status show the failure toast.
            PayResult payResult = new PayResult(result);
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtils.showToast(PreRechargeActivity.this, "支付宝支付失败");
            } else if (TextUtils.equals(resultStatus, "9000")) {
                showSucDialog();
            } else {
                ToastUtils.showToast(PreRechargeActivity.this, "支付宝支付失败");
            }
        }
    }
}
