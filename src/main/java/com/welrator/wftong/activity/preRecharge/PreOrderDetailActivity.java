/*
 * Shows one order's details, looked up by the "orderNo" intent extra, and lets the user ask for a
 * refund. onCreate styles the toolbar, shows a loading dialog and posts the order number to the
 * status query. On success the parsed OrderInfo is stored, and refreshView fills in the title,
 * card ID, date, amount and pay type. The refund button posts the same number to a second
 * endpoint. When that succeeds, the local status is set to "4" and the view is redrawn without
 * fetching the order again. Both requests treat status "000000" as a token failure and show the
 * server message for any other status.
 */
package com.welrator.wftong.activity.preRecharge;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.model.OrderInfo;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class PreOrderDetailActivity extends BaseActivity {


    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_order_money)
    TextView tvOrderMoney;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_order_card_id)
    TextView tvOrderCardId;
    @BindView(R.id.tv_order_date)
    TextView tvOrderDate;
    @BindView(R.id.tv_order_pay_type)
    TextView tvOrderPayType;
    @BindView(R.id.btn_order_refund)
    Button btnOrderRefund;

    private String orderNo;
    /**
     * Null until getOrderInfo succeeds; refreshView and the refund success path both read it.
     */
    private OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));

        // Null if the extra was not supplied; it is put as is into both request maps and shown as
        // the order number.
        orderNo = getIntent().getStringExtra("orderNo");

        showDialog("");
        getOrderInfo();
    }

    @OnClick({R.id.img_toolbar_left, R.id.btn_order_refund})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
            case R.id.btn_order_refund:
                // Either refund callback dismisses the dialog shown here.
                showDialog("");
                refund();
                break;
        }
    }

    private void refreshView(){
        // Each status code from "1" to "8" picks its own title, and any other value leaves the
        // title that was already there.
        switch (orderInfo.getOrderStatus()) {
            case "1":
                tvToolbarTitle.setText("待充值");
                break;
            case "2":
                tvToolbarTitle.setText("可疑订单");
                break;
            case "3":
                tvToolbarTitle.setText("充值成功");
                break;
            case "4":
                tvToolbarTitle.setText("退款成功");
                break;
            case "5":
                tvToolbarTitle.setText("待确定");
                break;
            case "6":
                tvToolbarTitle.setText("申诉处理中");
                break;
            case "7":
                tvToolbarTitle.setText("待补登");
                break;
            case "8":
                tvToolbarTitle.setText("补登异常");
                break;
        }

        tvOrderCardId.setText(orderInfo.getCardId());
        tvOrderNumber.setText(orderNo);
        tvOrderDate.setText(orderInfo.getOrderDate());
        // The amount is multiplied by 0.01 before formatting, so an amount of 1250 becomes 12.5
        // before it goes through CommUtils.formatFloat and the unit is appended.
        tvOrderMoney.setText(CommUtils.formatFloat(orderInfo.getAmount() * 0.01) + "元");

        // Only pay type "1" selects the first label; every other value, including null, gets the
        // second.
        if ("1".equals(orderInfo.getPayType())) {
            tvOrderPayType.setText("支付宝支付");
        } else {
            tvOrderPayType.setText("微信支付");
        }

        // The refund button is visible only for codes "1" and "7", so once a successful refund
        // sets "4" the button is hidden.
        if ("1".equals(orderInfo.getOrderStatus()) || "7".equals(orderInfo.getOrderStatus())) { //待充值和待补登的订单
            btnOrderRefund.setVisibility(View.VISIBLE);
        } else {
            btnOrderRefund.setVisibility(View.GONE);
        }
    }

    private void getOrderInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);

        OkHttpHelper.getInstance().post(this, "https://203.0.113.10:10083/card/recharge/query_latest_order_status", map, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                hideDialog();
                Gson gson = new Gson();
                // Parsed through a TypeToken so that obj becomes an OrderInfo rather than a
                // generic map.
                CommonBackJson<OrderInfo> data = gson.fromJson(result, new TypeToken<CommonBackJson<OrderInfo>>() {}.getType());
                if (data.getStatus().equals("0")) {
                    PreOrderDetailActivity.this.orderInfo = data.getObj();
                    refreshView();
                }  else if (data.getStatus().equals("000000")){
                    tokenFailed();
                }else {
                    ToastUtils.showToast(PreOrderDetailActivity.this, data.getMessage());
                }
            }

            @Override
            public void failedCallBack(String errorMsg, int errorType) {
                hideDialog();
                ToastUtils.showToast(PreOrderDetailActivity.this, errorMsg);
            }
        });
    }

    private void refund() {
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);

        OkHttpHelper.getInstance().post(this, "https://203.0.113.10:10083/card/recharge/callback_order", map, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                hideDialog();
                Gson gson = new Gson();
                // The raw CommonBackJson type is enough here because only the status and the
                // message are read.
                CommonBackJson data = gson.fromJson(result, new TypeToken<CommonBackJson<String>>() {}.getType());
                if (data.getStatus().equals("0")) {
                    // Only the local copy changes: the title switches to the text for code "4" and
                    // the refund button is hidden, with no new query.
                    orderInfo.setOrderStatus("4");
                    refreshView();
                } else if (data.getStatus().equals("000000")){
                    tokenFailed();
                }else {
                    ToastUtils.showToast(PreOrderDetailActivity.this, data.getMessage());
                }
            }

            @Override
            public void failedCallBack(String errorMsg, int errorType) {
                hideDialog();
                ToastUtils.showToast(PreOrderDetailActivity.this, errorMsg);
            }
        });
    }
}
