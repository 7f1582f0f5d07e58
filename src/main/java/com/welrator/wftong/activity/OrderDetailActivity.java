/*
 * Shows one order passed in as a Serializable extra and lets the user act on it according to its
 * status. onCreate fills the fixed fields once, and refreshState sets the title and decides which
 * of the tip and the three action buttons are shown. Each action button opens a progress dialog
 * and posts the order number to a server. A "0" reply writes a new status into the shared
 * mOrderInfo and calls refreshState again, so the screen changes in place without a reload. A
 * "000000" reply goes to tokenFailed, and any other reply shows the server's message in a toast.
 */
package com.welrator.wftong.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.model.CodeBalance;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.model.OrderInfo;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class OrderDetailActivity extends BaseActivity {
    ImageView imgToolbarLeft;
    TextView tvToolbarTitle;
    Toolbar toolbar;
    TextView tvOrderMoney;
    TextView tvOrderNumber;
    TextView tvOrderCardId;
    TextView tvOrderDate;
    TextView tvOrderPayType;
    TextView tvOrderTip;
    Button btnOrderAppeal;
    Button btnOrderRefund;
    Button btnOrderFinish;
    /**
     * The one copy of the order's state on this screen. Network callbacks change its status, and
     * refreshState reads it back.
     */
    private OrderInfo mOrderInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        // The "orderInfo" extra must be present, because every line below reads from it with no
        // null check.
        mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        // The amount is stored in hundredths. For example, 1250 × 0.01 = 12.5, which is then
        // formatted and followed by the currency sign.
        tvOrderMoney.setText(CommUtils.formatFloat(mOrderInfo.getAmount() * 0.01) + "元");
        tvOrderNumber.setText(mOrderInfo.getOrderNo());
        tvOrderDate.setText(mOrderInfo.getEndDate());
        tvOrderCardId.setText(mOrderInfo.getCardId());
        // A pay type other than "1" or "2" leaves the text view as the layout has it.
        if ("1".equals(mOrderInfo.getPayType())) {
            tvOrderPayType.setText("支付宝支付");
        } else if ("2".equals(mOrderInfo.getPayType())) {
            tvOrderPayType.setText("微信支付");
        }
        refreshState();
    }


    /**
     * Status "1" shows the tip and the refund button. Statuses "2" and "5" show only the appeal
     * button. Statuses "3", "4" and "6" hide all the action views. Any other status changes
     * nothing, so no title is set.
     */
    protected void refreshState() {
        String orderStatus = mOrderInfo.getOrderStatus();
        switch (orderStatus) {
            case "1":
                tvToolbarTitle.setText("待充值");
                tvOrderTip.setVisibility(View.VISIBLE);
                btnOrderRefund.setVisibility(View.VISIBLE);
                btnOrderAppeal.setVisibility(View.GONE);
                //订单来源为 8 时才显示完成充值按钮
                if(mOrderInfo.getOrderSource().equals("8")){
                    btnOrderFinish.setVisibility(View.VISIBLE);
                }
                break;
            case "2":
                tvToolbarTitle.setText("可疑订单");
                tvOrderTip.setVisibility(View.GONE);
                btnOrderRefund.setVisibility(View.GONE);
                btnOrderFinish.setVisibility(View.GONE);
                btnOrderAppeal.setVisibility(View.VISIBLE);
                break;
            case "3":
                tvToolbarTitle.setText("充值成功");
                tvOrderTip.setVisibility(View.GONE);
                btnOrderRefund.setVisibility(View.GONE);
                btnOrderFinish.setVisibility(View.GONE);
                btnOrderAppeal.setVisibility(View.GONE);
                break;
            case "4":
                tvToolbarTitle.setText("退款成功");
                tvOrderTip.setVisibility(View.GONE);
                btnOrderRefund.setVisibility(View.GONE);
                btnOrderFinish.setVisibility(View.GONE);
                btnOrderAppeal.setVisibility(View.GONE);
                break;
            case "5":
                tvToolbarTitle.setText("待确认");
                tvOrderTip.setVisibility(View.GONE);
                btnOrderRefund.setVisibility(View.GONE);
                btnOrderFinish.setVisibility(View.GONE);
                btnOrderAppeal.setVisibility(View.VISIBLE);
                break;
            case "6":
                tvToolbarTitle.setText("申诉中");
                tvOrderTip.setVisibility(View.GONE);
                btnOrderRefund.setVisibility(View.GONE);
                btnOrderFinish.setVisibility(View.GONE);
                btnOrderAppeal.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Every action opens its dialog before the request, and each callback of that request closes
     * it again.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
            case R.id.btn_order_appeal:
                showDialog("申诉中...");
                appeal();
                break;
            case R.id.btn_order_refund:
                showDialog("退款中...");
                refund();
                break;
            case R.id.btn_order_finish:
                showDialog("充值中...");
                rechargeQr();
                break;
        }
    }




    /**
     * Sends the order number under the key "orderId". On "0" it shows a toast and sets status "3",
     * and refreshState then hides all the buttons. A network failure only closes the dialog.
     */
    private void rechargeQr() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", mOrderInfo.getOrderNo());
        OkHttpHelper.getInstance().post(this, "https://203.0.113.10:28080/busqrcode/qr/userAccountRecharge", params, new NetCallBack() {
            @Override
            public void successCallBack(String json) {
                hideDialog();
                Gson gson = new Gson();
                // The TypeToken keeps the generic type so the body parses as CodeBalance. Only the
                // status and message are read afterwards.
                CommonBackJson<CodeBalance> result = gson.fromJson(json, new TypeToken<CommonBackJson<CodeBalance>>() {
                }.getType());
                if (result.getStatus().equals("0")) {
                    ToastUtils.showToast(OrderDetailActivity.this, "充值成功");
                    mOrderInfo.setOrderStatus("3");
                    refreshState();
                } else if (result.getStatus().equals("000000")) {
                    tokenFailed();
                } else {
                    ToastUtils.showToast(OrderDetailActivity.this, result.getMessage());
                }
            }

            @Override
            public void failedCallBack(String errorMsg, int statusCode) {
                hideDialog();
            }
        });
    }

    /**
     * A "0" reply moves the order to status "4", which hides every action button. A network
     * failure shows its message in a toast.
     */
    private void refund() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", mOrderInfo.getOrderNo());
        OkHttpHelper.getInstance().post(this, "https://203.0.113.10:18080/bsit_pay/pay/commonRefund", params, new NetCallBack() {
            @Override
            public void successCallBack(String json) {
                hideDialog();
                Gson gson = new Gson();
                CommonBackJson<Integer> result = gson.fromJson(json, new TypeToken<CommonBackJson<Integer>>() {
                }.getType());
                if (result.getStatus().equals("0")) {
                    // No toast on success; the new title set by refreshState is the only feedback.
                    mOrderInfo.setOrderStatus("4");
                    refreshState();
                } else if (result.getStatus().equals("000000")) {
                    tokenFailed();
                } else {
                    ToastUtils.showToast(OrderDetailActivity.this, result.getMessage());
                }
            }

            @Override
            public void failedCallBack(String errorMsg, int statusCode) {
                hideDialog();
                ToastUtils.showToast(OrderDetailActivity.this, errorMsg);
            }
        });
    }

    /**
     * A "0" reply moves the order to status "6", which hides the appeal button so the same order
     * cannot be appealed twice from this screen.
     */
    private void appeal() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", mOrderInfo.getOrderNo());
        OkHttpHelper.getInstance().post(this, "https://203.0.113.10:18080/bsit_pay/order/appealByOrderNo", params, new NetCallBack() {
            @Override
            public void successCallBack(String json) {
                hideDialog();
                Gson gson = new Gson();
                CommonBackJson<Integer> result = gson.fromJson(json, new TypeToken<CommonBackJson<Integer>>() {
                }.getType());
                if (result.getStatus().equals("0")) {
                    mOrderInfo.setOrderStatus("6");
                    refreshState();
                } else if (result.getStatus().equals("000000")) {
                    tokenFailed();
                } else {
                    ToastUtils.showToast(OrderDetailActivity.this, result.getMessage());
                }
            }

            @Override
            public void failedCallBack(String errorMsg, int statusCode) {
                hideDialog();
                ToastUtils.showToast(OrderDetailActivity.this, errorMsg);
            }
        });
    }
}
