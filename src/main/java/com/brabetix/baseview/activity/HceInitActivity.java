/*
 * Starts HCE for a user who arrives with an openid. onCreate makes the window transparent and
 * title-less, reads the extras, starts GetInitService and calls checkLoginState, which picks one
 * of four paths: a fresh login, cleaning the card for a new user, going straight to
 * HceMainActivity, or initialising the SDK and querying the card. The saved openid, user id, token
 * and phone in SPrefUtil carry the user across launches; handleLoginResult writes them and
 * initAndQueryCard reads them back. handleSdkResult turns the query result code into the main
 * page, the error view, a real-name submission or openCardActivity.
 */
package com.brabetix.baseview.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.tool.retain.ConfigUtil;
import com.tool.retain.SPrefUtil;
import com.brabetix.baseview.R;
import com.brabetix.baseview.core.ActivityStack;
import com.brabetix.baseview.core.ApiClient;
import com.brabetix.baseview.core.AppLog;
import com.brabetix.baseview.core.CommonUtils;
import com.brabetix.baseview.core.Constants;
import com.brabetix.baseview.core.RootDetector;
import com.brabetix.baseview.core.RsaUtils;
import com.brabetix.baseview.module.RealNameInfo;
import com.brabetix.baseview.module.UserInfo;
import com.brabetix.baseview.service.GetInitService;
import com.brabetix.baseview.service.HceService;
import com.brabetix.baseview.galnelin.FenvoVioInfo;
import com.brabetix.baseview.galnelin.GalnelinHceApi;
import com.brabetix.baseview.galnelin.GalnelinHceApiFactory;
import com.galnelin.hce.sdk.model.LoginInfo;
import com.galnelin.hce.sdk.galnelin.CardInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkApi;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.galnelin.hce.sdk.galnelin.GalnelinHceInfo;

/**
 * HCE初始化页面
 */
public class HceInitActivity extends Activity {

    String tag = "HceInitActivity";

    RelativeLayout updateLayout;
    LinearLayout errorLayout;
    private ProgressBar loadingProgress;

    private GalnelinHceApi hceApi;
    ApiClient apiClient;

    String openId;
    String locationCityCode;
    String locationCityName;
    String phone;
    /**
     * Filled from prefs in checkLoginState or from the login response in handleLoginResult, then
     * passed on as accountToken.
     */
    String token;

    String instIdHce;
    String mchntIdHce;
    String instIdAccount;
    String mchntIdAccount;
    /**
     * Set only in handleLoginResult; the other paths read the user id from prefs under KEY_USER_ID
     * instead.
     */
    String userId;
    SPrefUtil prefs;

