/*
 * Runs a card top-up screen that reads the card over a Bluetooth reader, lists the card's orders
 * from the server and writes a chosen order's amount onto the card. Startup chains notifyBle,
 * findCard, sendB3 (balance) and sendB7 (number and type); each step starts only in the previous
 * step's success callback, and the results collect in mCardInfo. Picking an order, by tapping a
 * row or through onNewIntent, runs rechargeCard: B4 on the card, GetTime, request2061, B5 on the
 * card, then request2062. Handler message 2 re-polls the reader every 1500 ms and closes the
 * screen when another card shows up; polling is stopped during a recharge and restarted after it.
 */
package com.welrator.wftong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.ble.BsitBluetoothManager;
import com.welrator.ble.callback.NotifyCallback;
import com.welrator.ble.callback.WriteCallback;
import com.welrator.wftong.R;
import com.welrator.wftong.adapter.MyOrderAdapter;
import com.welrator.wftong.adapter.ViewHolder;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.dialog.BaseAlertDialog;
import com.welrator.wftong.model.CardInfo;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.model.GetBaseResponse;
import com.welrator.wftong.model.ListCardRespond;
import com.welrator.wftong.model.OrderInfo;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.ByteUtil;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.SharedUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that owns the reader session and the order list; one instance's fields carry card and
 * order state across the whole top-up chain.
 */
public class RechargeActivity extends BaseActivity {

