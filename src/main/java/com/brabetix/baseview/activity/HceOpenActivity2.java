/*
 * Shows another intro page for opening a card on the phone, drawn under a transparent status bar,
 * with an animated guide GIF and a card picture. onCreate reads the title and cached card-icon
 * JSON from SPrefUtil, loads the images, copies the intent extras into fields, and sets view
 * visibility based on instIdHce and cardCode. Clicks are handed to listener classes built with
 * this activity. onCreate also schedules a DelayedTask on a Timer that posts message 1 to
 * timerHandler three seconds later, and it builds two animation sets kept in fields. playGifOnce
 * and startGifThread act on a GifDrawable, and the activity registers on ActivityStack and runs
 * the same root check and tip dialog flow.
 */
package com.brabetix.baseview.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tool.retain.SPrefUtil;
import com.brabetix.baseview.R;
import com.brabetix.baseview.core.ActivityStack;
import com.brabetix.baseview.core.AppConfig;
import com.brabetix.baseview.core.CommonUtils;
import com.brabetix.baseview.core.Constants;
import com.brabetix.baseview.core.RootDetector;
import com.brabetix.baseview.module.LittleImg;
import com.brabetix.baseview.module.OpenCardIconInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkApi;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;

import java.util.Timer;
import java.util.TimerTask;

public class HceOpenActivity2 extends Activity {
    /**
     * Holds the single tip dialog; showTipDialog dismisses any previous one before building a
     * replacement.
     */
    Dialog tipDialog;
    private SPrefUtil prefUtil;
    private Gson gson = new Gson();

    /**
     * The pending delayed task; it is kept so it can be cancelled before another is scheduled.
     */
    private DelayedTask delayTask;
    /**
     * Created at construction. A TimerTask runs on the Timer's own background thread, which is why
     * DelayedTask only posts a message to timerHandler.
     */
    private Timer timer = new Timer();

    ImageView mainImage;
    private ImageView tip1Image;
    private ImageView tip2Image;
    private ImageView tip3Image;
    private TextView tip1Title;
    private TextView tip2Title;
    private TextView tip3Title;
    private TextView tip1Details;
    private TextView tip2Details;
    private TextView tip3Details;

    private TextView agreeText;
    private TextView supportCitysText;
    CheckBox agreeCheckBox;

    LinearLayout playLayout;

    private OpenCardIconInfo openCardIconInfo;

    String locationCitycode;
    String locationCityname;

    public String instIdAccount;
    public String mchntIdAccount;
    public String instIdHce;
    public String mchntIdHce;

    String userId;
    String phone;
    String accountToken;
    private ActivityStack appManager;
    private TextView accountText;

    private String cardCode;
    ImageView cardBgImage;
    ImageView cardImage;

    /**
     * Animation sets created in onCreate and kept for later use by other code.
     */
    GifDrawable gifDrawable;
    AnimationSet enterAnimation;
    AnimationSet exitAnimation;

