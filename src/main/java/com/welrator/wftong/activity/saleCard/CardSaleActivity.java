/*
 * Runs the card-sale screen, which drives a Bluetooth card reader and a backend server to read,
 * sell and top up transit cards. Each button turns off all three buttons, shows a progress dialog
 * and starts one asynchronous chain: getCardInfo reads and reports the card state, saleCard reads
 * the card and, for an eligible unsold card, goes getRand, GetTime, change15File2061, then
 * saleCard2063, and for main types 02 and 07 on to change16File2061 and id7501. The old-card
 * button first runs GetSaleTime, which may ask for a year before starting saleCard. getID leads to
 * saleCard7510; for main type 03 with sub type 01 that reads a file and goes getOldCount, getRand,
 * oldCard2061, then oldCard2066. The steps share one request model, the command builder,
 * writeFileTag and retryCount, and each chain ends by posting a message to the UI handler.
 */
package com.welrator.wftong.activity.saleCard;

import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.ble.BsitBluetoothManager;
import com.welrator.ble.callback.NotifyCallback;
import com.welrator.ble.callback.WriteCallback;
import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.dialog.SaleOldCardDialog;
import com.welrator.wftong.model.CardSale20612063;
import com.welrator.wftong.model.Respond;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.ByteUtil;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Screen for selling a card through a Bluetooth reader. Its fields hold the state of the sale in
 * progress between one callback and the next, so only one chain should run at a time, which the
 * disabled buttons enforce.
 */
