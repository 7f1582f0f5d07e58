/*
 * Drives HceMainActivity under Robolectric for a user who is already logged in, and checks four
 * things: the title, notice, city and card-state rows, the pages its buttons open, the dialogs it
 * shows for consume broadcasts, and its tips for a missing NFC chip and for a rooted build. Each
 * test gets a fresh host from setUp and opens the screen through open(). The first test runs
 * GetInitService before opening, so the fetched display config is already in SPrefUtil when the
 * screen fills its rows. All waiting is done by idling the main looper or by StubSession.await.
 */
package com.brabetix.baseview.activity;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.click;
import static com.welrator.wftong.StubSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.brabetix.baseview.HceHost;
import com.brabetix.baseview.R;
import com.brabetix.baseview.core.AppConfig;
import com.brabetix.baseview.core.Constants;
import com.brabetix.baseview.service.GetInitService;
import com.brabetix.baseview.service.TimedSocketService;
import com.tool.retain.SPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The card screen as HceInitActivity opens it for a logged-in user, with the display config fetched. */
@RunWith(RobolectricTestRunner.class)
public class HceMainActivityTest {
    /**
     * The application from HceHost.start(). Every Intent, broadcast and preference lookup in these
     * tests goes through it.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = HceHost.start();
        // The login is stored before any screen opens, so the not-logged-in tip only appears in
        // the test that sends the notLogin broadcast.
        HceHost.loggedIn(app, "hce-main-1", "10000033");
    }

    /**
     * setup() takes the activity through create, start and resume. Tests that need the work posted
     * during resume still idle the main looper themselves.
     */
    HceMainActivity open() {
        return Robolectric.buildActivity(HceMainActivity.class, new Intent(app, HceMainActivity.class).putExtra("intoType", "1"))
                .setup().get();
    }

