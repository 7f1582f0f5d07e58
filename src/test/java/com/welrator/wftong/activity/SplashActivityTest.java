/*
 * Drives the splash screen under Robolectric in three start-up cases: a first start that shows a
 * consent dialog, a refusal of that dialog, and a later start with consent and a phone already
 * stored. Each test builds the activity, reads the latest dialog through ShadowDialog and checks
 * which screen starts next. The next screen is read only after the main looper has been idled, so
 * that delayed posts have run.
 */
package com.welrator.wftong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.mob.MobSDK;
import com.tencent.bugly.Bugly;
import com.welrator.wftong.R;
import com.welrator.wftong.constant.IP;
import com.welrator.wftong.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Advances the main looper clock by one second so anything posted with a delay up to then
     * runs, then pops the next started intent, which is null if nothing was launched.
     */
    private static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksConsentThenOpensLogin() {
        // Both flags are cleared first, so the closing asserts show that agreeing is what sets
        // them and not a value left by an earlier test.
        MobSDK.policyGranted = false;
        Bugly.appId = null;
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_user_pressim_contant);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] pages = {IP.UserAgreement, IP.UserAgreement2};
        // getNextStartedActivity removes the intent it returns, so each link's page is checked on
        // its own; the spans are expected in the same order as pages.
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(content);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(MeWebviewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getStringExtra("url"));
        }
        // Even after a second of idle time, nothing else starts while the dialog is unanswered.
        assertNull(next(splash));

        dialog.findViewById(R.id.btn_user_agree).performClick();
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(SharedUtils.getIsUserAgree(splash));
        assertTrue(MobSDK.policyGranted);
        assertNotNull(Bugly.appId);
    }

    @Test
    public void disagreeLeavesTheApp() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_user_unagree).performClick();
        assertTrue(splash.isFinishing());
        assertNull(next(splash));
    }

    @Test
    public void laterStartWithAStoredPhoneOpensMain() {
        SharedUtils.setIsUserAgree(RuntimeEnvironment.getApplication(), true);
        SharedUtils.setPhone(RuntimeEnvironment.getApplication(), "13900000000");
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
