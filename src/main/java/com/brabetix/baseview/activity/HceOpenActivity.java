/*
 * Shows the intro page for opening a card on the phone. onCreate inflates the layout and reads a
 * title and cached card-icon JSON from SPrefUtil. It then copies the caller's intent extras into
 * fields and shows or hides views based on instIdHce and cardCode. Clicks go to listener classes,
 * each built with this activity. getHceBundle and getWebIntent pack the copied fields under the
 * same keys for the next page. The activity pushes itself onto ActivityStack in onCreate, calls
 * finishActivity on it in onBackPressed, and may show a one-button tip dialog when the root check
 * at the end of onCreate returns true.
 */
package com.brabetix.baseview.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tool.retain.SPrefUtil;
import com.brabetix.baseview.R;
import com.brabetix.baseview.core.ActivityStack;
import com.brabetix.baseview.core.AppConfig;
import com.brabetix.baseview.core.AppLog;
import com.brabetix.baseview.core.CommonUtils;
import com.brabetix.baseview.core.Constants;
import com.brabetix.baseview.core.RootDetector;
import com.brabetix.baseview.module.LittleImg;
import com.brabetix.baseview.module.OpenCardIconInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkApi;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;

public class HceOpenActivity extends Activity {
    private String TAG = "HceOpenActivity";

    private TextView agreeTitleText;
    /**
     * Holds the single tip dialog; showTipDialog dismisses any previous one before building a
     * replacement.
     */
    Dialog tipDialog;
    SPrefUtil prefUtil;
    private Gson gson = new Gson();

    private ImageView mainImage;
    private ImageView tip1Image;
    private ImageView tip2Image;
    private ImageView tip3Image;
    private TextView tip1Text;
    private TextView tip2Text;
    private TextView tip3Text;

    private TextView tipTitle;
    private TextView tipContent;
    private TextView tip1Details;
    private TextView tip2Details;
    private TextView tip3Details;
    private TextView agreeText;
    private TextView supportCitysText;

    /**
     * Location values copied from the launching intent and passed on unchanged by getHceBundle and
     * getWebIntent.
     */
    String locationCitycode;
    String locationCityname;

    CheckBox agreeCheckBox;

    private OpenCardIconInfo openCardIconInfo;

    /**
     * Filled from intent extras; instIdHce also decides whether the supported-cities link is shown
     * and the agreement row is hidden.
     */
    public String instIdAccount;
    public String mchntIdAccount;
    public String instIdHce;
    public String mchntIdHce;

    String userId;
    String phone;
    String accountToken;
    private ActivityStack appManager;

    private TextView accountText;
    private LinearLayout agreeLayout;
    private String cardCode;