    HceSdkApi hceSdkApi;
    ActivityStack activityStack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The transparent status and navigation bar setup only runs on API 21 and above; older
        // devices keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_hce_init);
        activityStack = ActivityStack.getInstance();
        activityStack.push(this);
        prefs = SPrefUtil.getInstance(this);
        loadingProgress = findViewById(R.id.loading_wait);
        loadingProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.pro_gray));
        errorLayout = findViewById(R.id.activity_hce_init_error);
        updateLayout = findViewById(R.id.activity_hce_init_updata);
        hceApi = GalnelinHceApiFactory.getInstance(this);
        hceSdkApi = HceSdkFactory.getInstance(this);
        apiClient = new ApiClient(this);
        showLoading();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras every field stays null, so checkLoginState sees an empty openId and
        // finishes the screen.
        if (extras != null) {
            locationCityCode = extras.getString("locationCitycode");
            locationCityName = extras.getString("locationCityname");
            phone = extras.getString("phone");
            openId = extras.getString("openid");
            // Defaulting to "" keeps instIdHce and mchntIdHce non-null whenever extras exist.
            instIdHce = extras.getString("INSTID_HCE", "");
            mchntIdHce = extras.getString("MCHNTID_HCE", "");
            instIdAccount = extras.getString("INSTID_Account");
            mchntIdAccount = extras.getString("MCHNTID_Account");
        }
        // The service is started before the login check and whatever its outcome, even when
        // checkLoginState finishes the screen at once.
        startInitService();
        checkLoginState();
        // This setup still runs after checkLoginState, even when that call has already started
        // another screen or asked this one to finish.
        Button retryButton = findViewById(R.id.activity_hce_init_error_retry);
        CommonUtils.setButtonBackground(this, retryButton);
        retryButton.setOnClickListener(new HceInitRetryClickListener(this));
        // A rooted device only gets a short toast; initialisation continues.
        if (RootDetector.detectRoot(prefs)) {
            CommonUtils.showShortToast(this, getResources().getString(R.string.text_reminder_root));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the screen is also finished through activityStack.
        activityStack.finishActivity(this);
    }

    /**
     * 先判断是否最近使用过openid，若有，则判断是否和这次登录的openid相等，相等则表示是同一个用户，可以不用清卡，
     * 若不相等，则需要先清卡在进行登录
     */
    final void checkLoginState() {
        // A null or empty openid ends the screen without logging in.
        if (TextUtils.isEmpty(openId)) {
            finish();
        } else {
            String openidOld = prefs.getValue(Constants.KEY_OPENID, "");
            // No saved openid, as on first use, means a plain login with no card cleaning.
            if (TextUtils.isEmpty(openidOld)) {
                login();
            } else {
                AppLog.debug(tag, "openid=" + openId);
                AppLog.debug(tag, "openidOld=" + openidOld);
                if (openId.equals(openidOld)) {
                    String userIdSave = prefs.getValue(Constants.KEY_USER_ID, "");
                    // The same openid but no saved user id still needs a fresh login.
                    if (TextUtils.isEmpty(userIdSave)) {
                        login();
                    } else {
                        token = prefs.getValue(Constants.KEY_TOKEN, "");
                        // vQuery reads the card state for the saved user id and the result is used
                        // without a null check; state 0 sends the user to HceMainActivity with
                        // intoType "1", and any other state runs initAndQueryCard with the saved
                        // token.
                        CardInfo cardInfo = hceSdkApi.vQuery(userIdSave);
                        AppLog.debug(tag, "useridSave=" + userIdSave);
                        AppLog.debug(tag, "cardInfo.getState()=" + cardInfo.getState());
                        Intent intent;
                        /**
                         * 同一个用户 直接跳转至主页面
                         * */
                        if (cardInfo.getState() == 0) {
                            intent = new Intent();
                            intent.setClass(this, HceMainActivity.class);
                            intent.putExtra("userid", userIdSave);
                            intent.putExtra("intoType", "1");
                            startActivity(intent);
                            activityStack.finishActivity(this);
                        } else {
                            initAndQueryCard();
                        }
                    }
                } else {
                    AppLog.info(tag, "旧的openid不为空且与新的openid不相等时,视为新用户，进行清卡后再登录");
                    // The clean-card request carries the new openid, phone, HCE ids and city code,
                    // and this activity is passed as both callback arguments.
                    FenvoVioInfo info = new FenvoVioInfo();
                    info.setAccountPhone(phone);
                    info.setOpenid(openId);
                    info.setInstidHce(instIdHce);
                    info.setMchtinHce(mchntIdHce);
                    info.setLocationCitycode(locationCityCode);
                    hceApi.cleanCard(this, info, new HceInitCallback(this, this));
                }
            }
        }
    }

    /**
     * 登录
     */
    final void login() {
        // Each login builds a new ApiClient, replacing the one created in onCreate.
        apiClient = new ApiClient(this);
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setInstid(instIdAccount);
        loginInfo.setMchntid(mchntIdAccount);
        loginInfo.setOpenid(openId);
        loginInfo.setUsername(phone);
        // The device id reported to the server comes from the HCE SDK.
        loginInfo.setMobile_imei(hceSdkApi.getDeviceId(this));
        AppLog.debug(tag, "login");
        apiClient.login(loginInfo, new HceInitLoginCallback(this, this));
    }

    final void startInitService() {
        // The service gets the account institution and merchant ids and the city code, any of
        // which may be null.
        Intent service = new Intent(this, GetInitService.class);
        service.putExtra("INSTID_Account", instIdAccount);
        service.putExtra("MCHNTID_Account", mchntIdAccount);
        service.putExtra("locationCitycode", locationCityCode);
        startService(service);
    }

    /**
     * 显示加载框
     */
    final void showLoading() {
        // Shows the update layout and the spinner while hiding the error layout.
        updateLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
    }


    /**
     * 回到主线程中更新UI
     */
    final void postToMainThread() {
        // The Handler is bound to the main Looper, so the runnable runs on the UI thread whichever
        // thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new HceInitErrorRunnable(this));
    }

    /**
     * 激活/进入卡片
     */
    final void openCardActivity(String cardCode) {
        Intent intent = new Intent();
        // Five listed HCE institution ids open HceOpenActivity; any other value, including "",
        // opens HceOpenActivity2. For example, "10000031" goes to HceOpenActivity.
        if ("10000038".equals(instIdHce) || "10000034".equals(instIdHce)
                || "10000031".equals(instIdHce) || "10000030".equals(instIdHce)
                || "10000033".equals(instIdHce)) {
            intent.setClass(HceInitActivity.this, HceOpenActivity.class);
        } else {
            intent.setClass(HceInitActivity.this, HceOpenActivity2.class);
        }
        intent.putExtra("locationCitycode", locationCityCode);
        intent.putExtra("locationCityname", locationCityName);
        intent.putExtra("phone", phone);
        // The user id comes from prefs, where handleLoginResult stores it.
        intent.putExtra("userid", prefs.getValue(Constants.KEY_USER_ID, ""));
        intent.putExtra("accountToken", token);
        intent.putExtra("INSTID_HCE", instIdHce);
        intent.putExtra("MCHNTID_HCE", mchntIdHce);
        intent.putExtra("INSTID_Account", instIdAccount);
        intent.putExtra("MCHNTID_Account", mchntIdAccount);
        // intoType "2" marks entry through card opening, while the main-page paths send "1";
        // cardCode is the query result code passed in by handleSdkResult.
        intent.putExtra("intoType", "2");
        intent.putExtra("cardCode", cardCode);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
        // Finished through activityStack so the shared stack drops this screen too.
        activityStack.finishActivity(HceInitActivity.this);
    }

    /**
     * 初始化SDK并且查询凭证
     */
    final void initAndQueryCard() {
        // Both requests read the user id and token from prefs, so after handleLoginResult they use
        // the values just saved; on the same-user path they use the stored ones.
        GalnelinHceInfo hceInfo = new GalnelinHceInfo();
        hceInfo.setInstid(instIdHce);
        hceInfo.setMchntid(mchntIdHce);
        hceInfo.setPhone(phone);
        hceInfo.setUserid(prefs.getValue(Constants.KEY_USER_ID, ""));
        hceInfo.setLoginToken(prefs.getValue(Constants.KEY_TOKEN, ""));
        hceSdkApi.initHceApi(this, hceInfo);
        // A new info object is built for the card query; it adds the location city, which the init
        // call does not set.
        hceInfo = new GalnelinHceInfo();
        hceInfo.setInstid(instIdHce);
        hceInfo.setMchntid(mchntIdHce);
        hceInfo.setUserid(prefs.getValue(Constants.KEY_USER_ID, ""));
        hceInfo.setPhone(phone);
        hceInfo.setLoginToken(prefs.getValue(Constants.KEY_TOKEN, ""));
        hceInfo.setLocationCity(locationCityCode);
        hceSdkApi.queryVfcCard(this, hceInfo, new HceInitSdkCallback(this, this));
    }

    /**
     * 处理登录响应，保存用户信息后查询卡片
     */
    static void handleLoginResult(HceInitActivity activity, String result) {
        AppLog.debug(activity.tag, "登录响应结果");
        LoginInfo info = new Gson().fromJson(result, LoginInfo.class);
        activity.userId = info.getUser_id();
        activity.token = info.getToken();
        // The new openid is saved so that the next launch with the same openid counts as a
        // returning user in checkLoginState; all four values must be stored before
        // initAndQueryCard reads them.
        activity.prefs.setValue(Constants.KEY_OPENID, activity.openId);
        activity.prefs.setValue(Constants.KEY_USER_ID, activity.userId);
        activity.prefs.setValue(Constants.KEY_TOKEN, activity.token);
        activity.prefs.setValue(Constants.KEY_PHONE, activity.phone);
        activity.initAndQueryCard();
    }

    /**
     * 根据查卡结果码跳转到相应页面
     */
    static void handleSdkResult(HceInitActivity activity, String code) {
        // The HceInitActivity argument acts as both context and state holder, since the method is
        // static.
        Intent intent = new Intent();
        AppLog.debug(activity.tag, "vfcCardQueryResult  code=" + code);
        // Codes 3, 4 and 8 lead to the real-name or open-card path. Codes 001, 004 and 999999 post
        // HceInitErrorRunnable to the main thread. Any other code opens the main page with
        // intoType "1" and finishes this screen.
        if (!"3".equals(code) && !"4".equals(code) && !"8".equals(code)) {
            if (!"001".equals(code) && !"004".equals(code) && !"999999".equals(code)) {
                if (13000 != activity.hceSdkApi.getNFCState(activity, HceService.class.getCanonicalName())) {}
                intent.setClass(activity, HceMainActivity.class);
                intent.putExtra("locationCitycode", activity.locationCityCode);
                intent.putExtra("locationCityname", activity.locationCityName);
                intent.putExtra("phone", activity.phone);
                intent.putExtra("userid", activity.prefs.getValue(Constants.KEY_USER_ID, ""));
                intent.putExtra("accountToken", activity.token);
                intent.putExtra("INSTID_HCE", activity.instIdHce);
                intent.putExtra("MCHNTID_HCE", activity.mchntIdHce);
                intent.putExtra("INSTID_Account", activity.instIdAccount);
                intent.putExtra("MCHNTID_Account", activity.mchntIdAccount);
                intent.putExtra("intoType", "1");
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
                activity.activityStack.finishActivity(activity);
                return;
            }
            activity.postToMainThread();
            return;
        }
        // On the codes 3, 4 and 8, institution "10000031" first submits real-name data. For
        // example, code "8" with "10000031" goes to submitRealName, while code "4" with any other
        // institution calls openCardActivity("4").
        if ("10000031".equals(activity.instIdHce)) {
            Gson gson = new Gson();
            UserInfo userInfo = new UserInfo();
            // The user data comes from prefs, and each missing value becomes "".
            userInfo.setIdenfiycardno(activity.prefs.getValue(Constants.KEY_ID_CARD_NO, ""));
            userInfo.setTruename(activity.prefs.getValue(Constants.KEY_TRUE_NAME, ""));
            userInfo.setMobile(activity.prefs.getValue(Constants.KEY_PHONE, ""));
            byte[] bytes = gson.toJson(userInfo).getBytes();
            String verifiedInfo;
            // If building the key or encrypting fails, verifiedInfo falls back to "" and the
            // submission is still sent.
            try {
                // 用公钥加密实名信息
                verifiedInfo = RsaUtils.encodeToString(RsaUtils.encrypt(RsaUtils.getPublicKey(ConfigUtil.publicModulus,
                        "10001", 16), bytes));
            } catch (Exception e) {
                e.printStackTrace();
                verifiedInfo = "";
            }
            RealNameInfo realNameInfo = new RealNameInfo();
            realNameInfo.setInstid(activity.instIdHce);
            realNameInfo.setMchntid(activity.mchntIdHce);
            realNameInfo.setMch_userid(activity.prefs.getValue(Constants.KEY_USER_ID, ""));
            realNameInfo.setVerifiedinfo(verifiedInfo);
            if ("10000031".equals(activity.instIdHce)) {
                realNameInfo.setCity("09918300");
            }
            // The result code is handed to the bind callback along with the activity.
            activity.apiClient.submitRealName(realNameInfo, new HceInitBindCallback(activity, activity, code));
            return;
        }
        // Every other institution skips real-name submission and opens the card screen with the
        // code.
        activity.openCardActivity(code);
    }
}
