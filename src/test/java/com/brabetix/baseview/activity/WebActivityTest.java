/*
 * Loads the card-list page in WebActivity for a logged-in user on a phone with NFC, then calls the
 * JavaScript bridge registered as "jsInterface" directly from Java, as the page would. The bridge
 * replies by loading a javascript: URL that calls the callback named in the request JSON, so
 * answer() idles the main looper and returns the last loaded URL. Requests that reach the server
 * show up in HceApi.received. setUp builds the activity once per test and keeps its controller so
 * a test can pause and resume it.
 */
package com.brabetix.baseview.activity;

import static com.welrator.wftong.StubSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.cardemulation.CardEmulation;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brabetix.baseview.HceHost;
import com.brabetix.baseview.R;
import com.brabetix.baseview.core.AppConfig;
import com.brabetix.baseview.core.Constants;
import com.brabetix.baseview.galnelin.MyJavaScriptMethod;
import com.brabetix.baseview.service.HceService;
import com.tool.retain.SPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCardEmulation;
import org.robolectric.shadows.ShadowWebView;

import stubserver.HceApi;

/** An operator page in WebActivity and the calls it makes to the app through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    Application app;
    /**
     * Kept so a test can drive pause and resume on the same activity.
     */
    ActivityController<WebActivity> controller;
    ShadowWebView page;
    /**
     * The object the activity exposes to the page. Its methods take a JSON string with a callback
     * name and, for some calls, a data field and a signcode.
     */
    MyJavaScriptMethod bridge;

    @Before
    public void setUp() throws Exception {
        app = HceHost.start();
        HceHost.loggedIn(app, "hce-web-1", "10000033");
        HceHost.nfc(app, true);
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", AppConfig.getCardListUrl())
                .putExtra("INSTID_HCE", "10000033").putExtra("MCHNTID_HCE", "100000310000001")
                .putExtra("INSTID_Account", "30000004").putExtra("MCHNTID_Account", "300000040000001")
                .putExtra("userid", "hce-web-1").putExtra("citycode", "0532");
        // setup() loads the page during creation, so the first call to answer() returns the
        // initial URL.
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        page = shadowOf((WebView) controller.get().findViewById(R.id.web_activity_webview));
        bridge = (MyJavaScriptMethod) page.getJavascriptInterface("jsInterface");
    }

    /**
     * Each bridge reply is a URL load, so after idling, the last loaded URL is the newest reply.
     * If a call did not reply, the URL from before it is still there.
     */
    String answer() {
        shadowOf(Looper.getMainLooper()).idle();
        return page.getLastLoadedUrl();
    }

    @Test
    public void loadsThePageWithTheModulesQueryAndAnswersItsCalls() throws Exception {
        // The first load adds the account ids, SDK version 2.6 and the citycode extra as a query
        // string to the URL from the Intent.
        assertEquals(AppConfig.getCardListUrl() + "?INSTID_Account=30000004&MCHNTID_Account=300000040000001"
                + "&SDKversion=2.6&citycode=0532", answer());
        WebView web = controller.get().findViewById(R.id.web_activity_webview);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // The card JSON is passed to the callback as an escaped string, which is why the 224 state
        // is matched with backslash-quoted keys.
        bridge.getCardInfo("{\"callback\":\"onCard\"}");
        assertTrue(answer(), answer().startsWith("javascript:onCard({"));
        assertTrue(answer(), answer().contains("\\\"state\\\":\\\"224\\\""));

        // Counting the requests the server has seen so far gives the index of the request this
        // call sends.
        int sent = HceApi.received.size();
        // The data field is itself a JSON string. Its instid reaches the server unchanged.
        bridge.httpPost("{\"data\":\"{\\\"txncode\\\":\\\"queryAidList\\\",\\\"instid\\\":\\\"10000033\\\"}\",\"callback\":\"onPost\"}");
        // The post is answered asynchronously, so await polls until the onPost reply has been
        // loaded.
        await(() -> answer().startsWith("javascript:onPost("));
        assertEquals("10000033", HceApi.received.get(sent).get("instid").getAsString());
        // the server's answer can't be checked with the SDK's hidden key: the page gets the error
        assertTrue(answer(), answer().contains("responsecode"));
    }

    /** Calls that must carry the page's signature go unanswered: the bridge's key is hidden. */
    @Test
    public void signedCallsStopAtTheHiddenKey() {
        // Each signed call leaves the last URL unchanged. Comparing it with the URL from before
        // the three calls shows that none of them replied.
        String loaded = answer();
        bridge.getEquipmentInfo("{\"data\":\"{}\",\"signcode\":\"00\",\"callback\":\"onEquipment\"}");
        bridge.hasFeatureNfc("{\"data\":\"{}\",\"signcode\":\"00\",\"callback\":\"onNfc\"}");
        bridge.sendAttach("{\"data\":\"{\\\"appid\\\":\\\"wx1\\\"}\",\"signcode\":\"00\",\"callback\":\"onPay\"}");
        assertEquals(loaded, answer());

        // the payment app's result comes back on resume for the institution that checks it
        SPrefUtil.getInstance(app).setValue(Constants.CHECK_TYPE, "10000034");
        // Together with the CHECK_TYPE institution, this stored entry is what the pause and resume
        // below answer by calling onPay with code 101.
        app.getSharedPreferences("yct_travel_card_user_info", Context.MODE_PRIVATE).edit().putString("third_business", "vfc_0").commit();
        controller.pause().resume();
        assertTrue(answer(), answer().startsWith("javascript:onPay({") && answer().contains("101"));
    }

    @Test
    public void checkDefaultAppAndQuit() {
        // While another app is the default payment service, the bridge asks the system, through an
        // activity for result, to make HceService the default.
        bridge.checkDefaultApp("{\"callback\":\"onDefault\"}");
        Intent change = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals("android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT", change.getAction());
        assertEquals(new ComponentName(app, HceService.class), change.getParcelableExtra("component"));

        // Once HceService is the default for payment, the same call answers its callback with
        // true.
        ShadowCardEmulation.setDefaultServiceForCategory(new ComponentName(app, HceService.class), CardEmulation.CATEGORY_PAYMENT);
        bridge.checkDefaultApp("{\"callback\":\"onDefault\"}");
        assertTrue(answer(), answer().startsWith("javascript:onDefault(") && answer().contains("true"));

        // quit opens the host app's main activity with outHce set to true and finishes the web
        // screen.
        bridge.quit();
        Intent host = HceHost.nextStarted(app);
        assertEquals(Constants.MAIN_ACTIVITY, host.getComponent().getClassName());
        assertTrue(host.getBooleanExtra("outHce", false));
        assertTrue(controller.get().isFinishing());
    }
}