    HceSdkApi hceSdkApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From API 21 the layout is drawn behind a transparent status bar; the light-status-bar
        // flag only takes effect from API 23 and is ignored below that.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Placed after requestWindowFeature, because Android throws if a window feature is
        // requested after content is set.
        setContentView(R.layout.activity_hce_open2);
        cardBgImage = findViewById(R.id.activity_hce_open_card_image_bg);
        cardImage = findViewById(R.id.activity_hce_open_card_image);
        accountText = findViewById(R.id.activity_hce_open2_account);
        hceSdkApi = HceSdkFactory.getInstance(this);
        prefUtil = SPrefUtil.getInstance(this);
        // Exceptions from the lookups and preference reads are printed and onCreate goes on,
        // leaving fields after the failing step null.
        try {
            appManager = ActivityStack.getInstance();
            appManager.push(this);
            agreeCheckBox = findViewById(R.id.activity_hce_open_agree);
            mainImage = findViewById(R.id.activity_hce_open_mainImage);
            supportCitysText = findViewById(R.id.activity_hce_open_support_citys);
            tip1Image = findViewById(R.id.activity_hce_open_tip1_image);
            tip2Image = findViewById(R.id.activity_hce_open_tip2_image);
            tip3Image = findViewById(R.id.activity_hce_open_tip3_image);
            tip1Title = findViewById(R.id.activity_hce_open_tip1_title);
            tip2Title = findViewById(R.id.activity_hce_open_tip2_title);
            tip3Title = findViewById(R.id.activity_hce_open_tip3_title);
            playLayout = findViewById(R.id.activity_hce_open_play);

            tip1Details = findViewById(R.id.activity_hce_open_tip1_details);
            tip2Details = findViewById(R.id.activity_hce_open_tip2_details);
            tip3Details = findViewById(R.id.activity_hce_open_tip3_details);

            findViewById(R.id.activity_hce_open_tip_title);
            agreeText = findViewById(R.id.activity_hce_open_agree_text);
            String title;
            // A non-empty stored title wins over the string resource; here it is only used in the
            // agreement link text inside 《》 brackets.
            if (TextUtils.isEmpty(prefUtil.getValue(Constants.TITLE_KEY, ""))) {
                title = getResources().getString(R.string.hce_main_title);
            } else {
                title = prefUtil.getValue(Constants.TITLE_KEY, "");
            }
            agreeText.setText("《" + title + "用户协议》");
            AppConfig.accountToken = prefUtil.getValue(Constants.ACCOUNT_TOKEN_KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String strCardIconInfo = prefUtil.getValue(Constants.CARD_ICON_INFO_KEY, "");
        // Gson returns null for an empty string, so with nothing cached no images are requested.
        openCardIconInfo = gson.fromJson(strCardIconInfo, OpenCardIconInfo.class);
        if (openCardIconInfo != null) {
            loadCardImages(openCardIconInfo);
        }

        Bundle bundle = getIntent().getExtras();
        // With no extras the copied fields stay null; the equals checks below are called on the
        // literals, so null just fails the match.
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
        if ("10000030".equals(instIdHce)) {
            supportCitysText.setVisibility(View.VISIBLE);
        }
        // Only cardCode "4" shows the account link; any other value, including null, hides it.
        if ("4".equals(cardCode)) {
            accountText.setVisibility(View.VISIBLE);
        } else {
            accountText.setVisibility(View.GONE);
        }
        Button mainBtn = findViewById(R.id.activity_hce_open2_button);
        CommonUtils.setButtonBackground(this,mainBtn);
        mainBtn.setOnClickListener(new HceOpen2ClickListener(this));
        findViewById(R.id.tv_hce_main_back).setOnClickListener(new HceOpen2BackClickListener(this));
        findViewById(R.id.activity_hce_open_agree_text).setOnClickListener(new HceOpenWebClickListener(this));
        supportCitysText.setOnClickListener(new HceOpenAccountClickListener(this));
        findViewById(R.id.activity_hce_open_play).setOnClickListener(new HceOpenGifClickListener(this));

        // Send message 1 to the handler after 3 seconds
        try {
            // Cancels any earlier pending task first, so only one delayed message is pending from
            // this scheduling.
            if (timer != null) {
                if (delayTask != null) {
                    delayTask.cancel();
                }
                delayTask = new DelayedTask();
                // A one-shot schedule: the task runs once, 3000 ms after this call.
                timer.schedule(delayTask, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The set is created with false, so each child keeps its own interpolator. The scale
        // shrinks the view to 25% in both axes over 1000 ms, pivoting on its left edge at the
        // bottom (pivot 0.0, 1.0 relative to itself).
        enterAnimation = new AnimationSet(false);
        Animation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(1000);
        alpha.setFillAfter(true);
        ScaleAnimation scale = new ScaleAnimation(1f, 0.25f, 1f, 0.25f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f);
        scale.setDuration(1000);
        enterAnimation.addAnimation(scale);
        // fillAfter keeps the shrunken state once the animation ends, instead of snapping back.
        enterAnimation.setFillAfter(true);
        // The set is created with true, so children share the set's interpolator. Width stays at
        // 1, and height collapses from 1 to 0 over 1000 ms toward the view's bottom edge.
        exitAnimation = new AnimationSet(true);
        ScaleAnimation scale2 = new ScaleAnimation(1f, 1f, 1f, 0f,Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 1.0f);
        scale2.setDuration(1000);
        exitAnimation.addAnimation(scale2);
        exitAnimation.setFillAfter(true);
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
     * Loads the guide image through GifImageTarget, the front image into cardImage, and up to
     * three small icons into the tip slots by index.
     */
    private void loadCardImages(OpenCardIconInfo openCardIconInfo) {
        if (openCardIconInfo != null) {
            try {
                String gifUrl = openCardIconInfo.getGuide_image();
                // No error option is set for this request, so a failed guide image has no
                // placeholder; the GifImageTarget built with this activity receives the loaded
                // resource.
                Glide.with(this).load(gifUrl).into(new GifImageTarget(this));
                Glide.with(this).load(openCardIconInfo.getFront_guide_image()).apply(new RequestOptions().error(R.mipmap.default_loading_background)).into(cardImage);

                LittleImg[] littleImg = openCardIconInfo.getLittle_img();
                // A null array throws here, after the GIF and card requests have already started,
                // so those still load while the tip slots stay untouched.
                int size = littleImg.length;

                RequestOptions options = new RequestOptions().error(R.mipmap.default_icon_loading);
                if (size > 0) {
                    // Each slot is guarded by the array size. For example, size 2 fills slots two
                    // and one, and size 1 touches only slot one.
                    if (size >= 3) {
                        Glide.with(this).load(littleImg[2].getImg()).apply(options).into(tip3Image);
                        tip3Title.setText(littleImg[2].getImg_describe());
                        tip3Details.setText(littleImg[2].getSubtitle());
                    }
                    if (size >= 2) {
                        Glide.with(this).load(littleImg[1].getImg()).apply(options).into(tip2Image);
                        tip2Title.setText(littleImg[1].getImg_describe());
                        tip2Details.setText(littleImg[1].getSubtitle());
                    }
                    Glide.with(this).load(littleImg[0].getImg()).apply(options).into(tip1Image);
                    tip1Title.setText(littleImg[0].getImg_describe());
                    tip1Details.setText(littleImg[0].getSubtitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs on the Timer thread and only posts an empty message with what = 1. timerHandler is set
     * during construction, so it is non-null by the time onCreate schedules this task.
     */
    final class DelayedTask extends TimerTask {
        @Override
        public final void run() {
            timerHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Built with this activity; what message 1 triggers is decided inside HceOpenHandler.
     */
    Handler timerHandler = new HceOpenHandler(this);

    /**
     * Builds a fresh dialog with no title from dialog_tip_layout, with a transparent window
     * background and outside touches ignored. Its sure button is wired to
     * HceOpenDismissClickListener, and any failure is printed.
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
            tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            tipDialog.setCanceledOnTouchOutside(false);
            Button sureButton = tipDialog.findViewById(R.id.dialog_tip_layout_sure);
            CommonUtils.setButtonBackground(this,sureButton);
            TextView textView = tipDialog.findViewById(R.id.dialog_tip_layout_text);
            textView.setText(message);
            sureButton.setOnClickListener(new HceOpenDismissClickListener(this));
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

    // Plays the gif a single time.
    void playGifOnce(GifDrawable drawable) {
        // A null drawable is ignored. Otherwise the loop count is set to 1 before start, so
        // playback stops after one pass.
        if (drawable != null) {
            try {
                drawable.setLoopCount(1);
                drawable.start();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call starts a new thread running HceOpenGifDelayRunnable with this activity and the given
     * drawable.
     */
    void startGifThread(GifDrawable drawable) {
        try {
            // No reference to the thread is kept, so this class cannot interrupt or join it.
            new Thread(new HceOpenGifDelayRunnable(this, drawable)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