    @Test
    public void showsTheFetchedConfigAndCardStateAndOpensItsPages() throws Exception {
        // The service gets the account institution, the merchant and the 0536 city code as extras.
        // startCommand runs its fetch, and await then polls until the card info key in preferences
        // is non-empty, which shows the fetch result was stored.
        Intent init = new Intent(app, GetInitService.class).putExtra("INSTID_Account", "30000004")
                .putExtra("MCHNTID_Account", "300000040000001").putExtra("locationCitycode", "0536");
        Robolectric.buildService(GetInitService.class, init).create().startCommand(0, 1);
        SPrefUtil prefs = SPrefUtil.getInstance(app);
        await(() -> !prefs.getValue(Constants.CARD_INFO_KEY, "").isEmpty());

        // The screen is opened only after the config is stored, so the title, notice and city
        // texts asserted below come from the fetched config.
        HceMainActivity activity = open();
        assertEquals("公交云卡", text(activity.getWindow().getDecorView(), R.id.layout_title_title));
        assertEquals("云卡上线", text(activity.getWindow().getDecorView(), R.id.hce_main_activity_card_notice));
        assertEquals("潍坊", text(activity.getWindow().getDecorView(), R.id.layout_title_right_text));
        // no card is installed in the card OS (vQuery 224): the state row says so
        assertEquals("异常", text(activity.getWindow().getDecorView(), R.id.cardState));
        // With no usable card, the balance shows the placeholder "-.--" instead of an amount.
        assertEquals("-.--", text(activity.getWindow().getDecorView(), R.id.hce_main_activity_blance));
        // getNextStartedService returns the oldest service start not yet read. GetInitService was
        // built directly rather than started, so the first start recorded here is
        // TimedSocketService.
        assertEquals(TimedSocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // After each click, HceHost.nextStarted reads the Intent that the click launched. The
        // banner page is then opened for real to check that WebOtherActivity loads exactly the URL
        // it was handed.
        activity.findViewById(R.id.hce_main_activity_banner).performClick();
        Intent banner = HceHost.nextStarted(app);
        assertEquals(WebOtherActivity.class.getName(), banner.getComponent().getClassName());
        assertTrue(banner.getStringExtra("url").endsWith("/hce/notice.html"));
        WebOtherActivity notice = Robolectric.buildActivity(WebOtherActivity.class, banner).setup().get();
        assertEquals(banner.getStringExtra("url"),
                shadowOf((WebView) notice.findViewById(R.id.web_activity_webview_other)).getLastLoadedUrl());
        activity.findViewById(R.id.hce_main_activity_explain).performClick();
        assertTrue(HceHost.nextStarted(app).getStringExtra("url").endsWith("/hce/ride.html"));
        activity.findViewById(R.id.hce_main_activity_card_account).performClick();
        // The account page URL is compared in full with AppConfig, while the banner and explain
        // pages are checked only by their path suffix.
        assertEquals(AppConfig.getAccountPageUrl(), HceHost.nextStarted(app).getStringExtra("url"));
    }

    /** HceService's broadcasts: a purchase shows its amount, a tap without login asks to log in. */
    @Test
    public void consumeBroadcastsShowTheirDialogs() {
        HceMainActivity activity = open();
        // The action is read from preferences, so the test broadcasts on the same action the
        // screen registered its receiver for.
        String action = SPrefUtil.getInstance(app).getValue(Constants.CONSUME_ACTION, "");
        // consumeMoney is given in cents: "150" is shown as "1.50" in the paid dialog.
        app.sendBroadcast(new Intent(action).putExtra("type", "consumeSuccess").putExtra("consumeMoney", "150"));
        // Idling delivers the broadcast to the screen's receiver before nfcDialog is read. Without
        // it, the field could still be unset.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog paid = activity.nfcDialog;
        assertTrue(paid.isShowing());
        assertEquals("1.50", text(paid.getWindow().getDecorView(), R.id.dialog_tip_nfc_layout_money));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.dialog_tip_nfc_layout_recharge_main).getVisibility());
        // In this state, tapping recharge in the paid dialog only posts the refresh-please toast,
        // which the idle call then lets through.
        paid.findViewById(R.id.dialog_tip_nfc_layout_recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.data_error_refresh_please), ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent(action).putExtra("type", "notLogin"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = activity.tipDialog;
        assertEquals(app.getString(R.string.notlogin), text(tip.getWindow().getDecorView(), R.id.dialog_tip_layout_text));
        // Confirming the not-logged-in tip finishes the screen.
        tip.findViewById(R.id.dialog_tip_layout_sure).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateButtonSendsOnceAndWaitsForTheSdk() {
        HceMainActivity activity = open();
        // the record upload on resume ended in the SDK's error, which allows the next one
        shadowOf(Looper.getMainLooper()).idle();
        // Before the click, typeSent is false and the loading bar is hidden, meaning no upload is
        // in flight. After the click, both show a request waiting for the SDK.
        assertEquals(false, activity.typeSent);
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        click(activity, R.id.hce_main_activity_update);
        assertTrue(activity.typeSent);
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());
    }

    @Test
    public void phoneWithoutNfcGetsATipAfterResume() {
        // HceHost.nfc is not called here, so the device has no NFC. Idling for 500 ms lets delayed
        // work from resume run before the latest dialog is read.
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String tip = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_tip_layout_text);
        // The tip text is passed as the assertion message, so a failure shows what the dialog
        // said.
        assertTrue(tip, tip.contains("NFC"));
    }

    @Test
    public void rootedDeviceGetsTheExitTip() {
        // The "test-keys" build tag is what the screen's root check reacts to. The exit tip is
        // already showing after setup, without any idling.
        ShadowBuild.setTags("test-keys");
        HceMainActivity activity = open();
        assertEquals(app.getString(R.string.text_reminder_root),
                text(activity.tipDialog.getWindow().getDecorView(), R.id.dialog_tip_layout_text));
        activity.tipDialog.findViewById(R.id.dialog_tip_layout_sure).performClick();
        assertTrue(activity.isFinishing());
    }
}
