/*
 * Shows the ride-code account screen: the stored phone number, a balance fetched from the
 * account-query service, and actions for recharging, getting a ride code and opening a toolbar
 * menu of related screens. Each onResume disables both buttons and queries the balance. A
 * successful reply sets qrUserFlag and the amount string in cents and re-enables the buttons, so
 * the click handlers rely on that reply having arrived. When the activity is brought back with an
 * isSuccess intent, it sets isChargeSuc, which makes the next onResume skip its query. It then
 * confirms the order with the recharge service, whose reply updates the balance and clears the
 * flag.
 */
package com.welrator.wftong.activity.codeRide;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.activity.MyOrderActivity;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.dialog.BaseAlertDialog;
import com.welrator.wftong.model.CodeBalance;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.SharedUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.HashMap;

public class OpenedCodeRideActivity extends BaseActivity {

    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.img_toolbar_right)
    ImageView imgToolbarRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_code_account)
    TextView txtCodeAccount;
    @BindView(R.id.txt_code_balance)
    TextView txtCodeBalance;
    @BindView(R.id.btn_code_recharge)
    Button btnCodeRecharge;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;

    /**
     * Tracks whether the toolbar menu popup is open, so the right toolbar icon toggles it open and
     * shut.
     */
    private boolean isShowing = false;
    private PopupWindow pop;
    /**
     * Balance in cents as a string, set by a balance or recharge reply; null until the first reply
     * arrives, and passed on to the recharge screen.
     */
    private String amount;
    Dialog rechargeDialog;
    /**
     * Account status from the balance reply; "3" marks a frozen account, which blocks recharge,
     * getting a code and closing the account.
     */
    private String qrUserFlag;
    /**
     * Set while a recharge confirmation is pending so onResume does not start a parallel balance
     * query; every recharge reply except the token-failure status clears it.
     */
    private boolean isChargeSuc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opened_code_ride);
        ButterKnife.bind(this);
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        imgToolbarRight.setImageResource(R.mipmap.more_white_icon);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        tvToolbarTitle.setText("账户信息");
        // The account line shows the phone number stored by SharedUtils, not a value from the
        // server.
        txtCodeAccount.setText(SharedUtils.getPhone(this));
    }

    @OnClick({R.id.img_toolbar_left, R.id.img_toolbar_right, R.id.btn_code_recharge, R.id.btn_get_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
            case R.id.img_toolbar_right:
                if (!isShowing) {
                    isShowing = true;
                    showPopWindow();
                } else {
                    isShowing = false;
                    pop.dismiss();
                }
                break;
            case R.id.btn_code_recharge:
                // A frozen account gets a toast and stops here; both buttons stay disabled until
                // the balance reply has set this flag.
                if (qrUserFlag.equals("3")) {
                    ToastUtils.showToast(this, "账户冻结中,不支持该操作");
                    return;
                }
                goRecharge();
                break;
            case R.id.btn_get_code:
                if (qrUserFlag.equals("3")) {
                    ToastUtils.showToast(this, "账户冻结中,不支持该操作");
                    return;
                }
                // Amount is in cents, so more than 100 means more than 1 yuan, the minimum the
                // prompt asks for: "101" opens GetCodeActivity, while "100", a negative balance or
                // an amount not loaded yet falls through to the recharge prompt.
                if (!TextUtils.isEmpty(amount)) {
                    if (Integer.parseInt(amount) > 100) {
                        startActivity(new Intent(this, GetCodeActivity.class));
                        return;
                    }
                }
                showDialog();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onNewIntent runs before onResume, so after a successful payment this skips the balance
        // query while codeRecharge confirms the order.
        if (!isChargeSuc) {
            btnGetCode.setEnabled(false);
            btnCodeRecharge.setEnabled(false);
            getBalance();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a returning intent with isSuccess true triggers the recharge confirmation, using
        // its orderNo; any other intent is ignored.
        boolean issuc = intent.getBooleanExtra("isSuccess", false);
        if (issuc) {
            isChargeSuc = true;
            // The one-argument showDialog is the inherited progress dialog; both callbacks of
            // codeRecharge call hideDialog.
            showDialog("");
            codeRecharge(intent.getStringExtra("orderNo"));
        }
    }

    private void showPopWindow() {
        // The popup and its four item listeners are built once and reused on later opens.
        if (pop == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_code_ride_more, null);
            TextView tv_pop_code_ride_recharge = view.findViewById(R.id.tv_pop_code_ride_recharge);
            TextView tv_pop_code_ride_trade = view.findViewById(R.id.tv_pop_code_ride_trade);
            TextView tv_pop_code_ride_open_line = view.findViewById(R.id.tv_pop_code_ride_open_line);
            TextView tv_pop_code_ride_close = view.findViewById(R.id.tv_pop_code_ride_close);
            pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_pop_code_ride_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    startActivity(new Intent(OpenedCodeRideActivity.this, MyOrderActivity.class)
                            .putExtra("orderSource", "8"));
                }
            });
            tv_pop_code_ride_trade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    startActivity(new Intent(OpenedCodeRideActivity.this, CodeTradingListActivity.class)
                            .putExtra("queryType","0"));
                }
            });
            tv_pop_code_ride_open_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    startActivity(new Intent(OpenedCodeRideActivity.this, OpenLineActivity.class));
                }
            });
            tv_pop_code_ride_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    // Closing the account needs the flag from a balance reply: with none yet the
                    // tap only dismisses the menu, and a frozen account only gets a toast.
                    if (TextUtils.isEmpty(qrUserFlag))
                        return;
                    if (qrUserFlag.equals("3")) {
                        ToastUtils.showToast(OpenedCodeRideActivity.this, "账户冻结中,不支持该操作");
                        return;
                    }
                    startActivity(new Intent(OpenedCodeRideActivity.this, RefundCodeActivity.class));
                }
            });
        }
        // A background drawable is set so that setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.showAsDropDown(imgToolbarRight,0,0);
    }

    /**
     * Builds the low-balance prompt on first use and reuses it; confirming it opens the recharge
     * screen just as the recharge button does.
     */
    private void showDialog() {
        if (rechargeDialog == null) {
            rechargeDialog = new BaseAlertDialog(this, "温馨提示",
                    "为确保您正常使用扫码乘车功能，账户余额必须大于1元才能使用，您的账户余额不足，请前往充值页面进行充值", new BaseAlertDialog.OnSubmitListener() {
                @Override
                public void onSubmit() {
                    goRecharge();
                }
            });
        }
        rechargeDialog.show();
    }

    /**
     * Hands the current cents string, possibly null, to CodeRechargeActivity under the amount
     * extra.
     */
    private void goRecharge() {
        Intent intent = new Intent(this, CodeRechargeActivity.class);
        intent.putExtra("amount", amount);
        startActivity(intent);
    }

    /**
     * Queries the account for the saved user id and token. Only a "0" status updates the flag, the
     * amount and the balance text and re-enables the buttons; "000000" goes to tokenFailed, and
     * other statuses toast the server message and leave the buttons disabled.
     */
    private void getBalance() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SharedUtils.getUserId(this));
        params.put("userToken", SharedUtils.getToken(this));
        params.put("cityCode","2610");
        OkHttpHelper.getInstance().post(OpenedCodeRideActivity.this, "https://203.0.113.10:28080/busqrcode/qr/userAccountQuery", params, new NetCallBack() {
            @Override
            public void successCallBack(String json) {
                hideDialog();
                CommonBackJson<CodeBalance> balance = new Gson().fromJson(json, new TypeToken<CommonBackJson<CodeBalance>>() {
                }.getType());
                if (balance.getStatus().equals("0")) {
                    CodeBalance balanceObj = balance.getObj();
                    qrUserFlag = balanceObj.getQrUserFlag();
                    DecimalFormat df = new DecimalFormat("#0.00");
                    btnGetCode.setEnabled(true);
                    btnCodeRecharge.setEnabled(true);
                    String accountbal = balanceObj.getAccountbal();
                    // Keeps the digits after the first minus and adds one sign back: "-150" splits
                    // into "" and "150", giving "-150" and a shown balance of -1.50元, while "250"
                    // is kept as is and shows 2.50元.
                    if (accountbal.contains("-")) {
                        amount = "-" + accountbal.split("-")[1];
                    } else {
                        amount = accountbal;
                    }
                    // amount is in cents
                    txtCodeBalance.setText(df.format(Integer.parseInt(amount) / 100.0) + "元");
                } else if (balance.getStatus().equals("000000")) {
                    tokenFailed();
                } else {
                    ToastUtils.showToast(OpenedCodeRideActivity.this, balance.getMessage());
                }
            }

            @Override
            public void failedCallBack(String erro, int errorType) {
                hideDialog();
            }
        });
    }

    /**
     * Confirms a paid recharge order by its id. On "0", the post-recharge amount aftamt, in cents,
     * replaces amount and the balance text (1250 shows 12.50元), and the buttons are enabled.
     */
    private void codeRecharge(String orderNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderNo);
        OkHttpHelper.getInstance().post(OpenedCodeRideActivity.this, "https://203.0.113.10:28080/busqrcode/qr/userAccountRecharge", params, new NetCallBack() {
            @Override
            public void successCallBack(String json) {
                hideDialog();
                CommonBackJson<CodeBalance> balance = new Gson().fromJson(json, new TypeToken<CommonBackJson<CodeBalance>>() {
                }.getType());
                if (balance.getStatus().equals("0")) {
                    isChargeSuc = false;
                    ToastUtils.showToast(OpenedCodeRideActivity.this, "充值成功");
                    DecimalFormat df = new DecimalFormat("#0.00");
                    btnGetCode.setEnabled(true);
                    btnCodeRecharge.setEnabled(true);
                    amount = balance.getObj().getAftamt() + "";
                    txtCodeBalance.setText(df.format(balance.getObj().getAftamt() / 100f) + "元");
                } else if (balance.getStatus().equals("000000")) {
                    tokenFailed();
                } else {
                    isChargeSuc = false;
                    ToastUtils.showToast(OpenedCodeRideActivity.this, balance.getMessage());
                }
            }

            @Override
            public void failedCallBack(String erro, int errorType) {
                hideDialog();
                // A network failure also clears isChargeSuc, so the next onResume queries the
                // balance again.
                isChargeSuc = false;
            }
        });
    }
}