    @BindView(R.id.tv_recharge_card_type)
    TextView tvRechargeCardType;
    @BindView(R.id.tv_recharge_card_id)
    TextView tvRechargeCardId;
    @BindView(R.id.tv_recharge_card_balance)
    TextView tvRechargeCardBalance;
    @BindView(R.id.rv_order)
    RecyclerView rvOrder;
    @BindView(R.id.btn_recharge_chose_money)
    Button btnRechargeChoseMoney;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.refresh_order)
    SmartRefreshLayout refreshOrder;
    /**
     * Singleton from getInstance(this), used for every reader command; finish disconnects it.
     */
    BsitBluetoothManager bluetoothManager;
    /**
     * Reader type from the launching intent, passed to every bluetoothManager command.
     */
    private String deviceType;
    /**
     * Taken from the intent and sent as termId in request2061 and request2062, and as terminalId
     * to ChooseMoneyActivity.
     */
    private String mac;
    /**
     * Filled piece by piece: B3 sets the balance, B7 the number and types, B4 the remaining fields
     * and a fresh balance, B5 the TAC; request2061 and request2062 read it back.
     */
    private CardInfo mCardInfo;
    private MyOrderAdapter mRechargeAdapter;
    private List<OrderInfo> mOrderInfos = new ArrayList<>();
    /**
     * Order being recharged, set by the confirm dialog or by getOrderList(true); rechargeCard does
     * nothing while it is null.
     */
    private OrderInfo mOrder;
    /**
     * First 8 characters of the findCard reply; the polling loop compares new replies against it.
     */
    private String mCardUid;
    /**
     * Page sent as pageNum; reset to 1 before each reload, and setOrderInfoList steps it back by
     * one when a later page comes back empty.
     */
    private int pageIndex = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind because initData uses the bound views.
        initData();
    }

    private void initData() {
        bluetoothManager = BsitBluetoothManager.getInstance(this);
        tvToolbarTitle.setText("市民卡充值");
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));

        rvOrder.setLayoutManager(new LinearLayoutManager(this));
        rvOrder.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        mRechargeAdapter = new MyOrderAdapter(this, R.layout.item_order, mOrderInfos);
        rvOrder.setAdapter(mRechargeAdapter);

        // A tapped row opens the confirm dialog for that position rather than recharging at once.
        mRechargeAdapter.setOnClickListen(new ViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                showNormalDialog(position);
            }
        });
        // Only pull-to-refresh is active; load-more stays off, so in practice only page 1 is
        // requested.
        refreshOrder.setEnableLoadMore(false);
        refreshOrder.setEnableRefresh(true);
        refreshOrder.setEnableLoadMoreWhenContentNotFull(true);
        refreshOrder.setFooterTriggerRate(0.1f);
        refreshOrder.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is emptied and redrawn before the request, so old rows disappear even
                // if the fetch then fails.
                pageIndex = 1;
                mOrderInfos.clear();
                mRechargeAdapter.notifyDataSetChanged();
                getOrderList(false);
            }
        });

        // Created before the reader chain starts, because every callback below writes into it.
        mCardInfo = new CardInfo();
        deviceType = getIntent().getStringExtra("deviceType");
        mac = getIntent().getStringExtra("mac");
        // Each reader command starts only inside the previous success callback, so the card is
        // found before B3, and B3 succeeds before B7. A failed notify or findCard shows a toast
        // and closes the screen.
        bluetoothManager.notifyBle(new NotifyCallback() {
            @Override
            public void success() {

                bluetoothManager.findCard(deviceType, new WriteCallback() {
                    @Override
                    public void success(String reciveDate) {
                        Log.e("寻卡成功", "reciveDate " + reciveDate);
                        // The card UID is the first 8 characters of the reply; a UID starting with
                        // "00" counts as no card, so a reply beginning "00000000" closes the
                        // screen.
                        mCardUid = reciveDate.substring(0, 8);
                        if ("00".equals(mCardUid.substring(0, 2))) {
                            sendToast("寻卡失败");
                            finish();
                            return;
                        }
                        //获取卡信息
                        bluetoothManager.

                                sendB3(deviceType, new WriteCallback() {
                                    @Override
                                    public void success(String reciveDate) {
                                        Log.e("b3成功", "recieveDate " + reciveDate);
                                        // The balance comes from the first 8 reply characters via
                                        // ByteUtil.pasInt. It is later divided by 100 for display,
                                        // so 1250 shows as 12.5.
                                        mCardInfo.setCardBalance(ByteUtil.pasInt(reciveDate.substring(0, 8)));


                                        //获取卡号 卡类型
                                        bluetoothManager.sendB7(deviceType,
                                                ByteUtil.appendLengthForMessage(Integer.toHexString(100), 8),
                                                "261040860001", new WriteCallback() {
                                                    @Override
                                                    public void success(String reciveDate) {
                                                        Log.e("b7成功", "reciveDate " + reciveDate);

                                                        // Characters 24 to 40 hold a 16-character field. The
                                                        // card number is its first 8 characters joined to
                                                        // the AscToHex form of its last 8, passed through
                                                        // appendLengthForMessage with length 8.
                                                        String attr = reciveDate.substring(24, 40);
                                                        String cardNo = attr.substring(0, 8) + ByteUtil.appendLengthForMessage(ByteUtil.AscToHex(attr.substring(8, 16)), 8);


                                                        // 卡类型
                                                        String mTypeStr = reciveDate.substring(56, 60);
                                                        // Characters 56 to 60 give four characters: the
                                                        // first two are the main type and the last two the
                                                        // sub type. getCardType receives all four.
                                                        mCardInfo.setmCardType(mTypeStr.substring(0, 2));
                                                        mCardInfo.setsCardType(mTypeStr.substring(2, 4));
                                                        mCardInfo.setCardNo(cardNo);
                                                        // Message 1 shows the number and balance and loads
                                                        // the order list on the handler's thread. It is sent
                                                        // only after setCardNo, because getOrderList posts
                                                        // the card number.
                                                        handler.sendEmptyMessage(1);
                                                        getCardType(mTypeStr);

                                                        // Starts the card-presence polling once the card has
                                                        // been read.
                                                        openCheckedCard();
                                                    }

                                                    @Override
                                                    public void failed(String error) {
                                                    }
                                                });


                                    }

                                    @Override
                                    public void failed(String error) {
                                        // A B3 failure goes to message 0, which closes the dialog,
                                        // shows the error and restarts polling instead of closing
                                        // the screen.
                                        Message message = handler.obtainMessage();
                                        message.what = 0;
                                        message.obj = error;
                                        handler.sendMessage(message);


                                    }
                                });
                    }

                    @Override
                    public void failed(String error) {
                        // Card search at startup failed; the screen cannot work without a card, so
                        // it closes.
                        sendToast("寻卡失败");
                        finish();
                    }
                });
            }

            @Override
            public void failed(String error) {
                sendToast("特征获取失败");
                finish();
            }
        });
    }


    /**
     * Routes the text through handler message 3 so the toast is shown on the thread that created
     * the handler, whatever thread the calling callback runs on.
     */
    private void sendToast(String msg) {
        Message message = new Message();
        message.what = 3;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * 获取2061时间
     */
    private String dateTime2061;


    /**
     * Created as a field during activity construction, so it runs on the main thread. Codes: 0
     * shows an error and restarts polling, 1 fills the card views, 2 is one polling tick, 3 shows
     * a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Error path shared by the B3, B4 and B5 failures; hideDialog clears any "in
                    // progress" dialog left by rechargeCard.
                    hideDialog();
                    Toast.makeText(RechargeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    openCheckedCard();
                    break;
                case 1:
                    //设置卡信息
                    tvRechargeCardId.setText("卡号：" + mCardInfo.getCardNo());
                    // The balance is held in hundredths, so 5000 displays as 50.
                    tvRechargeCardBalance.setText("余额：" + CommUtils.formatFloat(mCardInfo.getCardBalance() / 100d));

                    //获取充值记录
                    getOrderList(false);


                    break;
                case 2:
                    // One polling tick. A reply longer than 8 characters is adopted when no UID is
                    // stored yet, and closes the screen when its first 8 characters differ from
                    // mCardUid. A stored UID starting with "00" also closes the screen; in every
                    // other case nothing happens.
                    bluetoothManager.findCard(deviceType, new WriteCallback() {
                        @Override
                        public void success(String reciveDate) {
                            if (TextUtils.isEmpty(mCardUid) && reciveDate.length() > 8) {

                                mCardUid = reciveDate.substring(0, 8);
                            } else if (reciveDate.length() > 8 && !mCardUid.equals(reciveDate.substring(0, 8))) {
                                finish();
                                return;
                            } else if ("00".equals(mCardUid.substring(0, 2))) {
                                finish();
                                return;
                            }
                        }

                        @Override
                        public void failed(String error) {
                            // A failed search stops further ticks before closing, so queued
                            // message 2s do not keep calling the reader.
                            closeLooperFindCard();
                            finish();
                        }
                    });
                    // The next tick is queued right after the search starts, not when it answers,
                    // so ticks keep coming every 1500 ms until closeLooperFindCard removes them.
                    openCheckedCard();
                    break;

                case 3:
                    String msgStr = (String) msg.obj;
                    ToastUtils.showToast(RechargeActivity.this, msgStr);
                    break;
            }
        }
    };


    /**
     * Gets a timestamp for request2061 off the main thread. It uses the Date header of a response
     * from the address given by OkHttpHelper.serverUrl, with a 2000 ms connect timeout.
     */
    protected class GetTime extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {
            String detTime = null;
            URL url;
            try {
                url = new URL(OkHttpHelper.serverUrl("http://www.baidu.com")); //取得资源对象
                URLConnection uc = url.openConnection(); //生成连接对象
                uc.setConnectTimeout(2000);
                uc.connect(); //发出连接

                // The time comes from the response's Date header, not the device clock, and is
                // formatted as yyyyMMddHHmmss, for example 20240102030405.
                long ld = uc.getDate(); //取得网站日期时间
                Date date = new Date(ld); //转换为标准时间对象
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                detTime = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return detTime;
        }

        @Override
        protected void onPostExecute(String time) {
            // Runs on the main thread. The same dateTime2061 value goes into request2061, sendB5
            // and request2062, so it must be set before any of them runs.
            dateTime2061 = time;
            if (TextUtils.isEmpty(dateTime2061)) {
                dateTime2061 = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            }
            // 获取到时间再执行下一步操作
            Log.e("2061时间", dateTime2061);

            // Continues the recharge chain with whatever mOrder holds now.
            request2061(mOrder);
        }
    }

    /**
     * 充值
     */
    private void rechargeCard() {
        // Guards both entry points: the dialog and getOrderList(true).
        if (mOrder == null) {
            return;
        }

        showDialog("充值中...");
        // Stops polling so no findCard command overlaps the B4 to B5 exchange; every outcome of
        // the chain calls openCheckedCard to resume it.
        closeLooperFindCard();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pauses 1500 ms on a worker thread, the same interval as the polling delay,
                    // before sending B4.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The amount goes to the card in hex, padded to 8: an amount of 5000 becomes
                // "1388" before padding.
                bluetoothManager.

                        sendB4(deviceType, ByteUtil.appendLengthForMessage(Integer.toHexString(mOrder.getAmount()), 8),
                                "261040860001", new WriteCallback() {
                                    @Override
                                    public void success(String reciveDate) {
                                        // The B4 reply is read at fixed character offsets:
                                        // validity 48 to 56, version 16 to 18, city code 4 to 8,
                                        // balance 64 to 72, sequence 72 to 76, then keyVer,
                                        // alglnd, cardRand and mac1 in 76 to 96.
                                        Log.e("b4成功", "reciveDate " + reciveDate);
                                        //卡有效期 格式 yyyymmdd
                                        mCardInfo.setCardValDate(reciveDate.substring(48, 56));
                                        //卡版本
                                        mCardInfo.setCardVerNo(reciveDate.substring(16, 18));
                                        //城市代码
                                        mCardInfo.setCityCode(reciveDate.substring(4, 8));

                                        // The deposit is the two characters just before the last
                                        // four, read as decimal, so hex letters there throw
                                        // NumberFormatException. If those characters are "20", the
                                        // stored deposit is "2000" after appendLengthForMessage.
                                        int depostValue = Integer.parseInt(reciveDate.substring(reciveDate.length() - 6, reciveDate.length() - 4));

                                        String depost = String.valueOf(depostValue * 100);
                                        depost = ByteUtil.appendLengthForMessage(depost, 8);
                                        //卡押金
                                        mCardInfo.setDeposit(depost);

                                        //卡余额（十六进制）
                                        mCardInfo.setCardBalance(ByteUtil.pasInt(reciveDate.substring(64, 72)));
                                        //卡序列号（十六进制）
                                        String cardSeq = String.valueOf(ByteUtil.pasInt(reciveDate.substring(72, 76)));
                                        // Four hex characters become a decimal string: "0012"
                                        // gives "18", which is then passed to
                                        // appendLengthForMessage with length 6.
                                        mCardInfo.setCardSeq(ByteUtil.appendLengthForMessage(cardSeq, 6));

                                        mCardInfo.setKeyVer(reciveDate.substring(76, 78));
                                        mCardInfo.setAlglnd(reciveDate.substring(78, 80));
                                        mCardInfo.setCardRand(reciveDate.substring(80, 88));
                                        mCardInfo.setMac1(reciveDate.substring(88, 96));

                                        //获取2061时间
                                        new GetTime().execute();
                                    }

                                    // A failed B4 goes to message 0, with the error text added
                                    // after a fixed prefix, which also restarts polling.
                                    @Override
                                    public void failed(String error) {
                                        Message message = handler.obtainMessage();
                                        message.what = 0;
                                        message.obj = "圈存初始化" + error;
                                        handler.sendMessage(message);
                                    }
                                });
            }
        }).start();
    }

    /**
     * 记录列表
     */
    private void getOrderList(final boolean isRech) {
        // Asks for the card's orders with orderStatus "1,5". When isRech is true, the first order
        // returned is recharged straight away.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SharedUtils.getUserId(this));
        params.put("userToken", SharedUtils.getToken(this));
        params.put("cardId", mCardInfo.getCardNo());
        params.put("pageNum", pageIndex + "");
        params.put("orderStatus", "1,5");
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:18080/bsit_pay/order/getOrderInfoByCardId", params,
                new NetCallBack() {
                    @Override
                    public void successCallBack(String resultJson) {
                        // Both callbacks close the dialog and end any refresh or load-more
                        // animation before handling the result.
                        hideDialog();
                        refreshOrder.finishLoadMore();
                        refreshOrder.finishRefresh();
                        CommonBackJson<List<OrderInfo>> backJson = new Gson().fromJson(resultJson, new TypeToken<CommonBackJson<List<OrderInfo>>>() {
                        }.getType());

                        if (backJson.getStatus().equals("0")) {
                            setOrderInfoList(backJson.getObj());
                            if (isRech) {
                                // Takes element 0 of the returned list, so it needs status "0"
                                // together with at least one order.
                                mOrder = backJson.getObj().get(0);
                                rechargeCard();
                            }
                        } else if ("10004".equals(backJson.getStatus())) { //如果没有特别的记录，那么就不在列表显示
                            setOrderInfoList(backJson.getObj());
                        } else if (backJson.getStatus().equals("000000")) {
                            // Status "000000" is handled by BaseActivity's tokenFailed; any other
                            // status shows the server message.
                            tokenFailed();
                        } else
                            ToastUtils.showToast(RechargeActivity.this, backJson.getMessage());
                    }

                    @Override
                    public void failedCallBack(String errorMsg, int errorCode) {
                        hideDialog();
                        refreshOrder.finishLoadMore();

                        refreshOrder.finishRefresh();
                        ToastUtils.showToast(RechargeActivity.this, errorMsg);
                    }
                });
    }

    /**
     * Page 1 replaces the rows and later pages append to them. An empty result clears the list on
     * page 1 and steps pageIndex back on later pages.
     */
    private void setOrderInfoList(List<OrderInfo> infos) {
        if (infos != null && infos.size() > 0) {
            if (pageIndex == 1) {
                mOrderInfos.clear();
            }
            mOrderInfos.addAll(infos);
            mRechargeAdapter.notifyDataSetChanged();
        } else {
            if (pageIndex != 1) {
                //当前没有数据了，但是页码+1，所以要把页码退回
                pageIndex -= 1;
            } else {
                mOrderInfos.clear();
                mRechargeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 2061
     */
    private void request2061(final OrderInfo orderInfo) {

        // Builds the first recharge request from the fields B4 left in mCardInfo, the chosen order
        // and dateTime2061, so it must run after both B4 and GetTime.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SharedUtils.getUserId(this));
        params.put("userToken", SharedUtils.getToken(this));
        params.put("messageDateTime", dateTime2061);
        params.put("posId", "261040860001");
        params.put("cityCode", mCardInfo.getCityCode());
        params.put("cardId", mCardInfo.getCardNo());

        //卡主类和卡子类
        params.put("cardMType", mCardInfo.getmCardType());
        params.put("cardSType", mCardInfo.getsCardType());
        params.put("deposit", mCardInfo.getDeposit());
        //充值金额
        params.put("reloadBal", ByteUtil.appendLengthForMessage(String.valueOf(orderInfo.getAmount()), 8));

        // srcBal is the decimal balance read by B4, passed through appendLengthForMessage with
        // length 8.
        params.put("srcBal", ByteUtil.appendLengthForMessage(mCardInfo.getCardBalance() + "", 8));
        params.put("cardSeq", mCardInfo.getCardSeq());

        params.put("keyVer", mCardInfo.getKeyVer());
        params.put("alglnd", mCardInfo.getAlglnd());
        params.put("cardRand", mCardInfo.getCardRand());
        // qcMac is the mac1 field from the B4 reply.
        params.put("qcMac", mCardInfo.getMac1());
        params.put("orderNo", orderInfo.getOrderNo());
        params.put("operId", "");
        params.put("amount", orderInfo.getAmount() + "");
        params.put("termId", mac);


        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/weifangtong/recharge/online_recharge", params,
                new NetCallBack() {
                    @Override
                    public void successCallBack(String resultJson) {
                        Log.e("2061", resultJson);
                        GetBaseResponse baseResponse = new Gson().fromJson(resultJson,
                                new TypeToken<GetBaseResponse>() {
                                }.getType());

                        // Only status "0" writes to the card: sendB5 gets the same dateTime2061
                        // and the server's getMacStr value, and the first 8 characters of its
                        // reply are stored as the TAC.
                        if ("0".equals(baseResponse.getStatus())) {
                            bluetoothManager.

                                    sendB5(deviceType, dateTime2061, baseResponse.getMacStr(), new WriteCallback() {
                                        @Override
                                        public void success(String reciveDate) {
                                            mCardInfo.setTac(reciveDate.substring(0, 8));
                                            // The views and request2062 run on the main thread
                                            // because the B5 callback may come on another thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideDialog();
                                                    // Shows the B4 balance plus the order amount before
                                                    // the server confirms: 1250 + 5000 = 6250, shown as
                                                    // 62.5.
                                                    tvRechargeCardBalance.setText("余额：" + CommUtils.formatFloat((mCardInfo.getCardBalance() + mOrder.getAmount()) / 100d));
                                                    request2062(mCardInfo.getTac(), orderInfo.getAmount() + "");
                                                }
                                            });
                                            openCheckedCard();
                                        }

                                        @Override
                                        public void failed(String error) {
                                            // B5 failed after the server accepted: polling
                                            // restarts and message 0 shows the error.
                                            openCheckedCard();
                                            Message message = handler.obtainMessage();
                                            message.what = 0;
                                            message.obj = "充值失败" + error;
                                            handler.sendMessage(message);
                                        }
                                    });
                        } else {

                            // Server refused: the list reloads from page 1, the dialog closes and
                            // polling resumes, and no card command is sent.
                            pageIndex = 1;
                            getOrderList(false);
                            hideDialog();
                            openCheckedCard();
                            ToastUtils.showToast(RechargeActivity.this, "充值失败" + baseResponse.getMessage());
                        }
                    }

                    @Override
                    public void failedCallBack(String errorMsg, int errorCode) {
                        // Network failure on the first request: the card was not written, so only
                        // the dialog, polling and a toast are handled.
                        hideDialog();
                        openCheckedCard();
                        ToastUtils.showToast(RechargeActivity.this, errorMsg);
                    }
                });
    }

    /**
     * 2062
     */
    private void request2062(String tacStr, String amount) {
        // Confirms the card write using the TAC from B5. cardCnt repeats the sequence from B4, and
        // befBalance is the balance before the top-up.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SharedUtils.getUserId(this));
        params.put("userToken", SharedUtils.getToken(this));
        params.put("messageDateTime", dateTime2061);
        params.put("orderNo", mOrder.getOrderNo());
        params.put("posId", "261040860001");
        params.put("cardId", mCardInfo.getCardNo());
        params.put("cardCnt", mCardInfo.getCardSeq());
        params.put("cardMType", mCardInfo.getmCardType());
        params.put("cardSType", mCardInfo.getsCardType());
        params.put("befBalance", ByteUtil.appendLengthForMessage(mCardInfo.getCardBalance() + "", 8));
        params.put("txnAmt", amount);
        // The deposit was already padded in rechargeCard and goes through appendLengthForMessage
        // again here.
        params.put("deposit", ByteUtil.appendLengthForMessage(mCardInfo.getDeposit(), 8));
        params.put("cardValDate", mCardInfo.getCardValDate());

        params.put("txnDate", "");
        params.put("txnTime", "");

        params.put("cityCode", mCardInfo.getCityCode());
        params.put("cardVerNo", mCardInfo.getCardVerNo());
        params.put("tac", tacStr);

        params.put("operId", "");
        params.put("termId", mac);
        params.put("cardMModel", "1");

        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/weifangtong/recharge/online_recharge_confirm", params,
                new NetCallBack() {
                    @Override
                    public void successCallBack(String resultJson) {

                        ToastUtils.showToast(RechargeActivity.this, "充值成功");

                        GetBaseResponse baseResponse = new Gson().fromJson(resultJson,
                                new TypeToken<GetBaseResponse>() {
                                }.getType());
                        // On status "0" the list reloads from page 1 so it shows the finished
                        // order's new state; "000000" goes to tokenFailed.
                        if (baseResponse.getStatus().equals("0")) {
                            pageIndex = 1;
                            getOrderList(false);

                        } else if (baseResponse.getStatus().equals("000000")) {
                            tokenFailed();
                        } else
                            ToastUtils.showToast(RechargeActivity.this, baseResponse.getMessage());
                    }

                    @Override
                    public void failedCallBack(String errorMsg, int errorCode) {
                        ToastUtils.showToast(RechargeActivity.this, "充值成功");

                        // Message 0 closes the dialog and restarts polling, just as the other
                        // error paths do.
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        message.obj = "充值成功";
                        handler.sendMessage(message);
                        refreshOrder.finishLoadMore();

                        refreshOrder.finishRefresh();
                        ToastUtils.showToast(RechargeActivity.this, errorMsg);
                    }
                });
    }


    /**
     * Every exit, whether back button, card mismatch or failure, goes through here, so the reader
     * link is dropped before the activity finishes.
     */
    @Override
    public void finish() {
        if (bluetoothManager.isConnected()) {
            bluetoothManager.disConnectDevice();
        }
        super.finish();
    }

    /**
     * Kept as a field so the submit callback can dismiss the dialog it belongs to.
     */
    Dialog chooseDialog;

    /**
     * A new intent with isSuccess true reloads page 1 with isRech true, so the first order in the
     * reply is recharged with no tap.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
        if (isSuccess) {
            showDialog("充值中...");
            pageIndex = 1;
            getOrderList(true);
        }
    }

    /**
     * Removes pending message 2 ticks so no reader search starts after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        hideDialog();
        closeLooperFindCard();
        super.onDestroy();
    }

    /**
     * 开启寻卡
     */
    private void openCheckedCard() {
        // Queues one tick; each call adds another, and closeLooperFindCard clears all pending ones
        // at once.
        handler.sendEmptyMessageDelayed(2, 1500);
    }


    /**
     * 关闭寻卡
     */
    private void closeLooperFindCard() {
        if (handler != null) {
            handler.removeMessages(2);
        }
    }


    /**
     * Sends the raw balance in hundredths as a string, plus the card number and mac, to
     * ChooseMoneyActivity.
     */
    @OnClick({R.id.btn_recharge_chose_money, R.id.img_toolbar_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge_chose_money:
                //充值
                Intent intent = new Intent(RechargeActivity.this, ChooseMoneyActivity.class);
                intent.putExtra("balance", String.valueOf(mCardInfo.getCardBalance()));
                intent.putExtra("cardId", mCardInfo.getCardNo());
                intent.putExtra("terminalId", mac);
                startActivity(intent);
                break;
            case R.id.img_toolbar_left:
                finish();
                break;
        }
    }


    /**
     * @param position 弹出对话框
     */
    private void showNormalDialog(final int position) {
        // On confirm, the order at the tapped position becomes mOrder before rechargeCard reads
        // it.
        chooseDialog = new BaseAlertDialog(this, "是否充值？", new BaseAlertDialog.OnSubmitListener() {
            @Override
            public void onSubmit() {
                mOrder = mOrderInfos.get(position);
                rechargeCard();
                chooseDialog.dismiss();
            }
        });
        chooseDialog.show();
    }

    /**
     * 获取所属卡的类型
     */
    private void getCardType(String cardType) {
        // Looks up the four-character type code from B7. The UI update runs on the main thread,
        // and the choose-money button is enabled only when the server returns a known type.
        HashMap<String, String> params = new HashMap<>();
        params.put("cardTypeId", cardType);
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/bsit_app/api/userCard/getCardTypeById", params,
                new NetCallBack() {
                    @Override
                    public void successCallBack(String resultJson) {
                        hideDialog();
                        final ListCardRespond cardTypeRespond = new Gson().fromJson(resultJson, ListCardRespond.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cardTypeRespond.getCardType() == null) {
                                    tvRechargeCardType.setText("卡类型：未知类型");

                                } else {
                                    tvRechargeCardType.setText("卡类型：" + cardTypeRespond.getCardType().getCardType());
                                    btnRechargeChoseMoney.setEnabled(true);
                                }
                            }
                        });


                    }

                    @Override
                    public void failedCallBack(String errorMsg, int errorCode) {
                        hideDialog();
                        ToastUtils.showToast(RechargeActivity.this, errorMsg);
                    }
                });
    }
}