public class CardSaleActivity extends BaseActivity {
    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_get_card_info)
    TextView tvGetCardInfo;
    @BindView(R.id.tv_card_id)
    TextView tvCardId;
    @BindView(R.id.tv_card_type)
    TextView tvCardType;
    @BindView(R.id.tv_card_sale)
    TextView tvCardSale;
    @BindView(R.id.tv_old_card)
    TextView tvOldCard;


    /**
     * mac and deviceType come from the launching Intent; cardId is set by whichever read last
     * parsed the card's basic information file and is shown by the handler.
     */
    private String mac, cardId, deviceType;
    private IntentFilter intentFilter;
    /**
     * Request model filled in piece by piece as each reader reply and server reply arrives; the
     * later server calls read whatever the earlier steps stored in it.
     */
    private CardSale20612063 cardSale20612063;
    BsitBluetoothManager bluetoothManager;
    /**
     * Write command built in two stages, the fixed prefix and card data in saleCard and the date
     * fields in GetTime, so it is cleared before every new sale run.
     */
    private StringBuilder command = new StringBuilder();
    /**
     * Shared retry counter for saleCard2063, rush, id7501 and oldCard2066; a step resets it to 0
     * on success, so starting from zero a failing step is tried at most three times in all.
     */
    private int retryCount;
    /**
     * writeFileTag chooses what getRand and GetTime do next ("15", "16", or anything else for the
     * old-card path); file1c and newFile1c hold the file read from the card and its rebuilt form;
     * oldCardYear is the two-digit year used for the old-card top-up.
     */
    private String writeFileTag = "", file1c, newFile1c, oldManId, oldCardYear;
    SaleOldCardDialog saleOldCardDialog;
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_sale);
        ButterKnife.bind(this);


        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        tvToolbarTitle.setText("售卡");


        bluetoothManager = BsitBluetoothManager.getInstance(CardSaleActivity.this);
        mac = getIntent().getStringExtra("mac");
        deviceType = getIntent().getStringExtra("deviceType");


        // A fresh model per screen; the terminal id is the reader's mac and the POS id is a fixed
        // string sent in every server request.
        cardSale20612063 = new CardSale20612063();
        cardSale20612063.setTermId(mac);
        cardSale20612063.setPosId("261040860001");

        // Turns on notifications from the reader once at start so later command replies can come
        // back; both outcomes are ignored here.
        bluetoothManager.notifyBle(new NotifyCallback() {
            @Override
            public void failed(String message) {

            }

            @Override
            public void success() {

            }
        });
    }

    /**
     * One handler for the back button and the three action buttons, bound by ButterKnife.
     */
    @OnClick({R.id.img_toolbar_left, R.id.tv_get_card_info, R.id.tv_card_sale, R.id.tv_old_card})
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
            case R.id.tv_get_card_info:
            case R.id.tv_card_sale:
            case R.id.tv_old_card:
                // Turns the three buttons off before starting work; only the handler messages (or
                // the old-card year dialog) turn them back on, which keeps two chains from running
                // over the same shared fields.
                showDialog("");
                tvGetCardInfo.setEnabled(false);
                tvCardSale.setEnabled(false);
                tvOldCard.setEnabled(false);
                if (view.getId() == R.id.tv_get_card_info) {
                    // The reader work starts on a plain background thread; results reach the UI
                    // only through the handler.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            getCardInfo();
                        }
                    }.start();
                } else if (view.getId() == R.id.tv_card_sale) {
                    // Clears any command left over from an earlier run, since saleCard and GetTime
                    // append to it.
                    command.setLength(0);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            saleCard();
                        }
                    }.start();
                } else if (view.getId() == R.id.tv_old_card) {
                    // The old-card path first fetches the current time; GetSaleTime then clears
                    // the command and starts saleCard itself.
                    new GetSaleTime().execute();
                }
                break;

        }
    }

    /**
     * Created on the main thread as an Activity field, so handleMessage runs on the UI thread and
     * the background callbacks can update views only by posting here; msg.what picks the outcome.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Common reset: hides the dialog, turns the buttons back on and calls findCard
                // with no callback. A toast shows only when msg.obj holds a non-empty string, so
                // sendEmptyMessage(-1), whose obj is null, resets without a toast.
                case -1:
                    hideDialog();
                    tvGetCardInfo.setEnabled(true);
                    tvCardSale.setEnabled(true);
                    tvOldCard.setEnabled(true);
                    bluetoothManager.findCard(deviceType, null);
                    if (!TextUtils.isEmpty((String) msg.obj))
                        ToastUtils.showToast(CardSaleActivity.this, (String) msg.obj);

                    break;
                // Card already sold: shows the card number and the "enabled" state. Callers often
                // send -1 right after, which then runs the reset.
                case 0:
                    hideDialog();
                    tvGetCardInfo.setEnabled(true);
                    tvCardSale.setEnabled(true);
                    tvOldCard.setEnabled(true);
                    tvCardId.setText(cardId);
                    tvCardType.setText("已启用");
                    ToastUtils.showToast(CardSaleActivity.this, "此卡已启用");
                    break;
                // Card type not allowed: shows the card number and a "no permission for this card
                // type" toast.
                case 1:
                    hideDialog();
                    tvCardId.setText(cardId);
                    tvGetCardInfo.setEnabled(true);
                    tvCardSale.setEnabled(true);
                    tvOldCard.setEnabled(true);
                    ToastUtils.showToast(CardSaleActivity.this, "此类卡无权限");
                    break;
                // Card not yet sold: shows the card number and the "not enabled" state.
                case 2:
                    hideDialog();
                    tvGetCardInfo.setEnabled(true);
                    tvCardSale.setEnabled(true);
                    tvOldCard.setEnabled(true);
                    tvCardId.setText(cardId);
                    tvCardType.setText("未启用");
                    ToastUtils.showToast(CardSaleActivity.this, "此卡未启用");
                    break;
                case 3:
                    ToastUtils.showToast(CardSaleActivity.this, "卡与身份证不匹配");
                    break;
                // Identity card read failed: resets like -1 and tells the user.
                case 4:
                    hideDialog();
                    tvGetCardInfo.setEnabled(true);
                    tvCardSale.setEnabled(true);
                    tvOldCard.setEnabled(true);
                    bluetoothManager.findCard(deviceType, null);
                    ToastUtils.showToast(CardSaleActivity.this, "身份证读取失败");
                    break;
                // Sale finished: resets, marks the card enabled and shows a "card sold" toast.
                case 5:
                    hideDialog();
                    tvGetCardInfo.setEnabled(true);
                    tvCardSale.setEnabled(true);
                    tvOldCard.setEnabled(true);
                    bluetoothManager.findCard(deviceType, null);
                    tvCardType.setText("已启用");
                    ToastUtils.showToast(CardSaleActivity.this, "售卡成功");
                    break;
                // Marks the card enabled without hiding the dialog.
                case 6:
                    tvGetCardInfo.setEnabled(true);
                    tvCardSale.setEnabled(true);
                    tvOldCard.setEnabled(true);
                    tvCardId.setText(cardId);
                    tvCardType.setText("已启用");
                    break;
                // Shows the card number and "not enabled" mid-sale while the dialog stays up, so
                // the user sees which card is being sold.
                case 7:
                    tvCardId.setText(cardId);
                    tvCardType.setText("未启用");
                    break;
                // Expired card: hides the dialog but leaves the buttons as they are.
                case 8:
                    hideDialog();
                    ToastUtils.showToast(CardSaleActivity.this, "此卡已过有效期");
                    break;
            }
        }
    };


    /**
     * Start of the sale chain: each reader reply is handled in the callback of the command before
     * it, and any failure posts -1. Order matters, because the divisor, the deposit and the basic
     * file must all be stored in the model before getRand and the server steps read them.
     */
    public void saleCard() {
        //获取分散因子
        bluetoothManager.sendOthers("42" + deviceType + "BB", new WriteCallback() {
            @Override
            public void success(String data) {
                Log.e("weifang", "分散因子" + data);
                // The raw reply from the reader's "42"+deviceType+"BB" request is stored twice:
                // prefixed with "00" as divData and suffixed with "0000" as reserved.
                cardSale20612063.setDivData("00" + data);
                cardSale20612063.setReserved(data + "0000");
                //获取卡押金
                bluetoothManager.writeData(deviceType, "00B0850701", new WriteCallback() {
                    @Override
                    public void success(String data) {
                        Log.e("weifang", "押金" + data);
                        if (!data.endsWith("9000")) {
                            handler.sendEmptyMessage(-1);
                            return;
                        }
                        // The first two characters are read as a decimal number and multiplied by
                        // 100, e.g. a reply starting "05" gives 500, which is then passed through
                        // appendLengthForMessage with length 8 before being stored as the deposit.
                        String deposit = ByteUtil.appendLengthForMessage(String.valueOf(Integer.parseInt(data.substring(0, 2)) * 100), 8);
                        cardSale20612063.setDeposit(deposit);
                        //通用电子钱包目录
                        bluetoothManager.writeData(deviceType, "00A40000023F01", new WriteCallback() {
                            @Override
                            public void success(String data) {
                                Log.e("weifang", "通用电子钱包命令" + data);
                                //获取卡片信息
                                bluetoothManager.writeData(deviceType, "00B095001E", new WriteCallback() {
                                    @Override
                                    public void success(String data) {
                                        //读卡根据卡类型和业务类型判断是否可以购卡
                                        Log.e("weifang", "公共基本信息文件" + data);
                                        // Anything shorter than 60 characters cannot hold the sub
                                        // type at 58..59, so the chain stops with a reset.
                                        if (data.length() < 60) {
                                            handler.sendEmptyMessage(-1);
                                            return;
                                        }
                                        // Card number = characters 24..31 as they are, followed by
                                        // characters 32..39 run through AscToHex and
                                        // appendLengthForMessage with length 8.
                                        String cardIdHead = data.substring(24, 32);
                                        String cardIdLast = ByteUtil.appendLengthForMessage(ByteUtil.AscToHex(data.substring(32, 40)), 8);
                                        cardId = cardIdHead + cardIdLast;
                                        cardSale20612063.setCardId(cardId);
                                        cardSale20612063.setCityCode(data.substring(4, 8));
                                        cardSale20612063.setCardMType(data.substring(56, 58));
                                        cardSale20612063.setCardSType(data.substring(58, 60));
                                        // Default validity value; getID replaces it for main/sub
                                        // types 02/00 and 07/20.
                                        cardSale20612063.setCardValDate("20991231");
                                        cardSale20612063.setCardVerNo(data.substring(18, 20));
                                        // Only main type "01" may be sold here; characters 16..17
                                        // equal to "01" mean already sold, so that case reports 0
                                        // and then resets.
                                        if (data.substring(56, 58).equals("01")) {
                                            if (data.substring(16, 18).equals("01")) {
                                                //卡片已经售卡了
                                                handler.sendEmptyMessage(0);
                                                handler.sendEmptyMessage(-1);
                                            } else {
                                                //写15文件
                                                command.append("04D695081801");
                                                command.append(data.substring(18, 18 + 22));
                                                handler.sendEmptyMessage(7);
                                                // Tag "15" makes getRand store only the random
                                                // number and makes GetTime finish the command and
                                                // call change15File2061.
                                                writeFileTag = "15";
                                                getRand();
                                            }
                                        } else {
                                            //此卡无权限
                                            handler.sendEmptyMessage(1);
                                        }
                                    }

                                    @Override
                                    public void failed(String message) {
                                        handler.sendEmptyMessage(-1);
                                    }
                                });
                            }

                            @Override
                            public void failed(String message) {
                                handler.sendEmptyMessage(-1);
                            }
                        });
                    }

                    @Override
                    public void failed(String message) {
                        handler.sendEmptyMessage(-1);
                    }
                });

            }

            // Only this first step passes the reader's failure text on, so the -1 handler shows it
            // as a toast.
            @Override
            public void failed(String message) {
                Message msg = new Message();
                msg.obj = message;
                msg.what = -1;
                handler.sendMessage(msg);
            }
        });
    }

    //获取身份证信息
    private void getID() {
        // Reads the identity card through the reader. The reply carries the name in characters
        // 0..59, a sex field at 60..63 and the ID number at 64..99, and all three are stored in
        // the model before the card is selected again.
        bluetoothManager.sendOthers("42" + deviceType + "BC", new WriteCallback() {
            @Override
            public void success(String data) {
                cardSale20612063.setID(ByteUtil.ASC2ID(data.substring(64, 100)));
                // For main/sub types 02/00 and 07/20 the validity is derived from the ID number
                // instead of the fixed value.
                if ((cardSale20612063.getCardMType().equals("02") && (cardSale20612063.getCardSType().equals("00")))
                        || (cardSale20612063.getCardMType().equals("07") && (cardSale20612063.getCardSType().equals("20")))) {
                    // Takes 8 digits at positions 6..13 of the decoded ID number as an int and
                    // adds 230000; for a yyyyMMdd-shaped value this raises the year part by 23 and
                    // keeps month and day. parseInt also drops any leading zeros.
                    cardSale20612063.setCardValDate(Integer.parseInt(ByteUtil.ASC2ID(data.substring(64, 100)).substring(6, 14)) + 230000 + "");
                }
                // Removes every "2000" group from the name field before decoding.
                String name = data.substring(0, 60).replaceAll("2000", "");
                StringBuilder sb = new StringBuilder();
                // Swaps the two bytes in each 4-character group, e.g. "2D4E" becomes "4E2D", so
                // unicode2String gets the other byte order; a trailing group of fewer than 4
                // characters is dropped by the integer division.
                for (int i = 0; i < name.trim().length() / 4; i++) {
                    sb.append(name.charAt(i * 4 + 2));
                    sb.append(name.charAt(i * 4 + 3));
                    sb.append(name.charAt(i * 4));
                    sb.append(name.charAt(i * 4 + 1));
                }
                cardSale20612063.setName(ByteUtil.unicode2String(sb.toString()));
                // A sex field of "3100" maps to "01"; any other value maps to "02".
                cardSale20612063.setSex(data.substring(60, 64).equals("3100") ? "01" : "02");

                // Finds the card again and reselects the wallet directory before saleCard7510,
                // since the identity read went through the same reader.
                bluetoothManager.findCard(deviceType, new WriteCallback() {
                    @Override
                    public void success(String data) {
                        //通用电子钱包目录
                        bluetoothManager.writeData(deviceType, "00A40000023F01", new WriteCallback() {
                            @Override
                            public void success(String data) {
                                saleCard7510();
                            }

                            @Override
                            public void failed(String message) {

                            }
                        });
                    }

                    @Override
                    public void failed(String message) {
                    }
                });
            }

            // A failed identity read sends the failure signal to the reader and posts message 4.
            @Override
            public void failed(String message) {
                refreshDeviceFail();
                handler.sendEmptyMessage(4);
            }
        });
    }

    private void getRand() {
        //取随机数
        bluetoothManager.writeData(deviceType, "0084000004", new WriteCallback() {
            @Override
            public void success(String data) {
                Log.e("weifang", "获取随机数" + data);
                // Main/sub type 03/01 (old-card top-up) gets the command that writes the rebuilt
                // newFile1c, so getOldCount must have set newFile1c first.
                if (cardSale20612063.getCardMType().equals("03") && cardSale20612063.getCardSType().equals("01")) {
                    cardSale20612063.setCardRand(data.substring(0, 8));
                    cardSale20612063.setCommand("04D69C0036" + newFile1c);
                } else {
                    // With tag "15" the command is left to GetTime; with any other tag the command
                    // becomes a prefix plus the name in GBK, the ID in ASCII and "00".
                    if (writeFileTag.equals("15")) {
                        cardSale20612063.setCardRand(data.substring(0, 8));
                    } else {
                        cardSale20612063.setCardRand(data.substring(0, 8));
                        cardSale20612063.setCommand("04D696013A01" + ByteUtil.chineseToGBK(cardSale20612063.getName()) + ByteUtil.getAscID(cardSale20612063.getID()) + "00");
                    }
                }
                // Every branch continues by fetching the message time; GetTime's onPostExecute
                // picks the server step from writeFileTag.
                new GetTime().execute();

            }

            @Override
            public void failed(String message) {
                refreshDeviceFail();
                handler.sendEmptyMessage(-1);
            }
        });
    }

    /**
     * Read-only check: selects the wallet directory, reads the basic file and reports the card
     * state without changing the card or calling the server.
     */
    public void getCardInfo() {
        //通用电子钱包目录
        bluetoothManager.writeData(deviceType, "00A40000023F01", new WriteCallback() {
            @Override
            public void success(String data) {
                //获取卡片信息
                bluetoothManager.writeData(deviceType, "00B095001E", new WriteCallback() {
                    @Override
                    public void success(String data) {
                        //读卡根据卡类型和业务类型判断是否可以购卡
                        Log.e("weifang", "公共基本信息文件" + data);
                        // This check needs only 58 characters because it reads no further than the
                        // main type at 56..57.
                        if (data.length() < 58) {
                            handler.sendEmptyMessage(-1);
                            return;
                        }
                        String cardIdHead = data.substring(24, 32);
                        String cardIdLast = ByteUtil.appendLengthForMessage(ByteUtil.AscToHex(data.substring(32, 40)), 8);
                        cardId = cardIdHead + cardIdLast;
                        // Main type "01" with characters 16..17 "01" is already sold (message 0),
                        // otherwise it is unsold (2); other main types get message 1.
                        if (data.substring(56, 58).equals("01")) {
                            if (data.substring(16, 18).equals("01")) {
                                //卡片已经售卡了
                                handler.sendEmptyMessage(0);
                            } else {
                                //卡片未售卡
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            //此卡无权限
                            handler.sendEmptyMessage(1);
                        }
                        // Sent after the result message, so the handler first shows the card state
                        // and then runs the common reset.
                        handler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void failed(String message) {
                        handler.sendEmptyMessage(-1);
                    }
                });
            }

            @Override
            public void failed(String message) {
                handler.sendEmptyMessage(-1);
            }
        });

    }

    /**
     * 提交交易信息到服务器
     */
    private void change15File2061() {
        // First server step of a sale: sends the model to the open-card endpoint. The server's obj
        // is expected to start with an 8-character MAC, which is appended to the command and
        // written to the card.
        HashMap<String, String> params = new HashMap<>();
        params.put("messageDateTime", cardSale20612063.getMessageDateTime());
        params.put("cityCode", cardSale20612063.getCityCode());
        params.put("termId", cardSale20612063.getTermId());
        params.put("cardId", cardSale20612063.getCardId());
        params.put("cardMType", cardSale20612063.getCardMType());
        params.put("cardSType", cardSale20612063.getCardSType());
        params.put("deposit", cardSale20612063.getDeposit());
        params.put("cardValDate", cardSale20612063.getCardValDate());
        params.put("cardRand", cardSale20612063.getCardRand());
        params.put("divData", cardSale20612063.getDivData());
        params.put("reserved", cardSale20612063.getReserved());
        params.put("posId", cardSale20612063.getPosId());
        params.put("command", cardSale20612063.getCommand());

        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/weifangtong/setup/openCard", params, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                Log.e("售卡2061写15文件", result);
                Respond<String> respond = new Gson().fromJson(result, new TypeToken<Respond<String>>() {
                }.getType());
                if (respond != null) {
                    if (respond.getStatus().equals("0")) {
                        // Keeps only the first 8 characters of obj as the MAC; the card write
                        // below sends command + MAC as one string.
                        cardSale20612063.setMac(respond.getObj().substring(0, 8));

                        bluetoothManager.writeData(deviceType, cardSale20612063.getCommand() + cardSale20612063.getMac(), new WriteCallback() {
                            @Override
                            public void success(String data) {
                                // After a good card write the confirm request is sent with message
                                // type "2063".
                                cardSale20612063.setMsgType("2063");
                                saleCard2063();

                                // For main type "01" the UI is reset right away while the confirm
                                // request is still running in the background.
                                if (cardSale20612063.getCardMType().equals("01")) {
                                    handler.sendEmptyMessage(-1);
                                }
                            }

                            @Override
                            public void failed(String message) {
                                refreshDeviceFail();
                                // If the card write fails, message type "2481" is set before rush
                                // so the same confirm endpoint gets that type.
                                cardSale20612063.setMsgType("2481");
                                rush();
                                handler.sendEmptyMessage(-1);
                            }
                        });
                    } else {
                        refreshDeviceFail();
                        handler.sendEmptyMessage(-1);
                        ToastUtils.showToast(CardSaleActivity.this, respond.getMessage());
                    }
                }
            }

            @Override
            public void failedCallBack(String result, int statusCode) {
                refreshDeviceFail();
                handler.sendEmptyMessage(-1);
                ToastUtils.showToast(CardSaleActivity.this, result);
            }
        });
    }

    /**
     * Confirms the sale with the server. On status "0", main types 02 and 07 go on to write file
     * 16 with tag "16"; other types signal success to the reader and post message 0. Other
     * statuses and network failures retry through retryCount.
     */
    private void saleCard2063() {
        HashMap<String, String> params = new HashMap<>();
        params.put("posId", cardSale20612063.getPosId());
        params.put("messageType", cardSale20612063.getMsgType());
        params.put("termId", cardSale20612063.getTermId());
        params.put("cardId", cardSale20612063.getCardId());
        params.put("cityCode", cardSale20612063.getCityCode());
        params.put("messageDateTime", cardSale20612063.getMessageDateTime());
        params.put("tac", "00000000");
        params.put("cardMType", cardSale20612063.getCardMType());
        params.put("cardSType", cardSale20612063.getCardSType());
        params.put("deposit", cardSale20612063.getDeposit());
        params.put("cardValDate", cardSale20612063.getCardValDate());
        params.put("cardVerNo", cardSale20612063.getCardVerNo());
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/weifangtong/setup/confirmOpenCard", params, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                Log.e("售卡2063", result);
                Respond respond = new Gson().fromJson(result, Respond.class);
                if (respond != null) {
                    if (respond.getStatus().equals("0")) {
                        // Resets the shared counter so the later steps in this chain start
                        // counting retries from zero.
                        retryCount = 0;
                        if (cardSale20612063.getCardMType().equals("02") || cardSale20612063.getCardMType().equals("07")) {
                            writeFileTag = "16";
                            getRand();
                        } else {
                            refreshDeviceSuccess();
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        // Starting from zero, three non-zero statuses in a row give counts 1, 2
                        // and 3; the third stops the retries and resets the UI.
                        retryCount++;
                        if (retryCount < 3) {
                            saleCard2063();
                        } else {
                            refreshDeviceFail();
                            handler.sendEmptyMessage(-1);
                        }
                    }
                }
            }

            @Override
            public void failedCallBack(String result, int statusCode) {
                retryCount++;
                if (retryCount < 3) {
                    saleCard2063();
                } else {
                    refreshDeviceFail();
                    handler.sendEmptyMessage(-1);
                    ToastUtils.showToast(CardSaleActivity.this, result);
                }
            }
        });
    }

    /**
     * Sends the confirm request again with whatever message type is in the model ("2481" after a
     * failed card write). Non-zero statuses retry up to the shared limit; network failures end it
     * silently.
     */
    private void rush() {
        HashMap<String, String> params = new HashMap<>();
        params.put("posId", cardSale20612063.getPosId());
        params.put("messageType", cardSale20612063.getMsgType());
        params.put("termId", cardSale20612063.getTermId());
        params.put("cardId", cardSale20612063.getCardId());
        params.put("cityCode", cardSale20612063.getCityCode());
        params.put("messageDateTime", cardSale20612063.getMessageDateTime());
        params.put("tac", "00000000");
        params.put("cardMType", cardSale20612063.getCardMType());
        params.put("cardSType", cardSale20612063.getCardSType());
        params.put("deposit", cardSale20612063.getDeposit());
        params.put("cardValDate", cardSale20612063.getCardValDate());
        params.put("cardVerNo", cardSale20612063.getCardVerNo());
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/weifangtong/setup/confirmOpenCard", params, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                Respond respond = new Gson().fromJson(result, Respond.class);
                if (respond != null) {
                    if (respond.getStatus().equals("0")) {
                        retryCount = 0;
                    } else {
                        retryCount++;
                        if (retryCount < 3) {
                            rush();
                        }
                    }
                }
            }

            @Override
            public void failedCallBack(String result, int statusCode) {
            }
        });
    }

    /**
     * Server check run after the identity card read, with the ID number as codeId and the fixed
     * city "2610". On status "0", type 03/01 goes to the old-card file read and every other type
     * goes straight to getRand.
     */
    private void saleCard7510() {
        HashMap<String, String> params = new HashMap<>();
        params.put("posId", cardSale20612063.getPosId());
        params.put("cardId", cardSale20612063.getCardId());
        params.put("termId", cardSale20612063.getTermId());
        params.put("codeType", "00");
        params.put("codeId", cardSale20612063.getID());
        params.put("cardMType", cardSale20612063.getCardMType());
        params.put("cardSType", cardSale20612063.getCardSType());
        params.put("cardCity", "2610");
        params.put("deposit", cardSale20612063.getDeposit());
        params.put("cardValDate", cardSale20612063.getCardValDate());
        OkHttpHelper.getInstance().post(CardSaleActivity.this, "https://203.0.113.25:10083/weifangtong/setup/queryNameInfo", params, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                Respond respond = new Gson().fromJson(result, Respond.class);
                if (respond != null) {
                    if (respond.getStatus().equals("0")) {
                        if (cardSale20612063.getCardMType().equals("03") && cardSale20612063.getCardSType().equals("01")) {
                            //选择应用
                            bluetoothManager.writeData(deviceType, "00A4040009A00000000386980701", new WriteCallback() {
                                @Override
                                public void success(String data) {
                                    //读取1C文件
                                    bluetoothManager.writeData(deviceType, "00B09C0000", new WriteCallback() {
                                        @Override
                                        public void success(String data) {
                                            // Needs a reply ending in "9000" and longer than 100
                                            // characters; the first 100 characters are kept as
                                            // file1c for checkOldCard.
                                            if (data.endsWith("9000") && data.length() > 100) {
                                                file1c = data.substring(0, 100);
                                                //调用老年卡充值接口充次
                                                getOldCount();
                                            } else {
                                                refreshDeviceFail();
                                                handler.sendEmptyMessage(-1);
                                            }

                                        }

                                        @Override
                                        public void failed(String message) {
                                            refreshDeviceFail();
                                            handler.sendEmptyMessage(-1);
                                        }
                                    });
                                }

                                @Override
                                public void failed(String message) {
                                    refreshDeviceFail();
                                    handler.sendEmptyMessage(-1);
                                }
                            });
                        } else {
                            // Main types 02 and 07 take tag "15", so GetTime builds the first
                            // write; other types keep the current tag.
                            if (cardSale20612063.getCardMType().equals("02") || cardSale20612063.getCardMType().equals("07")) {
                                writeFileTag = "15";
                            }
                            getRand();
                        }
                    } else {
                        handler.sendEmptyMessage(-1);
                    }
                }
            }

            @Override
            public void failedCallBack(String result, int statusCode) {
                handler.sendEmptyMessage(-1);
            }
        });
    }

    /**
     * Second write of a sale for main types 02 and 07, reached with tag "16". It sends the
     * identity command built in getRand to the record endpoint, writes command + MAC to the card,
     * then registers the name.
     */
    private void change16File2061() {
        HashMap<String, String> params = new HashMap<>();
        params.put("messageDateTime", cardSale20612063.getMessageDateTime());
        params.put("cityCode", cardSale20612063.getCityCode());
        params.put("termId", cardSale20612063.getTermId());
        params.put("cardId", cardSale20612063.getCardId());
        params.put("cardMType", cardSale20612063.getCardMType());
        params.put("cardSType", cardSale20612063.getCardSType());
        params.put("deposit", cardSale20612063.getDeposit());
        params.put("cardValDate", cardSale20612063.getCardValDate());
        params.put("cardRand", cardSale20612063.getCardRand());
        params.put("divData", cardSale20612063.getDivData());
        params.put("reserved", cardSale20612063.getReserved());
        params.put("posId", cardSale20612063.getPosId());
        params.put("command", cardSale20612063.getCommand());

        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/weifangtong/setup/openRecordCard", params, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                Respond<String> respond = new Gson().fromJson(result, new TypeToken<Respond<String>>() {
                }.getType());
                if (respond != null) {
                    if (respond.getStatus().equals("0")) {
                        // Same MAC handling as the first write: the first 8 characters of obj go
                        // after the command.
                        cardSale20612063.setMac(respond.getObj().substring(0, 8));
                        bluetoothManager.writeData(deviceType, cardSale20612063.getCommand() + cardSale20612063.getMac(), new WriteCallback() {
                            @Override
                            public void success(String data) {
                                Log.e("weifang", "写身份成功");
                                // Registers the name and then sends the success signal to the
                                // reader; id7501 runs its request asynchronously, so the signal
                                // does not wait for it.
                                id7501();
                                refreshDeviceSuccess();
                            }

                            @Override
                            public void failed(String message) {
                                refreshDeviceFail();
                                handler.sendEmptyMessage(-1);
                            }
                        });
                    } else {
                        refreshDeviceFail();
                        handler.sendEmptyMessage(-1);
                        ToastUtils.showToast(CardSaleActivity.this, respond.getMessage());
                    }
                }
            }

            @Override
            public void failedCallBack(String result, int statusCode) {
            }
        });

    }

    /**
     * Registers name, sex and ID number with the server for the card. Both outcomes end in message
     * 5, and a status "0" reply resets retryCount.
     */
    private void id7501() {
        HashMap<String, String> params = new HashMap<>();
        params.put("posId", cardSale20612063.getPosId());
        params.put("cardId", cardSale20612063.getCardId());
        params.put("termId", cardSale20612063.getTermId());
        params.put("codeType", "00");
        params.put("codeId", cardSale20612063.getID());
        params.put("cardMType", cardSale20612063.getCardMType());
        params.put("cardSType", cardSale20612063.getCardSType());
        params.put("cardCity", "2610");
        params.put("deposit", cardSale20612063.getDeposit());
        params.put("cardValDate", cardSale20612063.getCardValDate());
        params.put("name", cardSale20612063.getName());
        params.put("sex", cardSale20612063.getSex());

        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/weifangtong/setup/registerNameInfo", params, new NetCallBack() {

            @Override
            public void successCallBack(String result) {
                Respond respond = new Gson().fromJson(result, Respond.class);
                if (respond != null) {
                    if (respond.getStatus().equals("0")) {
                        retryCount = 0;
                        handler.sendEmptyMessage(5);
                    } else {
                        // Non-zero statuses retry through rush, not through this method, and once
                        // the shared count reaches 3 message 5 is still posted.
                        retryCount++;
                        if (retryCount < 3) {
                            rush();
                        } else {
                            handler.sendEmptyMessage(5);
                        }
                    }
                }
            }

            @Override
            public void failedCallBack(String result, int statusCode) {
            }
        });
    }

    /**
     * 获取老年卡购卡充次次数
     */
    private void getOldCount() {
        // Asks the server for the top-up count with an empty parameter map; the number returned is
        // used to rebuild file 1C.
        HashMap<String, String> params = new HashMap<>();
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/weifangtong/jig/jigRechargeCount", params, new NetCallBack() {

            @Override
            public void successCallBack(String result) {
                Respond respond = new Gson().fromJson(result, Respond.class);
                if (respond != null) {
                    if (respond.getStatus().equals("0")) {
                        Log.e("weifang", "老年卡1c信息" + file1c);
                        // The cast assumes obj came back as a JSON number, which Gson turns into a
                        // Double for an untyped field. checkOldCard turns the file read from the
                        // card, the chosen year and that count into newFile1c, and getRand then
                        // builds the write command from it.
                        newFile1c = CommUtils.checkOldCard(file1c, oldCardYear, (Double) respond.getObj());
                        getRand();
                    } else {
                        handler.sendEmptyMessage(-1);
                    }
                }
            }

            @Override
            public void failedCallBack(String result, int statusCode) {
                handler.sendEmptyMessage(-1);
            }
        });
    }

    /**
     * Gets the current time as yyyyMMddHHmmss for the message time, then sends the step that
     * writeFileTag selects.
     */
    protected class GetTime extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                //取网站日期
                URL url = new URL(OkHttpHelper.serverUrl("http://www.baidu.com"));
                URLConnection uc = url.openConnection();
                uc.setConnectTimeout(2000);
                uc.connect();
                Date date = new Date(uc.getDate());
                return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null or empty result falls back to the device clock in the same 14-character
            // format, so the substrings below always have enough characters.
            if (TextUtils.isEmpty(s)) {
                s = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            }
            cardSale20612063.setMessageDateTime(s);

            if (writeFileTag.equals("15")) {
                // The first 8 characters (the yyyyMMdd part) and then the 8-character validity
                // value are added, which completes the command begun in saleCard.
                command.append(s.substring(0, 8));
                command.append(cardSale20612063.getCardValDate());
                cardSale20612063.setCommand(command.toString());
                change15File2061();
            } else if (writeFileTag.equals("16")) {
                change16File2061();
            } else {
                oldCard2061();
            }
        }
    }

    /**
     * Gets the current time for the old-card flow, sets the default top-up year and starts
     * saleCard, possibly after a year dialog.
     */
    protected class GetSaleTime extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                //取网站日期
                URL url = new URL(OkHttpHelper.serverUrl("http://www.baidu.com"));
                URLConnection uc = url.openConnection();
                uc.setConnectTimeout(2000);
                uc.connect();
                Date date = new Date(uc.getDate());
                return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (TextUtils.isEmpty(s)) {
                // This fallback gives only yyyyMM (6 characters), which is still enough for the
                // year and month substrings read below.
                s = new SimpleDateFormat("yyyyMM").format(new Date());
            }
            // Characters 2..3 give the two-digit year, e.g. a time starting "2024" gives "24".
            oldCardYear = s.substring(2, 4);
            // From month 7 onward the user picks the year in a dialog, and the sale starts only on
            // submit; in earlier months it starts right away with the current year.
            if (Integer.parseInt(s.substring(4, 6)) >= 7) {
                hideDialog();
                tvGetCardInfo.setEnabled(true);
                tvCardSale.setEnabled(true);
                tvOldCard.setEnabled(true);
                // The busy state is cleared while the dialog is open and set again in onSubmit
                // before saleCard runs, so cancelling the dialog leaves the buttons usable.
                saleOldCardDialog = new SaleOldCardDialog(CardSaleActivity.this, oldCardYear, new SaleOldCardDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(String cardYear) {
                        oldCardYear = cardYear;

                        showDialog("");
                        tvGetCardInfo.setEnabled(false);
                        tvCardSale.setEnabled(false);
                        tvOldCard.setEnabled(false);
                        command.setLength(0);
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                saleCard();
                            }
                        }.start();
                    }
                });
                saleOldCardDialog.show();
            } else {
                command.setLength(0);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        saleCard();
                    }
                }.start();
            }
        }
    }


    /**
     * Old-card top-up: sends the rebuilt 1C command to the top-up endpoint, writes command + MAC
     * to the card, then confirms through oldCard2066. The dialog is hidden as soon as any server
     * reply arrives.
     */
    private void oldCard2061() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("messageDateTime", cardSale20612063.getMessageDateTime());
        params.put("cityCode", cardSale20612063.getCityCode());
        params.put("termId", cardSale20612063.getTermId());
        params.put("cardId", cardSale20612063.getCardId());
        params.put("cardMType", cardSale20612063.getCardMType());
        params.put("cardSType", cardSale20612063.getCardSType());
        params.put("deposit", cardSale20612063.getDeposit());
        params.put("cardValDate", cardSale20612063.getCardValDate());
        params.put("cardRand", cardSale20612063.getCardRand());
        params.put("divData", cardSale20612063.getDivData());
        params.put("reserved", cardSale20612063.getReserved());
        params.put("posId", cardSale20612063.getPosId());
        params.put("command", cardSale20612063.getCommand());
        OkHttpHelper.getInstance().post(CardSaleActivity.this, "https://203.0.113.25:10083/weifangtong/jig/jigFrequency", params, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                hideDialog();
                Respond<String> respond = new Gson().fromJson(result, new TypeToken<Respond<String>>() {
                }.getType());
                if (respond != null) {
                    if (respond.getStatus().equals("0")) {
                        // The MAC is the first 8 characters of obj, as in the sale steps.
                        cardSale20612063.setMac(respond.getObj().substring(0, 8));

                        bluetoothManager.writeData(deviceType, cardSale20612063.getCommand() + cardSale20612063.getMac(), new WriteCallback() {
                            @Override
                            public void success(String data) {
                                Log.e("weifang", "充次成功");
                                // Only a card reply ending in "9000" signals success to the
                                // reader, resets the UI and sends the confirmation; with any other
                                // ending none of these run.
                                if (data.endsWith("9000")) {
                                    refreshDeviceSuccess();
                                    handler.sendEmptyMessage(-1);
                                    oldCard2066();
                                }
                            }

                            @Override
                            public void failed(String message) {
                                refreshDeviceFail();
                                handler.sendEmptyMessage(-1);
                                // A failed card write sets message type "2481" and calls rush,
                                // like the sale write in change15File2061.
                                cardSale20612063.setMsgType("2481");
                                rush();
                            }
                        });
                    } else {
                        refreshDeviceFail();
                        handler.sendEmptyMessage(-1);
                        ToastUtils.showToast(CardSaleActivity.this, respond.getMessage());
                    }
                }
            }

            @Override
            public void failedCallBack(String result, int statusCode) {
                refreshDeviceFail();
                handler.sendEmptyMessage(-1);
                ToastUtils.showToast(CardSaleActivity.this, result);
            }
        });
    }

    /**
     * Confirms the top-up with the server using fixed city values and the stored message time.
     * Non-zero statuses retry through the shared counter, and network failures end silently.
     */
    private void oldCard2066() {
        HashMap<String, String> params = new HashMap<>();
        params.put("posId", cardSale20612063.getPosId());
        params.put("cardId", cardSale20612063.getCardId());
        params.put("termId", cardSale20612063.getTermId());
        params.put("codeType", "00");
        params.put("codeId", cardSale20612063.getID());
        params.put("cardMType", cardSale20612063.getCardMType());
        params.put("cardSType", cardSale20612063.getCardSType());
        params.put("cardCity", "2610");
        params.put("cityCode", "2610");
        params.put("deposit", cardSale20612063.getDeposit());
        params.put("messageDateTime", cardSale20612063.getMessageDateTime());
        params.put("tac", "00000000");
        params.put("cardVerNo", cardSale20612063.getCardVerNo());
        params.put("cardValDate", cardSale20612063.getCardValDate());

        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/weifangtong/jig/jigFrequencyConfirm", params, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                Respond respond = new Gson().fromJson(result, Respond.class);
                if (respond != null) {
                    if (respond.getStatus().equals("0")) {
                        retryCount = 0;
                        handler.sendEmptyMessage(-1);
                    } else {
                        retryCount++;
                        if (retryCount < 3) {
                            oldCard2066();
                        } else {
                            handler.sendEmptyMessage(-1);
                        }
                    }
                    // This toast runs for any reply that parses, whatever its status.
                    ToastUtils.showToast(CardSaleActivity.this, "充次成功");
                }
            }

            @Override
            public void failedCallBack(String result, int statusCode) {
            }
        });
    }

    /**
     * Sends the failure signal to the reader: "bd0202" for main type 03 and "bd0102" for all
     * others, with no reply callback. It then blocks the calling thread for 500 ms.
     */
    private void refreshDeviceFail() {
        if (cardSale20612063.getCardMType().equals("03")) {
            try {
                // Depends on getCardMType being set; it is first set when saleCard parses the
                // basic file.
                bluetoothManager.sendOthers("42" + deviceType + "bd0202",null);
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                bluetoothManager.sendOthers("42" + deviceType + "bd0102",null);
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as refreshDeviceFail but with the success codes ("bd0201" for main type 03, "bd0101"
     * for others), also followed by a 500 ms pause.
     */
    private void refreshDeviceSuccess() {
        if (cardSale20612063.getCardMType().equals("03")) {
            try {
                bluetoothManager.sendOthers("42" + deviceType + "bd0201",null);
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                bluetoothManager.sendOthers("42" + deviceType + "bd0101",null);
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the reader when the screen is destroyed, so a reply still pending after this
        // point cannot reach the device.
        bluetoothManager.disConnectDevice();
    }
}
