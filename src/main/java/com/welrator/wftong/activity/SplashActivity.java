/*
 * Decides the first screen after launch. If the user already accepted the agreement and privacy
 * terms, it routes to login when no phone number is stored and to the main screen otherwise.
 * Without acceptance it shows a dialog whose text links to both policy pages. Accepting records
 * the choice and routes at once, while declining exits the app through ActivityManager. Routing
 * always goes through handler messages 0 and 1, which onDestroy clears.
 */
package com.welrator.wftong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.constant.IP;
import com.welrator.wftong.utils.ActivityManager;
import com.welrator.wftong.utils.SharedUtils;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashActivity extends BaseActivity {

    private final String TAG = getClass().getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView on the next line, because requesting a window feature
        // after content is set makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // Agreed on an earlier launch: routing waits 1000 ms so the splash layout stays visible.
        // For example, an empty stored phone sends message 1 and opens LoginActivity after one
        // second.
        if (SharedUtils.getIsUserAgree(this)) {
            MobSDK.submitPolicyGrantResult(true);
            if (TextUtils.isEmpty(SharedUtils.getPhone(this))) {
                handler.sendEmptyMessageDelayed(1, 1000l);
            } else {
                handler.sendEmptyMessageDelayed(0, 1000l);
            }
        } else {
            showUserPessimDialog();
        }

    }

    /**
     * 任务处理器
     */
    protected Handler handler = new Handler() {

        // Message 0 opens MainActivity and message 1 opens LoginActivity. Both finish the splash,
        // so Back does not return to it. Other codes are ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://已保存手机号，跳转进主界面
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                    break;
                case 1://未保存手机号，跳进登录界面
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                    break;
            }
        };
    };

    private void showUserPessimDialog() {
        final Dialog dialog = new Dialog(this);
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.show_user_pessim_dialog, null);
        TextView btn_user_unagree = (TextView) dialog_view.findViewById(R.id.btn_user_unagree);
        TextView btn_user_agree = (TextView) dialog_view.findViewById(R.id.btn_user_agree);
        TextView tv_user_pessim_contant = (TextView) dialog_view.findViewById(R.id.tv_user_pressim_contant);
        String protocol_content = getResources().getString(R.string.protocol_content);
        SpannableString spannableString = new SpannableString(protocol_content);
        List<String> agreementMatches = getAllSatisfyStr(protocol_content, "《用户协议》");
        List<String> privacyMatches = getAllSatisfyStr(protocol_content, "《隐私政策》");
        if (agreementMatches.size() > 0) {
            for (int i = 0; i < agreementMatches.size(); i ++) {
                // Span bounds come from the match: start is its index in the content and end is
                // start plus its length, so a six-character title at index 10 covers 10 to 16.
                // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either
                // edge.
                int start = protocol_content.indexOf(agreementMatches.get(i));
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startActivity(new Intent(SplashActivity.this, MeWebviewActivity.class).putExtra("url", IP.UserAgreement));
                    }
                }, start, start + agreementMatches.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0000ff")), start, start+agreementMatches.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (privacyMatches.size() > 0) {
            for (int i = 0; i < privacyMatches.size(); i ++) {
                int start = protocol_content.indexOf(privacyMatches.get(i));
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Privacy-policy links open the second address, while user-agreement links
                        // above open the first.
                        startActivity(new Intent(SplashActivity.this, MeWebviewActivity.class).putExtra("url", IP.UserAgreement2));
                    }
                }, start, start + privacyMatches.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0000ff")), start, start+privacyMatches.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // links would be colored but do nothing.
        tv_user_pessim_contant.setMovementMethod(LinkMovementMethod.getInstance());
        tv_user_pessim_contant.setText(spannableString);
        btn_user_unagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining never saves the agreement flag, so this dialog appears again on the
                // next launch.
                ActivityManager.getInstance().exit();
            }
        });
        btn_user_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the already-agreed path, routing here uses a zero delay, and Bugly is
                // initialised only on this path.
                MobSDK.submitPolicyGrantResult(true);
                Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                SharedUtils.setIsUserAgree(SplashActivity.this, true);
                dialog.dismiss();
                if (TextUtils.isEmpty(SharedUtils.getPhone(SplashActivity.this))) {
                    handler.sendEmptyMessageDelayed(1, 0l);
                } else {
                    handler.sendEmptyMessageDelayed(0, 0l);
                }
            }
        });
        dialog.setContentView(dialog_view);
        dialog.show();
        // A tap outside the dialog leaves it open, so the user has to press one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns the text of every regex match in order. Null or empty text returns null instead of a
     * list, and a null or empty pattern returns a one-element list holding the whole text.
     */
    private ArrayList<String> getAllSatisfyStr(String text, String regex) {
        if (text == null || text.isEmpty()) {
            return null;
        }

        ArrayList<String> strings = new ArrayList<>();

        if (regex == null || regex.isEmpty()) {
            strings.add(text);
            return strings;
        }

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        while (m.find()) {
            strings.add(m.group());
        }
        return strings;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending routing messages so a delayed one cannot start the next screen after the
        // splash is destroyed.
        handler.removeMessages(0);
        handler.removeMessages(1);
    }
}
