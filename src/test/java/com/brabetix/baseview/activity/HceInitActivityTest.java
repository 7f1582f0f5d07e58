/*
 * Tests HceInitActivity, the screen GalnelinHceApiFactory.into starts, against the stub server.
 * Each test starts the host, enters with HomeFragment's parameters, and mostly waits for the error
 * layout, the point where the card query stops in the SDK. Results are then fed straight into
 * handleSdkResult to check which screen follows. Together the tests cover: login and the saved
 * session, closing without an openid, retry after an unreachable account server, reuse of a saved
 * token, real-name submission for institution 10000031, and the root warning.
 */
package com.brabetix.baseview.activity;

import static com.welrator.wftong.StubSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brabetix.baseview.HceHost;
import com.brabetix.baseview.core.Constants;
import com.brabetix.baseview.galnelin.GalnelinHceApiFactory;
import com.tool.retain.SPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class HceInitActivityTest {
    Application app;
    SPrefUtil prefs;

    @Before
    public void setUp() throws Exception {
        // start clears saved preferences, so each test begins with no user id or token.
        app = HceHost.start();
        prefs = SPrefUtil.getInstance(app);
    }

    HceInitActivity enter(String openid, String instidHce) {
        // into only records a started activity. The intent is taken back from the application and
        // built here, which also checks that the target really is HceInitActivity.
        GalnelinHceApiFactory.getInstance(app).into(app, HceHost.entry(openid, instidHce));
        Intent intent = HceHost.nextStarted(app);
        assertEquals(HceInitActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HceInitActivity.class, intent).setup().get();
    }

    @Test
    public void intoLogsInThenTheCardQueryStopsInTheSdkWithRetry() throws Exception {
        HceInitActivity activity = enter("openid-1", "10000033");
        // The error layout showing means the login has finished and the card query has stopped at
        // the retry view.
        await(() -> activity.errorLayout.getVisibility() == View.VISIBLE);
        String userId = prefs.getValue(Constants.KEY_USER_ID, "");
        assertEquals("openid-1", Backend.hceAccount(userId).openid);
        assertEquals(Backend.hceAccount(userId).token, prefs.getValue(Constants.KEY_TOKEN, ""));
        assertEquals("openid-1", prefs.getValue(Constants.KEY_OPENID, ""));
        assertEquals(View.GONE, activity.updateLayout.getVisibility());
        // Login also starts a service; its extras carry the account institution id from the entry
        // parameters.
        Intent init = shadowOf(app).getNextStartedService();
        assertEquals("30000004", init.getStringExtra("INSTID_Account"));
    }

    @Test
    public void withoutOpenidTheScreenCloses() {
        // An empty openid finishes the screen during setup, before any login, so no user id is
        // saved.
        HceInitActivity activity = enter("", "10000033");
        assertTrue(activity.isFinishing());
        assertEquals("", prefs.getValue(Constants.KEY_USER_ID, ""));
    }

    @Test
    public void unreachableAccountServerShowsRetryAndRetryLogsIn() throws Exception {
        // An account URL nothing answers on, so the login fails and the retry view appears.
        HceHost.configure(app, "http://203.0.113.20:1/user/");
        HceInitActivity activity = enter("openid-2", "10000033");
        await(() -> activity.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals("", prefs.getValue(Constants.KEY_USER_ID, ""));

        HceHost.configure(app, HceHost.ACCOUNT_URL);
        activity.findViewById(com.brabetix.baseview.R.id.activity_hce_init_error_retry).performClick();
        // Retry shows the update layout at once, before the new login completes.
        assertEquals(View.VISIBLE, activity.updateLayout.getVisibility());
        await(() -> !prefs.getValue(Constants.KEY_USER_ID, "").isEmpty());
        assertEquals("openid-2", Backend.hceAccount(prefs.getValue(Constants.KEY_USER_ID, "")).openid);
    }

    /** The card query's answer picks the next screen; no card opens the open-card screen of the institution. */
    @Test
    public void cardQueryResultPicksTheScreen() throws Exception {
        HceInitActivity activity = enter("openid-3", "10000033");
        await(() -> activity.errorLayout.getVisibility() == View.VISIBLE);
        // handleSdkResult is static and takes the activity, so a result code can be fed in
        // directly instead of coming from the SDK.
        HceInitActivity.handleSdkResult(activity, "3");
        Intent open = HceHost.nextStarted(app);
        assertEquals(HceOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("cardCode"));
        assertEquals(prefs.getValue(Constants.KEY_USER_ID, ""), open.getStringExtra("userid"));
        assertTrue(activity.isFinishing());

        // Changing the institution field makes the next result lead to the other open-card screen.
        activity.instIdHce = "10000040";
        HceInitActivity.handleSdkResult(activity, "4");
        assertEquals(HceOpenActivity2.class.getName(), HceHost.nextStarted(app).getComponent().getClassName());
        // 000000 leads to the main screen with intoType 1. 001 starts nothing, so nextStarted
        // returns null.
        HceInitActivity.handleSdkResult(activity, "000000");
        Intent main = HceHost.nextStarted(app);
        assertEquals(HceMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("intoType"));
        HceInitActivity.handleSdkResult(activity, "001");
        assertEquals(null, HceHost.nextStarted(app));
    }

    /** The same user back with a saved user id skips login; the saved token still goes to the next screen. */
    @Test
    public void returningUserPassesTheSavedToken() throws Exception {
        HceInitActivity first = enter("openid-6", "10000033");
        await(() -> first.errorLayout.getVisibility() == View.VISIBLE);
        String token = prefs.getValue(Constants.KEY_TOKEN, "");
        // Entering again with the same openid while the user id is still saved skips login, so the
        // token must come from preferences.
        HceInitActivity activity = enter("openid-6", "10000033");
        await(() -> activity.errorLayout.getVisibility() == View.VISIBLE);
        HceInitActivity.handleSdkResult(activity, "3");
        assertEquals(token, HceHost.nextStarted(app).getStringExtra("accountToken"));
        HceInitActivity.handleSdkResult(activity, "000000");
        assertEquals(token, HceHost.nextStarted(app).getStringExtra("accountToken"));
    }

    /** This institution first submits the real name, encrypted with the key the host gave the SDK. */
    @Test
    public void realNameIsSubmittedBeforeOpeningForInstitution10000031() throws Exception {
        HceInitActivity activity = enter("openid-4", "10000031");
        await(() -> activity.errorLayout.getVisibility() == View.VISIBLE);
        // The real name and id number are saved where the screen reads them before result 8 starts
        // the submission.
        prefs.setValue(Constants.KEY_TRUE_NAME, "张三");
        prefs.setValue(Constants.KEY_ID_CARD_NO, "370700199001011234");
        HceInitActivity.handleSdkResult(activity, "8");
        Backend.HceAccount account = Backend.hceAccount(prefs.getValue(Constants.KEY_USER_ID, ""));
        // The submission runs in the background, and the open-card screen starting marks its end.
        // peek leaves that intent queued for nextStarted below.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The account on the stub server now holds both values as they were saved above.
        assertEquals("张三", account.trueName);
        assertEquals("370700199001011234", account.idCardNo);
        Intent open = HceHost.nextStarted(app);
        assertEquals(HceOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("8", open.getStringExtra("cardCode"));
    }

    @Test
    public void rootedDeviceIsWarned() throws Exception {
        // Test-keys build tags make the device look rooted, which should bring up the reminder
        // toast.
        ShadowBuild.setTags("test-keys");
        HceInitActivity activity = enter("openid-5", "10000033");
        // Waiting for the user id lets the entry steps run far enough for the toast to be checked.
        await(() -> !TextUtils.isEmpty(activity.userId));
        assertTrue(ShadowToast.showedToast(app.getString(com.brabetix.baseview.R.string.text_reminder_root)));
    }
}
