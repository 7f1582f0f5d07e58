/*
 * Checks the mine tab: each row opens its screen with the expected extras. Logging out through the
 * confirm dialog opens the login screen, empties the stored token and phone, and finishes the main
 * screen. The click helper performs the click through StubSession and returns the intent of the
 * next started activity, which is null when the click starts nothing.
 */
package com.welrator.wftong.fragment;

import static com.welrator.wftong.StubSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;
import com.welrator.wftong.activity.ChangePwdActivity;
import com.welrator.wftong.activity.LoginActivity;
import com.welrator.wftong.activity.MainActivity;
import com.welrator.wftong.activity.MeWebviewActivity;
import com.welrator.wftong.activity.MyOrderActivity;
import com.welrator.wftong.activity.VersionActivity;
import com.welrator.wftong.constant.IP;
import com.welrator.wftong.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private static Intent click(Activity main, int id) {
        StubSession.click(main, id);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreensAndLogOutClearsTheSession() throws Exception {
        StubSession.signIn();
        Activity main = Robolectric.setupActivity(MainActivity.class);
        // the home tab's answers first: one that arrives after the tab is gone stops the app
        await(() -> ((ViewGroup) main.findViewById(R.id.marqueeTv)).getChildCount() > 0);
        // Switching to the mine tab starts no activity, so the intent it returns is ignored.
        click(main, R.id.rb_mine);
        Intent page = click(main, R.id.ll_user_agree);
        assertEquals(MeWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The two agreement rows open the web page screen with the URLs held in the IP constants.
        assertEquals(IP.UserAgreement, page.getStringExtra("url"));
        assertEquals(IP.UserAgreement2, click(main, R.id.ll_user_agree_two).getStringExtra("url"));
        assertEquals(MyOrderActivity.class.getName(), click(main, R.id.ll_my_order).getComponent().getClassName());
        assertEquals(ChangePwdActivity.class.getName(), click(main, R.id.ll_change_pwd).getComponent().getClassName());
        assertEquals(VersionActivity.class.getName(), click(main, R.id.ll_my_version).getComponent().getClassName());

        // Logout asks first, and only the dialog's confirm button clears the session and opens the
        // login screen.
        click(main, R.id.ll_my_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After logout the token and the phone read back as empty strings.
        assertEquals("", SharedUtils.getToken(main));
        assertEquals("", SharedUtils.getPhone(main));
        assertTrue(main.isFinishing());
    }
}