    /**
     * Obtained in onCreate; in this class it is only asked for its version, which is logged.
     */
    HceSdkApi hceSdkApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hce_open);
        hceSdkApi = HceSdkFactory.getInstance(this);
        prefUtil = SPrefUtil.getInstance(this);
        agreeLayout = findViewById(R.id.activity_hce_open_agree_linear);
        accountText = findViewById(R.id.activity_hce_account);
        AppLog.print(TAG, "sdkversion=" + hceSdkApi.getVersion());
        // Any exception from the view lookups or preference reads below is printed and onCreate
        // goes on, so fields after the failing step stay null.
        try {
            appManager = ActivityStack.getInstance();
            appManager.push(this);
            CommonUtils.setStatusBarStyle(this);
            agreeCheckBox = findViewById(R.id.activity_hce_open_agree);
            mainImage = findViewById(R.id.activity_hce_open_mainImage);
            supportCitysText = findViewById(R.id.activity_hce_open_support_citys);

            tip1Image = findViewById(R.id.activity_hce_open_tip1_image);
            tip2Image = findViewById(R.id.activity_hce_open_tip2_image);
            tip3Image = findViewById(R.id.activity_hce_open_tip3_image);
            tip1Text = findViewById(R.id.activity_hce_open_tip1_text);
            tip2Text = findViewById(R.id.activity_hce_open_tip2_text);
            tip3Text = findViewById(R.id.activity_hce_open_tip3_text);

            tip1Details = findViewById(R.id.activity_hce_open_tip1_details);
            tip2Details = findViewById(R.id.activity_hce_open_tip2_details);
            tip3Details = findViewById(R.id.activity_hce_open_tip3_details);

            tipTitle = findViewById(R.id.activity_hce_open_tip_title);
            tipContent = findViewById(R.id.activity_hce_open_tip_content);
            agreeText = findViewById(R.id.activity_hce_open_agree_text);

            agreeTitleText = findViewById(R.id.tv_activity_title);
            String title;
            // A non-empty stored title wins; a missing or empty value falls back to the string
            // resource.
            if (TextUtils.isEmpty(prefUtil.getValue(Constants.TITLE_KEY, ""))) {
                title = getResources().getString(R.string.hce_main_title);
            } else {
                title = prefUtil.getValue(Constants.TITLE_KEY, "");
            }
            agreeTitleText.setText(title);
            tipTitle.setText(title);
            // The chosen title is placed into the prompt text and into the agreement link text
            // inside 《》 brackets.
            tipContent.setText("开通" + title + "，手机秒变公交卡");
            agreeText.setText("《" + title + "用户协议》");
            findViewById(R.id.lay_title_bottom_line).setVisibility(View.GONE);
            // Sets the app-wide token from preferences; this is separate from the accountToken
            // field read from the extras further down.
            AppConfig.accountToken = prefUtil.getValue(Constants.ACCOUNT_TOKEN_KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String strCardIconInfo = prefUtil.getValue(Constants.CARD_ICON_INFO_KEY, "");
        // Gson returns null for an empty string, so with nothing cached no images are requested
        // and the layout defaults stay.
        openCardIconInfo = gson.fromJson(strCardIconInfo, OpenCardIconInfo.class);
        if (openCardIconInfo != null) {
            loadCardImages(openCardIconInfo);
        }

        Bundle bundle = getIntent().getExtras();
        // With no extras every copied field stays null; the checks below call equals on the
        // literal, so a null value just fails the match.
        if (bundle != null) {
            instIdHce = bundle.getString("INSTID_HCE");
            mchntIdHce = bundle.getString("MCHNTID_HCE");

            locationCitycode = bundle.getString("locationCitycode");
            locationCityname = bundle.getString("locationCityname");
            phone = bundle.getString("phone");
            userId = bundle.getString("userid");
            accountToken = bundle.getString("accountToken");

            instIdAccount = bundle.getString("INSTID_Account");
            mchntIdAccount = bundle.getString("MCHNTID_Account");
            cardCode = bundle.getString("cardCode");

        }
        // Only an exact match on this id shows the supported-cities link.
        if ("10000030".equals(instIdHce)) {
            supportCitysText.setVisibility(View.VISIBLE);
        }
        // An exact match on this id hides the whole agreement row.
        if ("10000031".equals(instIdHce)) {
            agreeLayout.setVisibility(View.GONE);
        }
        // Only cardCode "4" shows the account link; any other value, including null, hides it.
        if ("4".equals(cardCode)) {
            accountText.setVisibility(View.VISIBLE);
        } else {
            accountText.setVisibility(View.GONE);
        }
        Button mainBtn = findViewById(R.id.activity_hce_open_button);
        CommonUtils.setButtonBackground(this,mainBtn);
        mainBtn.setOnClickListener(new HceOpenClickListener(this));
        findViewById(R.id.tv_hce_main_back).setOnClickListener(new HceOpenBackClickListener(this));
        findViewById(R.id.activity_hce_open_agree_text).setOnClickListener(new OpenWebClickListener(this));
        supportCitysText.setOnClickListener(new ShowWebClickListener(this));
        accountText.setOnClickListener(new LoginWebClickListener(this));
        // The root check reads preferences; a true result shows the tip dialog with the root
        // reminder text.
        if(RootDetector.detectRoot(prefUtil)) {
            showTipDialog(this, getResources().getString(R.string.text_reminder_root));
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling and passes the activity to
        // ActivityStack.finishActivity.
        appManager.finishActivity(this);
    }

    /**
     * Loads the guide image into mainImage and up to three small icons into the tip slots by
     * index; array entries past the third are ignored.
     */
    private void loadCardImages(OpenCardIconInfo openCardIconInfo) {
        if (openCardIconInfo != null) {
            try {
                LittleImg[] littleImg = openCardIconInfo.getLittle_img();
                // A null little_img array throws here, before the guide image request, so nothing
                // is loaded and the catch below prints the error.
                int size = littleImg.length;
                Glide.with(this).load(openCardIconInfo.getGuide_image()).apply(new RequestOptions()
                        .error(R.mipmap.default_loading_background))
                        .into(mainImage);

                // One error placeholder option set is shared by all icon loads.
                RequestOptions options = new RequestOptions().error(R.mipmap.default_icon_loading);
                if (size > 0) {
                    // Each slot is guarded by the array size. For example, with size 2 slots two
                    // and one are filled and slot three keeps its layout content; with size 1 only
                    // slot one is touched.
                    if (size >= 3) {
                        Glide.with(this).load(littleImg[2].getImg()).apply(options).into(tip3Image);
                        tip3Text.setText(littleImg[2].getImg_describe());
                        tip3Details.setText(littleImg[2].getSubtitle());
                    }
                    if (size >= 2) {
                        Glide.with(this).load(littleImg[1].getImg()).apply(options).into(tip2Image);
                        tip2Text.setText(littleImg[1].getImg_describe());
                        tip2Details.setText(littleImg[1].getSubtitle());
                    }
                    Glide.with(this).load(littleImg[0].getImg()).apply(options).into(tip1Image);
                    tip1Text.setText(littleImg[0].getImg_describe());
                    tip1Details.setText(littleImg[0].getSubtitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Builds a fresh dialog with no title from dialog_tip_layout and shows message in its text
     * view. Any failure is printed and no dialog appears.
     */
    private void showTipDialog(Context context, String message) {
        try {
            if (tipDialog != null) {
                tipDialog.dismiss();
                tipDialog.cancel();
            }
            tipDialog = new Dialog(context);
            tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            tipDialog.setContentView(R.layout.dialog_tip_layout);
            // Makes the dialog's default window background transparent, so only what the layout
            // draws is visible.
            tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Touches outside the dialog do not close it; the sure button's listener handles
            // dismissal from inside it.
            tipDialog.setCanceledOnTouchOutside(false);
            Button sureButton = tipDialog.findViewById(R.id.dialog_tip_layout_sure);
            CommonUtils.setButtonBackground(this,sureButton);
            TextView textView = tipDialog.findViewById(R.id.dialog_tip_layout_text);
            textView.setText(message);
            sureButton.setOnClickListener(new OpenDialogDismissListener(this));
            tipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Extras handed on to the next page, plus the target url.
    Bundle getHceBundle(String url) {
        // Null fields are stored as null values. cardCode is not among the keys, and the url is
        // added under "url".
        Bundle bundle = new Bundle();
        bundle.putString("INSTID_HCE", instIdHce);
        bundle.putString("MCHNTID_HCE", mchntIdHce);
        bundle.putString("INSTID_Account", instIdAccount);
        bundle.putString("MCHNTID_Account", mchntIdAccount);
        bundle.putString("locationCitycode", locationCitycode);
        bundle.putString("locationCityname", locationCityname);
        bundle.putString("phone", phone);
        bundle.putString("userid", userId);
        bundle.putString("accountToken", accountToken);
        bundle.putString("url", url);
        return bundle;
    }

    // Intent that opens the given url in WebActivity with the user's extras.
    Intent getWebIntent(String url, String urlType) {
        // Uses the same extra keys as getHceBundle, writes them straight onto an explicit
        // WebActivity intent, and adds urlType. No flags are set, and the caller starts the
        // intent.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("urlType", urlType);
        intent.putExtra("phone", phone);
        intent.putExtra("userid", userId);
        intent.putExtra("accountToken", accountToken);
        intent.putExtra("locationCitycode", locationCitycode);
        intent.putExtra("locationCityname", locationCityname);
        intent.putExtra("INSTID_HCE", instIdHce);
        intent.putExtra("MCHNTID_HCE", mchntIdHce);
        intent.putExtra("INSTID_Account", instIdAccount);
        intent.putExtra("MCHNTID_Account", mchntIdAccount);
        return intent;
    }

}
