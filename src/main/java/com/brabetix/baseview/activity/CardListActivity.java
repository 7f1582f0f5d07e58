/*
 * Shows the cloud cards for one user. onCreate reads account, location and user values from the
 * launching intent into fields, binds an adapter over cardList and starts loadCardList, which
 * shows the spinner and sends a card-list query built from those fields. The static showCardList
 * and showLoadError switch between the list and the error layout, and attach the item-click or
 * retry listener at that moment. buildCardBundle copies the same values, plus the SDK version, the
 * chosen card's city code and a URL, into a Bundle for the next screen.
 */
package com.brabetix.baseview.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabetix.baseview.R;
import com.brabetix.baseview.core.ActivityStack;
import com.brabetix.baseview.core.ApiClient;
import com.brabetix.baseview.core.CommonUtils;
import com.brabetix.baseview.customviwe.CloudCardAdapter;
import com.brabetix.baseview.module.CloudCardListsInfo;
import com.brabetix.baseview.galnelin.ParameterInfo;
import com.brabetix.baseview.galnelin.GalnelinHceApiFactory;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片列表页面
 */
public class CardListActivity extends Activity {

    String className = this.getClass().getSimpleName();
    /**
     * This single list instance is handed to the adapter in onCreate, so new cards must be put
     * into this same object and then announced with notifyDataSetChanged, as showCardList does;
     * swapping in a new list would leave the adapter showing the old one.
     */
    List<CloudCardListsInfo> cardList = new ArrayList<>();
    ListView cardListView;
    CloudCardAdapter cardListAdapter;
    LinearLayout errorLayout;
    ProgressBar loadingProgress;
    /**
     * Built during field initialization, before onCreate runs, and given a reference to this
     * activity.
     */
    Handler handler = new CardListHandler(CardListActivity.this);

    private ActivityStack manager;
    private TextView titleText;

    String instIdHce;
    String mchntIdHce;
    String instIdAccount;
    String mchntIdAccount;
    String locationCityCode;
    String locationCityName;
    String phone;
    String userId;
    String accountToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_card_list);
        // Puts this screen on the ActivityStack obtained from getInstance.
        manager = ActivityStack.getInstance();
        manager.push(this);
        CommonUtils.setStatusBarStyle(this);
        cardListView = findViewById(R.id.card_ListView);
        titleText = findViewById(R.id.layout_title_title);
        errorLayout = findViewById(R.id.card_ListView_error);
        loadingProgress = findViewById(R.id.card_list_loading_wait);
        loadingProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.pro_gray));
        titleText.setText("选择卡片");
        // The returned SDK instance is not kept; only the call with this context is made here.
        HceSdkFactory.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // Each missing extra leaves its field null, and with no extras at all every field
            // stays null, yet loadCardList still runs and sends those nulls.
            if (extras != null) {
                instIdHce = extras.getString("INSTID_HCE");
                mchntIdHce = extras.getString("MCHNTID_HCE");
                instIdAccount = extras.getString("INSTID_Account");
                mchntIdAccount = extras.getString("MCHNTID_Account");
                locationCityCode = extras.getString("locationCitycode");
                locationCityName = extras.getString("locationCityname");
                phone = extras.getString("phone");
                userId = extras.getString("userid");
                accountToken = extras.getString("accountToken");
            }
        }
        // The adapter is set before loadCardList starts, so the list view is already bound when a
        // result arrives.
        cardListAdapter = new CloudCardAdapter(cardList, this);
        cardListView.setAdapter(cardListAdapter);
        loadCardList();
        findViewById(R.id.layout_title_back).setOnClickListener(new CardListBackClickListener(this));
    }

    final void loadCardList() {
        // The request uses userId as mch_userid and phone as mch_username, the city code and HCE
        // ids, a fixed version "1.0" and an empty attach; the callback gets this activity in both
        // arguments.
        loadingProgress.setVisibility(View.VISIBLE);
        ParameterInfo params = new ParameterInfo();
        params.setMch_userid(userId);
        params.setMch_username(phone);
        params.setLocatecity(locationCityCode);
        params.setInstid(instIdHce);
        params.setMchntid(mchntIdHce);
        params.setVersion("1.0");
        params.setAttach("");
        ApiClient api = new ApiClient(this);
        api.queryCardList(params, new CardListCallback(CardListActivity.this, this));
    }

    /**
     * 显示卡片列表
     */
    static void showCardList(CardListActivity activity) {
        // The spinner and error view are hidden before the refresh, and the item listener is
        // attached only here, so rows have no click handling while loading or after a failure.
        activity.loadingProgress.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.GONE);
        activity.cardListView.setVisibility(View.VISIBLE);
        activity.cardListAdapter.notifyDataSetChanged();
        activity.cardListView.setOnItemClickListener(new CardListItemClickListener(activity));
    }

    /**
     * 显示加载失败页面
     */
    static void showLoadError(CardListActivity activity) {
        // The retry button is styled and given a new listener each time the error view is shown.
        activity.loadingProgress.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);
        activity.cardListView.setVisibility(View.GONE);
        CommonUtils.setButtonBackground(activity, activity.findViewById(R.id.card_ListView_error_retry));
        activity.findViewById(R.id.card_ListView_error_retry).setOnClickListener(new CardListButtonClickListener(activity));
    }

    /**
     * 组装进入卡片页面所需的参数
     */
    static Bundle buildCardBundle(CardListActivity activity, String url, CloudCardListsInfo info) {
        // info must be non-null because getCitycode is called on it; url is stored as given.
        String version = GalnelinHceApiFactory.getInstance(activity).getVersion(activity);
        Bundle bundle = new Bundle();
        bundle.putString("INSTID_HCE", activity.instIdHce);
        bundle.putString("MCHNTID_HCE", activity.mchntIdHce);
        bundle.putString("INSTID_Account", activity.instIdAccount);
        bundle.putString("MCHNTID_Account", activity.mchntIdAccount);
        bundle.putString("locationCitycode", activity.locationCityCode);
        bundle.putString("locationCityname", activity.locationCityName);
        bundle.putString("phone", activity.phone);
        bundle.putString("userid", activity.userId);
        bundle.putString("accountToken", activity.accountToken);
        bundle.putString("SDKversion", version);
        bundle.putString("citycode", info.getCitycode());
        bundle.putString("url", url);
        return bundle;
    }
}
