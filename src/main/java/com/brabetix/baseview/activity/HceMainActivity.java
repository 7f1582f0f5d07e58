/*
 * Runs the main screen for a host-card-emulation transit card. It reads account and institution
 * ids from shared preferences, starts the HCE SDK, and shows the card image, the grouped card
 * number, the balance, ride states, a banner and a notice. Card data comes from hceSdkApi.vQuery,
 * which queryCardState calls on every resume and after some broadcasts. A card in state 0, versus
 * a missing card or one in any other state, decides whether sendConsumeRecord uploads records or
 * falls back to updateCard or refreshCardData. Results return through callback and handler classes
 * that hold this activity, so its package-private fields act as shared state.
 */
package com.brabetix.baseview.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tool.retain.SPrefUtil;
import com.brabetix.baseview.R;
import com.brabetix.baseview.core.ActivityStack;
import com.brabetix.baseview.core.AppConfig;
import com.brabetix.baseview.core.AppConstants;
import com.brabetix.baseview.core.AppLog;
import com.brabetix.baseview.core.CommonUtils;
import com.brabetix.baseview.core.Constants;
import com.brabetix.baseview.core.RootDetector;
import com.brabetix.baseview.core.TipDialogHelper;
import com.brabetix.baseview.customviwe.jsbridge.JsBridge;
import com.brabetix.baseview.customviwe.vfuchongbanner.Banner;
import com.brabetix.baseview.customviwe.vfuchongbanner.view.BannerViewCreator;
import com.brabetix.baseview.module.BannerImgInfo;
import com.brabetix.baseview.module.NoticeInfo;
import com.brabetix.baseview.module.RideCardIconInfo;
import com.brabetix.baseview.service.GetInitService;
import com.brabetix.baseview.service.HceService;
import com.brabetix.baseview.service.TimedSocketService;
import com.brabetix.baseview.galnelin.FenvoVioInfo;
import com.brabetix.baseview.galnelin.GalnelinHceApiFactory;
import com.galnelin.hce.sdk.model.PledgePayInfo;
import com.galnelin.hce.sdk.model.VfcCardInfo;
import com.galnelin.hce.sdk.galnelin.CardInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkApi;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.galnelin.hce.sdk.galnelin.GalnelinHceInfo;
import com.galnelin.sdk.cardCos.model.CloudDataKey;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HceMainActivity extends Activity {

    String logTag = this.getClass().getSimpleName();
    HceSdkApi hceSdkApi;
    ActivityStack activityStack;

    /**
     * Identity and location values copied from preferences in onCreate. initHce, updateCard,
     * refreshCardData, queryVfcCard and the web intents all build their requests from these
     * fields.
     */
    String instIdAccount;
    String mchntIdAccount;
    String instIdHce;
    String mchntIdHce;
    String locationCitycode;
    String locationCityname;
    String phone;
    String userId;
    String loginToken;
    /**
     * Amount of the last successful consume in cents, as a decimal string from the broadcast.
     * showConsumeSuccessDialog parses it with Integer.parseInt, so "250" shows as 2.50.
     */
    String consumeMoney;
    /**
     * Cloud-side balance in cents, set by parseCloudBalance. showCardInfo falls back to it only
     * when the local balance reads 0 and the card state is not 0.
     */
    String cloudBalance;
    private String intoType;

    ImageView cardImage;
    private TextView balanceText;

    SPrefUtil prefs;
    Gson gson = new Gson();

    /**
     * Card image size in pixels, computed once in onCreate from the screen width.
     */
    int cardWidth;
    int cardHeight;
    DecimalFormat moneyFormat = new DecimalFormat("0.00");
    /**
     * One-shot flag. When it is true, the next showCardInfo shows the SDK balance as is and clears
     * the flag. showConsumeSuccessDialog sets it.
     */
    boolean refreshBalance = false;
    ProgressBar loadingBar;
    private TextView titleText;
    private TextView cardNumText;
    private LinearLayout cardStateLayout;
    private TextView cardStateText;
    private Banner banner;
    /**
     * Filled by initBanner and handed to the banner. It is only ever appended to, and initBanner
     * is called only from onCreate.
     */
    private List<String> bannerUrls = new ArrayList<>();
    private ConsumeReceiver consumeReceiver;
    /**
     * Second receiver for connectivity changes, registered in onCreate with its own filter and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(HceMainActivity.this);
    Dialog tipDialog;
    Dialog nfcDialog;
    /**
     * Set when a consume record or card update of any type other than "1" starts.
     * sendConsumeRecordIfNeeded checks it so its type "3" fallback is not repeated; nothing in
     * this class sets it back to false.
     */
    public boolean typeSent = false;
    private LinearLayout metroStateLayout;
    private TextView metroStateText;
    private LinearLayout busStateLayout;
    private TextView busStateText;
    private LinearLayout busByBusLayout;

    /**
     * Card artwork and banner settings parsed from the cached card-info JSON; it stays null when
     * nothing is cached or parsing fails.
     */
    RideCardIconInfo cardIconInfo;

    /**
     * Receives messages 111 to 114 from ConsumeReceiver. delayHandler gets the empty message 0
     * that onResume sends 500 ms after querying the card.
     */
    private Handler uiHandler = new HceMessageHandler(HceMainActivity.this);

    private Handler delayHandler = new HceMainHandler(HceMainActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hce_main_activity);

        metroStateText = this.findViewById(R.id.metroState);
        busStateText = this.findViewById(R.id.busState);
        busByBusLayout = findViewById(R.id.hce_main_activity_byBusState);
        cardStateText = this.findViewById(R.id.cardState);
        cardStateLayout = findViewById(R.id.cardstate_linear);
        metroStateLayout = findViewById(R.id.metroState_linear);
        busStateLayout = findViewById(R.id.busState_linear);

        // Pushing onto the shared stack lets onBackPressed and exitHce close every stacked
        // activity with finishAll.
        activityStack = ActivityStack.getInstance();
        activityStack.push(this);
        prefs = SPrefUtil.getInstance(this);

        CommonUtils.setStatusBarStyle(this);

        cardImage = findViewById(R.id.hce_main_activity_card_image);
        balanceText = findViewById(R.id.hce_main_activity_blance);
        titleText = findViewById(R.id.layout_title_title);
        cardNumText = findViewById(R.id.tv_card_num);

        loadingBar = findViewById(R.id.loading_wait);
        // 设置默认进度条
        loadingBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.pro_gray));
        banner = findViewById(R.id.hce_main_activity_banner);

        // An empty stored title falls back to the string resource.
        if (TextUtils.isEmpty(prefs.getValue(Constants.TITLE_KEY, ""))) {
            titleText.setText(getResources().getString(R.string.hce_main_title));
        } else {
            titleText.setText(prefs.getValue(Constants.TITLE_KEY, ""));
        }

        refreshBalance = false;
        hceSdkApi = HceSdkFactory.getInstance(this);
        // NFC is set up against HceService by its canonical class name; showNfcStateTip later asks
        // the SDK for the state using the same name.
        hceSdkApi.initNFC(this, 10, HceService.class.getCanonicalName());

        // The filter includes the consume action name stored in preferences, so ConsumeReceiver
        // hears consume broadcasts only under that saved name. It also listens for connectivity
        // and update actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(prefs.getValue(Constants.CONSUME_ACTION, ""));
        filter.addAction(Constants.UPDATE_ACTION);
        consumeReceiver = new ConsumeReceiver();
        registerReceiver(consumeReceiver, filter);

        AppConfig.cityName = prefs.getValue(Constants.CITY_KEY, "");

        // The card is drawn 40 px narrower than the screen with an 85:54 aspect ratio, using
        // integer division. A 1080 px screen gives 1040 px wide and 1040*54/85 = 660 px high.
        int paddingLeftRight = 40;
        cardWidth = getResources().getDisplayMetrics().widthPixels - paddingLeftRight;
        cardHeight = cardWidth * 54 / 85;

        TextView tipText = findViewById(R.id.hce_main_activity_tip);
        tipText.setText(prefs.getValue(Constants.TIP_KEY, ""));

        // A parse or load failure is only printed, so the layout's defaults stay in place.
        try {
            String cardInfo = prefs.getValue(Constants.CARD_INFO_KEY, "");
            if (!TextUtils.isEmpty(cardInfo)) {
                cardIconInfo = gson.fromJson(cardInfo, RideCardIconInfo.class);
                if (cardIconInfo != null) {
                    loadCardImage(cardIconInfo);
                    initBanner(cardIconInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These reads must come before initHce below, which copies the fields into the SDK info
        // object.
        userId = prefs.getValue(Constants.USER_ID_KEY, "");
        instIdHce = prefs.getValue(Constants.INST_ID_HCE_KEY, "");
        mchntIdHce = prefs.getValue(Constants.MCHNT_ID_HCE_KEY, "");
        instIdAccount = prefs.getValue(Constants.INST_ID_ACCOUNT_KEY, "");
        mchntIdAccount = prefs.getValue(Constants.MCHNT_ID_ACCOUNT_KEY, "");
        locationCitycode = prefs.getValue(Constants.LOCATION_CITYCODE_KEY, "");
        locationCityname = prefs.getValue(Constants.LOCATION_CITYNAME_KEY, "");
        phone = prefs.getValue(Constants.PHONE_KEY, "");
        loginToken = prefs.getValue(Constants.LOGIN_TOKEN_KEY, "");

        // intoType stays null when the activity was started without extras.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle)
            intoType = bundle.getString("intoType");

        // For every instIdHce other than "10000030", the title bar shows the located city name on
        // the right, or hides that area when no city name is stored.
        if (!"10000030".equals(instIdHce)) {
            titleText = findViewById(R.id.layout_title_title);
            LinearLayout dingweiLay = findViewById(R.id.layout_title_right);
            TextView dingweiText = findViewById(R.id.layout_title_right_text);
            ImageView dingweiImage = findViewById(R.id.layout_title_right_image);

            if (!TextUtils.isEmpty(locationCityname)) {
                dingweiLay.setVisibility(View.VISIBLE);
                dingweiText.setText(locationCityname);
                dingweiImage.setImageResource(R.mipmap.positioning_icon);
            } else {
                dingweiLay.setVisibility(View.GONE);
            }
        }

        // Only the card number's text colour depends on instIdHce. Any id not listed keeps the
        // layout's colour.
        if ("10000030".equals(instIdHce)) {
            cardNumText.setTextColor(getResources().getColor(R.color.white));
        } else if ("10000034".equals(instIdHce)) {
            cardNumText.setTextColor(getResources().getColor(R.color.color_c75b00));
        } else if ("10000038".equals(instIdHce)) {
            cardNumText.setTextColor(getResources().getColor(R.color.white));
        } else if ("10000039".equals(instIdHce)) {
            cardNumText.setTextColor(getResources().getColor(R.color.white));
        } else if ("10000040".equals(instIdHce)) {
            cardNumText.setTextColor(getResources().getColor(R.color.white));
        } else if ("10000041".equals(instIdHce)) {
            cardNumText.setTextColor(getResources().getColor(R.color.white));
        }

        initHce();
        showNotice();

        // intoType "1" starts GetInitService only when no card info is cached yet, while "2"
        // always starts it with the account ids. Other values start nothing.
        if ("1".equals(intoType)) {
            // 依据本地缓存进行提示查询
             if (TextUtils.isEmpty(prefs.getValue(Constants.CARD_INFO_KEY, ""))) {
                 Intent intent = new Intent(HceMainActivity.this, GetInitService.class);
                 intent.putExtra("INSTID_Account", prefs.getValue(Constants.INST_ID_ACCOUNT_KEY, ""));
                 intent.putExtra("MCHNTID_Account", prefs.getValue(Constants.MCHNT_ID_ACCOUNT_KEY, ""));
                 startService(intent);
             }
        } else if ("2".equals(intoType)) {
            Intent intent = new Intent(HceMainActivity.this, GetInitService.class);
            intent.putExtra("INSTID_Account", prefs.getValue(Constants.INST_ID_ACCOUNT_KEY, ""));
            intent.putExtra("MCHNTID_Account", prefs.getValue(Constants.MCHNT_ID_ACCOUNT_KEY, ""));
            startService(intent);
        }

        // 断网界面
        IntentFilter networkChangeIntent = new IntentFilter();
        networkChangeIntent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, networkChangeIntent);

        // Each listener receives this activity and calls back into its package-private methods.
        findViewById(R.id.lay_network_error).setOnClickListener(new HceMainSettingsClickListener(this));
        findViewById(R.id.hce_main_activity_explain).setOnClickListener(new RideClickListener(this));
        findViewById(R.id.hce_main_activity_card_recharge).setOnClickListener(new LoginCheckClickListener(this));
        findViewById(R.id.hce_main_activity_card_account).setOnClickListener(new CardClickListener(this));
        findViewById(R.id.layout_title_back).setOnClickListener(new HceBackClickListener(this));
        findViewById(R.id.hce_main_activity_update).setOnClickListener(new UpdateClickListener(this));

        // TimedSocketService is started on every onCreate, whatever the entry type.
        Intent timedSocketIntent = new Intent(HceMainActivity.this, TimedSocketService.class);
        startService(timedSocketIntent);

        // On a positive root check, the local card is wiped and a tip dialog with close type 2 is
        // shown. The rest of onCreate has already run by then.
        if (RootDetector.detectRoot(prefs)) {
            cleanLocalCard();
            showTipDialog(HceMainActivity.this, 2, getResources().getString(R.string.text_reminder_root));
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
        // The card is re-queried on every resume with type 1, which may upload consume records.
        // The delayed empty message gives HceMainHandler a second pass 500 ms later.
        queryCardState(1);
        delayHandler.sendEmptyMessageDelayed(0, 500);
    }





    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. For "10000030", the login activity
        // starts only when isOtherTaskRunning finds no other task of the app; finishAll then
        // closes everything on the stack.
        super.onBackPressed();
        if ("10000030".equals(instIdHce)) {
            try {
                String packageName = this.getPackageName();
                Intent intent = new Intent();
                if (!isOtherTaskRunning()) {
                    intent.setComponent(new ComponentName(packageName, AppConstants.loginActivity));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        activityStack.finishAll();
    }


    /**
     * Builds the SDK info from the identity fields and calls initHceApi, always with card city
     * "1". updateCard calls this again, so the SDK is re-initialised with the current fields
     * before each update. The null check recreates the API object if needed.
     */
    private void initHce() {
        GalnelinHceInfo galnelinHceInfo = new GalnelinHceInfo();
        galnelinHceInfo.setInstid(instIdHce);
        galnelinHceInfo.setMchntid(mchntIdHce);
        galnelinHceInfo.setPhone(phone);
        galnelinHceInfo.setUserid(userId);
        galnelinHceInfo.setLoginToken(loginToken);
        galnelinHceInfo.setLocationCity(locationCitycode);
        galnelinHceInfo.setLocationName(locationCityname);
        galnelinHceInfo.setCardCity("1");
        if (hceSdkApi == null) {
            hceSdkApi = HceSdkFactory.getInstance(this);
        }
        hceSdkApi.initHceApi(HceMainActivity.this, galnelinHceInfo);
    }

    private void loadCardImage(RideCardIconInfo cardIconInfo) {
        try {
            if (cardIconInfo != null) {
                AppLog.log(logTag, "get image url: " + cardIconInfo.getCard_image());
                // Glide loads the image URL into CardImageTarget and shows the default background
                // if the load fails. An exception while building the request is printed and
                // ignored.
                Glide.with(this).load(cardIconInfo.getCard_image()).apply(new RequestOptions()
                        .error(R.mipmap.default_loading_background))
                        .into(new CardImageTarget(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Any earlier tip dialog is dismissed before a new one is built, so tipDialog holds at most
     * one. closeType goes to the click listener, which decides what the button does; type 3 also
     * changes the button text. Touching outside the dialog does not close it.
     */
    public final void showTipDialog(Context context, final int closeType, String tipInfo) {
        try {
            if (tipDialog != null) {
                tipDialog.dismiss();
                tipDialog.cancel();
            }

            tipDialog = new Dialog(context);
            tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            tipDialog.setContentView(R.layout.dialog_tip_layout);
            tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            tipDialog.setCanceledOnTouchOutside(false);

            Button sureBtn = tipDialog.findViewById(R.id.dialog_tip_layout_sure);
            CommonUtils.setButtonBackground(this, sureBtn);
            TextView tipText = tipDialog.findViewById(R.id.dialog_tip_layout_text);
            tipText.setText(tipInfo);

            if (3 == closeType) {
                sureBtn.setText("知道了");
            }

            sureBtn.setOnClickListener(new HceMainDialogClickListener(this, closeType));

            tipDialog.setOnKeyListener(new HceMainDialogKeyListener(this, closeType));
            tipDialog.setOnKeyListener(new HceMainBackKeyListener(this));
            tipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Amounts are in cents and shown with two decimals, so 1234 becomes 12.34. The balance text is
     * chosen first, then the card id is grouped for display.
     */
    void showCardInfo(CardInfo cardInfo) {
        if (cardInfo != null) {
            String cardNum = "";
            int balance = cardInfo.getBalance();
            if (refreshBalance) {
                refreshBalance = false;
                String tempBalance = moneyFormat.format(balance / 100.0);
                if (!TextUtils.isEmpty(tempBalance)) {
                    balanceText.setText(tempBalance);
                } else {
                    balanceText.setText("-.--");
                }
            } else {

                // When the local balance is 0 and the card is not in state 0, the cloud balance
                // from parseCloudBalance is shown instead, or -.-- if none was parsed.
                if (balance == 0 && cardInfo.getState() != 0) {
                    String tempBalance = "-.--";
                    if (!TextUtils.isEmpty(cloudBalance)) {
                        tempBalance = moneyFormat.format(Double.parseDouble(cloudBalance) / 100.0);
                    }
                    balanceText.setText(tempBalance);
                } else {
                    balanceText.setText(moneyFormat.format(balance / 100.0));
                }
            }

            // The card id is split into space-separated groups: groups of 4 for ids of 8 or more
            // digits, otherwise groups of 8.
            String cardId = cardInfo.getCardId();
            if (!TextUtils.isEmpty(cardId)) {

                int length = cardId.length();
                int addLen = 8;
                if (length >= 8) {
                    addLen = 4;
                }
                int remainder = length % addLen;
                // With a remainder of 1, the last group takes five digits, so 17 digits give 1234
                // 5678 9012 34567. With a larger remainder, 19 digits give 1234 5678 9012 3456
                // 789.
                if (remainder != 0) {
                    if (remainder > 1) {
                        // the leftover digits form a group of their own
                        int cycle = 1;
                        while (cycle <= length / addLen) {
                            if (cycle == 1) {
                                cardNum = cardId.substring(0, cycle * addLen);
                            } else {
                                cardNum = cardNum + " " + cardId.substring((cycle - 1) * addLen, cycle * addLen);
                            }
                            if (cycle == length / addLen) {
                                cardNum = cardNum + " " + cardId.substring(cycle * addLen, length);
                            }
                            ++cycle;
                        }
                    } else {
                        // a single leftover digit joins the last group
                        int cycle = 1;
                        while (cycle <= length / addLen) {
                            if (cycle == 1) {
                                cardNum = cardId.substring(0, cycle * addLen);
                            } else if (cycle == length / addLen) {
                                cardNum = cardNum + " " + cardId.substring((cycle - 1) * addLen, length);
                            } else {
                                cardNum = cardNum + " " + cardId.substring((cycle - 1) * addLen, cycle * addLen);
                            }
                            ++cycle;
                        }
                    }
                } else {
                    // Exact multiples give full groups only: 8 digits become 1234 5678 and 16
                    // digits become four groups.
                    int cycle = 1;
                    while (cycle <= length / addLen) {
                        if (cycle == 1) {
                            cardNum = cardId.substring(0, cycle * addLen);
                        } else {
                            cardNum = cardNum + " " + cardId.substring((cycle - 1) * addLen, cycle * addLen);
                        }
                        ++cycle;
                    }
                }
            }
            // An empty card id clears the number text, because cardNum starts as an empty string.
            cardNumText.setText(cardNum);
        }
    }

    void queryCardState(int consumeUpdateType) {
        // The loading bar is hidden first, then the card is read synchronously from the SDK.
        loadingBar.setVisibility(View.GONE);
        CardInfo cardInfo = hceSdkApi.vQuery(userId);
        if (cardInfo != null) {
            int state = cardInfo.getState();
            AppLog.log(logTag, "卡片状态 state=" + state);
            showCardInfo(cardInfo);

            // State 0 is the normal display. The ride-state layout is hidden for "10000034", and
            // the metro and bus rows appear only when the SDK returns text for them.
            if (0 == state) {
                if (!"10000034".equals(instIdHce)) {
                    busByBusLayout.setVisibility(View.VISIBLE);
                }
                cardStateLayout.setVisibility(View.GONE);
                String metroState = hceSdkApi.getMetroState(this);
                String busState = hceSdkApi.getBusState(this);
                AppLog.log(logTag, "MetroState=" + metroState);
                AppLog.log(logTag, "busState=" + busState);
                if (!TextUtils.isEmpty(metroState)) {
                    metroStateLayout.setVisibility(View.VISIBLE);
                    metroStateText.setText(metroState);
                } else {
                    metroStateLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(busState)) {
                    busStateLayout.setVisibility(View.VISIBLE);
                    busStateText.setText(busState);
                } else {
                    busStateLayout.setVisibility(View.GONE);
                }
            } else {
                // Any other state shows the abnormal label in red and hides the ride-state layout.
                cardStateText.setText("异常");
                cardStateText.setTextColor(getResources().getColor(R.color.color_FB7B7D));
                cardStateLayout.setVisibility(View.VISIBLE);
                busByBusLayout.setVisibility(View.GONE);
            }
            // For "10000030", both layouts stay hidden whatever the state.
            if ("10000030".equals(instIdHce)) {
                busByBusLayout.setVisibility(View.GONE);
                cardStateLayout.setVisibility(View.GONE);
            }
            // Only consumeUpdateType 1, as passed from onResume, uploads anything; type 5 from
            // ConsumeReceiver only redraws. A card in state 0 uploads with type "1" and stops
            // here.
            if (state == 0) {
                if (1 == consumeUpdateType) {
                    sendConsumeRecord("1", cardInfo);
                }
                return;
            }
        }

        // A missing card or a non-zero state reaches this point. With the extra activityType "1"
        // nothing is sent; otherwise type 1 sends type "3", possibly with a null cardInfo.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if ("1".equals(bundle.getString("activityType"))) {
                return;
            }
        }

        if (1 == consumeUpdateType) {
            sendConsumeRecord("3", cardInfo);
        }
    }

    void sendConsumeRecord(String type, CardInfo cardInfo) {
        AppLog.log(logTag, "type=" + type);
        try {
            // Any type except "1" sets typeSent, which stops the later fallback in
            // sendConsumeRecordIfNeeded.
            if (!"1".equals(type)) {
                typeSent = true;
            }
            // Types "3" and "4" post ShowViewTask to the main looper before the SDK work starts.
            if ("3".equals(type) || "4".equals(type)) {
                postOnMainThread();
            }

            // The city code comes from the given card, or from a fresh vQuery when the card is
            // null or has no city.
            String citycode;
            if (cardInfo == null) {
                citycode = hceSdkApi.vQuery(userId).getCity();
            } else {
                citycode = cardInfo.getCity();
                if (TextUtils.isEmpty(citycode)) {
                    citycode = hceSdkApi.vQuery(userId).getCity();
                }
            }

            String jsonString;
            if (!TextUtils.isEmpty(citycode)) {
                String imei = hceSdkApi.getDeviceId(this);

                // The record key combines a 20-character serial number, the device id from the SDK
                // and the current time. Date and time are cut from one 14-character yyyyMMddHHmmss
                // stamp at positions 0..8 and 8..14, so both come from the same instant.
                String seqno = CommonUtils.generateSerialNumber(20, 0);
                String nowTime = CommonUtils.formatCurrentTime("yyyyMMddHHmmss");
                String currentDate = nowTime.substring(0, 8);
                String currentTime = nowTime.substring(8, 14);

                CloudDataKey cloudDataKey = new CloudDataKey();
                cloudDataKey.setCitycode(citycode);
                cloudDataKey.setSeqno(seqno);
                cloudDataKey.setImei(imei);
                cloudDataKey.setTxndate(currentDate);
                cloudDataKey.setTxntime(currentTime);
                jsonString = hceSdkApi.getRecord(this, prefs.getValue(Constants.USER_ID_KEY, ""), cloudDataKey);
            } else {
                jsonString = "";
            }

            // A non-empty record is sent with the type, so HceMainPayCallback can continue the
            // chain. Without one, type "4" refreshes card data and every other type requests a
            // card update of type "2".
            if (!TextUtils.isEmpty(jsonString)) {
                hceSdkApi.sendConsumeData(this, "0", new HceMainPayCallback(HceMainActivity.this, this, type));
            } else {
                if ("4".equals(type)) {
                    refreshCardData();
                } else {
                    updateCard("2");
                }
            }
        } catch (Exception e) {
            // Any failure in the chain, including a null vQuery result, is printed and the upload
            // is dropped.
            e.printStackTrace();
        }
    }

    void updateCard(String type) {
        // Follows the same typeSent rule as sendConsumeRecord, but only type "3" posts
        // ShowViewTask here.
        if (!"1".equals(type)) {
            typeSent = true;
        }
        if ("3".equals(type)) {
            postOnMainThread();
        }
        GalnelinHceInfo galnelinHceInfo = new GalnelinHceInfo();
        galnelinHceInfo.setInstid(instIdHce);
        galnelinHceInfo.setMchntid(mchntIdHce);
        galnelinHceInfo.setPhone(phone);
        galnelinHceInfo.setUserid(userId);
        galnelinHceInfo.setLoginToken(loginToken);
        galnelinHceInfo.setLocationCity(locationCitycode);
        galnelinHceInfo.setType(type);

        // initHce runs right before the update, so the SDK holds the current identity fields; the
        // info object built above also carries the type.
        initHce();
        hceSdkApi.galnelinUpdateCard(this, galnelinHceInfo, new HceMainUpdateCardCallback(HceMainActivity.this, this, type));
    }

    /**
     * One receiver serves both the consume action stored in prefs and connectivity changes. The
     * action compared in onReceive must be the same stored value that was registered in onCreate.
     */
    final class ConsumeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Consume events arrive under the stored action name, with the event kind in the
            // "type" extra.
            String action = intent.getAction();
            String type = intent.getStringExtra("type");
            AppLog.log(logTag, "ConsumeBroadcastReceiver type=" + type + " ; action: " + action);
            if (prefs.getValue(Constants.CONSUME_ACTION, "").equals(action)) {
                if ("consumeSuccess".equals(type)) {
                    // The amount is stored before message 111 is sent, so the handler side can
                    // read consumeMoney later.
                    consumeMoney = intent.getStringExtra("consumeMoney");
                    uiHandler.obtainMessage(111).sendToTarget();
                } else if ("consumeError".equals(type)) {
                    // A consume error only produces a toast, and only when the network is
                    // unavailable.
                    if (!JsBridge.isNetworkAvailable(HceMainActivity.this)) {
                        CommonUtils.showShortToast(HceMainActivity.this, getResources().getString(R.string.text_toolunit_no_network));
                        return;
                    }
                } else if ("consumeAndUpdateSuccess".equals(type)) {
                    // After consume and update both succeed, HideViewTask is posted, the card is
                    // redrawn with type 5 (no upload), and the cloud card is queried.
                    postUpdateOnMainThread();
                    queryCardState(5);
                    queryVfcCard();
                    return;
                } else if ("consumeError".equals(type)) {
                    return;
                } else if ("whiteUserFlag".equals(type)) {
                    // The remaining event kinds are forwarded to uiHandler as messages 112, 113
                    // and 114 and handled there.
                    uiHandler.obtainMessage(112).sendToTarget();
                    return;
                } else if ("exsitDialog".equals(type)) {
                    uiHandler.obtainMessage(113).sendToTarget();
                    return;
                } else if ("notLogin".equals(type)) {
                    uiHandler.obtainMessage(114).sendToTarget();
                    return;
                }

            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // The network error layout is shown exactly when CommonUtils reports no network.
                findViewById(R.id.lay_network_error).setVisibility(
                        CommonUtils.isNetworkAvailable(HceMainActivity.this) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Uses the same identity fields as updateCard but without a type or an initHce call;
     * HceMainRefreshCallback handles the result. sendConsumeRecord calls this for type "4" when no
     * record was found.
     */
    final void refreshCardData() {
        GalnelinHceInfo galnelinHceInfo = new GalnelinHceInfo();
        galnelinHceInfo.setInstid(instIdHce);
        galnelinHceInfo.setMchntid(mchntIdHce);
        galnelinHceInfo.setPhone(phone);
        galnelinHceInfo.setUserid(userId);
        galnelinHceInfo.setLoginToken(loginToken);
        galnelinHceInfo.setLocationCity(locationCitycode);

        hceSdkApi.updateCardData(this, galnelinHceInfo, new HceMainRefreshCallback(HceMainActivity.this, this));

    }

    /**
     * Wipes the local card through the wallet-side API. It uses GalnelinHceApiFactory, not
     * hceSdkApi, with both account and HCE ids.
     */
    final void cleanLocalCard() {
        // Combines the open id from preferences, the phone, both id pairs and the located city
        // code. HceMainCallback handles the result.
        FenvoVioInfo fenvoVioInfo = new FenvoVioInfo();
        fenvoVioInfo.setOpenid(prefs.getValue(Constants.OPEN_ID_KEY, ""));
        fenvoVioInfo.setAccountPhone(phone);
        fenvoVioInfo.setInstidAccount(instIdAccount);
        fenvoVioInfo.setMchntinAccount(mchntIdAccount);
        fenvoVioInfo.setInstidHce(instIdHce);
        fenvoVioInfo.setMchtinHce(mchntIdHce);
        fenvoVioInfo.setLocationCitycode(locationCitycode);

        GalnelinHceApiFactory.getInstance(this).cleanCard(HceMainActivity.this, fenvoVioInfo, new HceMainCallback(HceMainActivity.this, this));
    }

    /**
     * Safe to call from any thread: ShowViewTask always runs later on the main thread.
     */
    private void postOnMainThread() {
        new Handler(Looper.getMainLooper()).post(new ShowViewTask(HceMainActivity.this));
    }

    /**
     * Static so callback classes that hold only an activity reference can call it. HideViewTask
     * runs on the main thread.
     */
    static void hideLoading(HceMainActivity activity) {
        new Handler(Looper.getMainLooper()).post(new HideViewTask(activity));
    }

    /**
     * An empty or missing image list makes the banner invisible while keeping its space. A
     * carousel switch of "0" or "1" then overrides that visibility; any other value keeps it.
     */
    private void initBanner(RideCardIconInfo cardInfo) {
        try {
            if (cardInfo != null) {
                BannerImgInfo[] bannerImgInfos = cardInfo.getBanner_img();
                if (bannerImgInfos != null) {
                    if (bannerImgInfos.length > 0) {
                        banner.setVisibility(View.VISIBLE);
                        for (int i = 0; i < bannerImgInfos.length; i++) {
                            bannerUrls.add(bannerImgInfos[i].getImg());
                        }
                    } else {
                        banner.setVisibility(View.INVISIBLE);
                    }
                } else {
                    banner.setVisibility(View.INVISIBLE);
                }
            } else {
                banner.setVisibility(View.INVISIBLE);
            }

            String carouselSwitch = cardInfo.getCarousel_switch();
            if ("0".equals(carouselSwitch)) {
                banner.setVisibility(View.INVISIBLE);
            } else if ("1".equals(carouselSwitch)) {
                banner.setVisibility(View.VISIBLE);
            }

            // Clicks go to BannerClickListener with the card info, and the banner autoplays every
            // 5000 ms.
            BannerClickListener bannerListener = new BannerClickListener(this, cardInfo);

            banner.setViewFactory(new BannerViewCreator());
            banner.setImageUrls(bannerUrls);
            banner.setIndicatorStyle(1);
            banner.setIndicatorSpacing(6);
            banner.setAutoPlay(true);
            banner.setDelayTime(5000);
            banner.setOnBannerClickListener(bannerListener);
            banner.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the identity and location fields as extras, so WebActivity gets the same account
     * context. openOtherWebPage sends the same set to WebOtherActivity with urlType "1".
     */
    Intent buildWebIntent(String url, String urlType) {
        Intent web = new Intent(HceMainActivity.this, WebActivity.class);
        web.putExtra("url", url);
        web.putExtra("urlType", urlType);
        web.putExtra("phone", phone);
        web.putExtra("userid", userId);
        web.putExtra("accountToken", loginToken);
        web.putExtra("locationCitycode", locationCitycode);
        web.putExtra("locationCityname", locationCityname);
        web.putExtra("INSTID_HCE", instIdHce);
        web.putExtra("MCHNTID_HCE", mchntIdHce);
        web.putExtra("INSTID_Account", instIdAccount);
        web.putExtra("MCHNTID_Account", mchntIdAccount);
        return web;
    }

    private boolean isOtherTaskRunning() {
        // This local holds this class's full name. The method returns true when any of up to 4
        // running tasks has a base activity other than this one whose class name contains
        // AppConstants.appPackage.
        final String packageName = this.getClass().getName();
        final ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> recentTaskInfos = activityManager
                .getRunningTasks(4);
        if (recentTaskInfos != null && !recentTaskInfos.isEmpty()) {
            for (int i = 0; i < recentTaskInfos.size(); i++) {
                final String baseActivity = recentTaskInfos.get(i).baseActivity.getClassName();
                if (!packageName.equals(baseActivity) && baseActivity.indexOf(AppConstants.appPackage) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showNotice() {
        try {
            LinearLayout noticeLay = findViewById(R.id.hce_main_activity_card_notice_linear);
            // An empty stored notice hides the notice row, and nothing else is set up.
            String noticeStr = prefs.getValue(Constants.NOTICE_KEY, "");
            if (TextUtils.isEmpty(noticeStr)) {
                noticeLay.setVisibility(View.GONE);
                return;
            }
            NoticeInfo noticeInfo = gson.fromJson(noticeStr, NoticeInfo.class);
            if (noticeInfo != null) {
                // Only show_type "1" is handled. Status "0" or an empty title hides the row,
                // status "1" shows it, and any other status leaves the layout's visibility.
                if ("1".equals(noticeInfo.getShow_type())) {
                    String title = noticeInfo.getTitle();
                    if ("0".equals(noticeInfo.getStatus()) || TextUtils.isEmpty(title)) {
                        noticeLay.setVisibility(View.GONE);
                    } else if ("1".equals(noticeInfo.getStatus())) {
                        noticeLay.setVisibility(View.VISIBLE);
                    }

                    ViewFlipper viewFlipper = findViewById(R.id.view_flipper);
                    TextView noticeText = findViewById(R.id.hce_main_activity_card_notice);
                    noticeText.setText(title);
                    viewFlipper.startFlipping();
                    // The flipper rotates every 15000 ms. Tapping the notice opens content_url
                    // through UrlClickListener.
                    viewFlipper.setFlipInterval(15000);
                    String url = noticeInfo.getContent_url();
                    findViewById(R.id.hce_main_activity_card_notice).setOnClickListener(new UrlClickListener(this, url));
                }
            } else {
                noticeLay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onCreate are released here. Unregistering a receiver that
        // was never registered throws IllegalArgumentException, so registration and these calls
        // must stay paired.
        unregisterReceiver(consumeReceiver);
        unregisterReceiver(networkReceiver);
    }

    void openCardWebPage() {
        // Only a card in state 0 opens the card web page with urlType "2". A missing card or any
        // other state shows the refresh toast instead.
        CardInfo cardInfo = hceSdkApi.vQuery(userId);
        if (cardInfo == null) {
            CommonUtils.showShortToastRes(this, R.string.data_error_refresh_please);
            return;
        }
        if (cardInfo.getState() != 0) {
            CommonUtils.showShortToastRes(this, R.string.data_error_refresh_please);
            return;
        }
        startActivity(buildWebIntent(AppConfig.getCardWebUrl(), "2"));
    }

    void postUpdateOnMainThread() {
        hideLoading(this);
    }

    void queryVfcCard() {
        GalnelinHceInfo galnelinHceInfo = new GalnelinHceInfo();
        galnelinHceInfo.setInstid(instIdHce);
        galnelinHceInfo.setMchntid(mchntIdHce);
        galnelinHceInfo.setPhone(phone);
        galnelinHceInfo.setUserid(userId);
        galnelinHceInfo.setLoginToken(loginToken);
        galnelinHceInfo.setLocationCity(locationCitycode);
        galnelinHceInfo.setType("1");

        // The callback receives this activity twice, once as its outer instance and once as an
        // argument.
        hceSdkApi.queryVfcCard(HceMainActivity.this, galnelinHceInfo, new HceMainQueryCardCallback(HceMainActivity.this, HceMainActivity.this));
    }

    void showConsumeSuccessDialog() {
        // refreshBalance is set before showCardInfo, so the fresh SDK balance is shown directly
        // and the flag is cleared again.
        refreshBalance = true;
        CardInfo cardInfo = hceSdkApi.vQuery(userId);
        if (cardInfo != null) {
            cardInfo.getState();
            showCardInfo(cardInfo);
            int balance = cardInfo.getBalance();
            try {
                // Any earlier NFC dialog is closed first, so nfcDialog holds at most one.
                if (nfcDialog != null) {
                    nfcDialog.dismiss();
                    nfcDialog.cancel();
                }

                nfcDialog = new Dialog(this);
                nfcDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                nfcDialog.setContentView(R.layout.dialog_tip_nfc_layout);
                nfcDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                nfcDialog.setCanceledOnTouchOutside(false);

                Button sureBtn = nfcDialog.findViewById(R.id.dialog_tip_nfc_layout_sure);
                TextView tipText = nfcDialog.findViewById(R.id.dialog_tip_nfc_layout_text);
                TextView moneyText = nfcDialog.findViewById(R.id.dialog_tip_nfc_layout_money);
                TextView rechargeText = nfcDialog.findViewById(R.id.dialog_tip_nfc_layout_recharge);
                TextView rechargeTipText = nfcDialog.findViewById(R.id.dialog_tip_nfc_layout_re_tip);
                LinearLayout rechargeLay = nfcDialog.findViewById(R.id.dialog_tip_nfc_layout_recharge_main);
                CommonUtils.setButtonBackground(this, sureBtn);
                tipText.setText("\u5237\u5361\u6210\u529f");
                // consumeMoney is integer cents, so "250" shows 2.50. A null or non-numeric value
                // throws, is caught below, and the dialog is not shown.
                moneyText.setText(moneyFormat.format(Integer.parseInt(consumeMoney) / 100.0));
                // balance is in cents: offer recharging below 10.00
                if (balance < 1000) {
                    rechargeLay.setVisibility(View.VISIBLE);
                }
                // The extra recharge tip appears only for "10000031".
                if (instIdHce.equals("10000031")) {
                    rechargeTipText.setVisibility(View.VISIBLE);
                }
                sureBtn.setOnClickListener(new DialogDismissListener(this));
                rechargeText.setOnClickListener(new NfcDialogRechargeClickListener(this));
                nfcDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void exitHce() {
        // Like onBackPressed but without the task check. For "10000030" it starts the home
        // activity with the extra outHce set to true, then finishes every stacked activity.
        if ("10000030".equals(instIdHce)) {
            try {
                String packageName = this.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, AppConstants.homeActivity));
                intent.putExtra("outHce", true);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activityStack.finishAll();
    }

    void parseCloudBalance(String json) {
        // Takes the cloud card balance from the first query entry. An empty or missing list leaves
        // the previous value, which showCardInfo reads as cents.
        List<VfcCardInfo> queryList = gson.fromJson(json, PledgePayInfo.class).getQuerylist();
        if (queryList != null && queryList.size() > 0) {
            cloudBalance = queryList.get(0).getCloudCardBal();
        }
    }

    void openOtherWebPage(String url) {
        // An empty url opens nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent web = new Intent(HceMainActivity.this, WebOtherActivity.class);
            web.putExtra("url", url);
            web.putExtra("urlType", "1");
            web.putExtra("phone", phone);
            web.putExtra("userid", userId);
            web.putExtra("accountToken", loginToken);
            web.putExtra("locationCitycode", locationCitycode);
            web.putExtra("locationCityname", locationCityname);
            web.putExtra("INSTID_HCE", instIdHce);
            web.putExtra("MCHNTID_HCE", mchntIdHce);
            web.putExtra("INSTID_Account", instIdAccount);
            web.putExtra("MCHNTID_Account", mchntIdAccount);
            startActivity(web);
        }
    }

    void showNfcStateTip() {
        try {
            // Three SDK state codes each get their own tip dialog, and any other code shows
            // nothing. Code 13001 passes 1 as the last argument, where the other two pass 0.
            int nfcState = hceSdkApi.getNFCState(this, HceService.class.getCanonicalName());
            TipDialogHelper tipDialogHelper = new TipDialogHelper();
            if (13000 == nfcState) {
                tipDialogHelper.showTipDialog(this,
                        "\u5f53\u524d\u624b\u673a\u578b\u53f7\u6682\u4e0d\u652f\u6301\u4f7f\u7528\n\u4ec5\u652f\u6301\u5177\u6709NFC\u529f\u80fd\u7684\u5b89\u5353\u624b\u673a",
                        0);
            } else if (13002 == nfcState) {
                tipDialogHelper.showTipDialog(this,
                        "\u5f53\u524d\u624b\u673a\u578b\u53f7\u6682\u4e0d\u652f\u6301\u4f7f\u7528\n\u4ec5\u652f\u6301\u5177\u6709HCE\u529f\u80fd\u7684\u5b89\u5353\u624b\u673a",
                        0);
            } else if (13001 == nfcState) {
                String appName = CommonUtils.getAppName(this);
                tipDialogHelper.showTipDialog(this,
                        "1\u3001\u8bf7\u5148\u6253\u5f00NFC;\n2\u3001\u8bbe\u7f6eNFC\u9ed8\u8ba4\u94b1\u5305\uff08\u5982\u6709\uff09\u4e3a\u201c\u4f7f\u7528HCE\u94b1\u5305\u201d\uff1b\n3\u3001\u8bbe\u7f6e\u9ed8\u8ba4\u4ed8\u6b3e\u5e94\u7528\u4e3a"
                                + (!TextUtils.isEmpty(appName) ? "\u201c" + appName + "\u201d" : "\u5f53\u524dAPP"), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sendConsumeRecordIfNeeded() {
        Bundle bundle = getIntent().getExtras();
        // Fallback upload of type "3" with no card. It is skipped when the activity was launched
        // with activityType "1" or once typeSent is set. Type "3" sets typeSent itself, so within
        // this class it runs at most once.
        if ((bundle == null || !"1".equals(bundle.getString("activityType"))) && !typeSent) {
            sendConsumeRecord("3", null);
        }
    }
}
