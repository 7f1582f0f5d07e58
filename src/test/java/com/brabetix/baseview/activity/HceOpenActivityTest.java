/*
 * Exercises HceOpenActivity and HceOpenActivity2 when they are started with the extras that
 * opened() packs: the HCE and account ids, user, phone, city and card code. The open button's
 * checks run in order: the agreement box first, then NFC support, and only then the launch of
 * WebActivity with the open-card URL. Institution 10000031 skips the agreement and goes to
 * CardListActivity instead. The title comes from the TITLE_KEY preference set in setUp, and NFC
 * support is switched per test through HceHost.nfc.
 */
package com.brabetix.baseview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brabetix.baseview.HceHost;
import com.brabetix.baseview.R;
import com.brabetix.baseview.core.AppConfig;
import com.brabetix.baseview.core.Constants;
import com.tool.retain.SPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The open-card screens as HceInitActivity opens them for a user without a card. */
@RunWith(RobolectricTestRunner.class)
public class HceOpenActivityTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = HceHost.start();
        // The screens read their title from this preference. It is asserted directly below, and
        // the animated screen also puts it inside its agreement link text.
        SPrefUtil.getInstance(app).setValue(Constants.TITLE_KEY, "公交云卡");
        // a phone with NFC; NfcAdapter reads the feature once
        HceHost.nfc(app, true);
    }

    /**
     * Only the institution and card code change between tests. The other extras are fixed so later
     * asserts can match them, for example userid "hce1" and city "0536".
     */
    Intent opened(Class<?> screen, String instidHce, String cardCode) {
        return new Intent(app, screen).putExtra("INSTID_HCE", instidHce).putExtra("MCHNTID_HCE", "100000310000001")
                .putExtra("INSTID_Account", "30000004").putExtra("MCHNTID_Account", "300000040000001")
                .putExtra("userid", "hce1").putExtra("phone", "13800000000").putExtra("locationCitycode", "0536")
                .putExtra("cardCode", cardCode);
    }

    /**
     * Clicks, runs pending main-looper work so a toast gets posted, and returns the latest toast
     * text. It is used only on the refusal paths, where a toast is the expected result.
     */
    String toastAfter(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void openButtonChecksAgreementAndNfcThenOpensTheOpenCardPage() {
        HceOpenActivity activity = Robolectric.buildActivity(HceOpenActivity.class, opened(HceOpenActivity.class, "10000033", "4")).setup().get();
        assertEquals("公交云卡", ((TextView) activity.findViewById(R.id.tv_activity_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_hce_account).getVisibility());
        View open = activity.findViewById(R.id.activity_hce_open_button);
        // With the agreement unchecked, the click is refused before NFC support is looked at.
        assertEquals(app.getString(R.string.agree_checkBox_tip), toastAfter(open));

        ((CheckBox) activity.findViewById(R.id.activity_hce_open_agree)).setChecked(true);
        // With the agreement checked, a phone without NFC gets the not-supported toast. NFC is
        // switched back on before the click that succeeds.
        HceHost.nfc(app, false);
        assertEquals(app.getString(R.string.hcenotsupper), toastAfter(open));
        HceHost.nfc(app, true);
        open.performClick();
        // The WebActivity Intent carries the open-card URL and passes on the userid extra set in
        // opened().
        Intent web = HceHost.nextStarted(app);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppConfig.getOpenCardUrl(), web.getStringExtra("url"));
        assertEquals("hce1", web.getStringExtra("userid"));

        // Clicking the agreement text opens the introduction page.
        activity.findViewById(R.id.activity_hce_open_agree_text).performClick();
        assertEquals(AppConfig.getIntroductionUrl(), HceHost.nextStarted(app).getStringExtra("url"));
    }

    /** Institution 10000031 needs no agreement and chooses a city card first. */
    @Test
    public void institution10000031ChoosesACityCard() {
        HceOpenActivity activity = Robolectric.buildActivity(HceOpenActivity.class, opened(HceOpenActivity.class, "10000031", "3")).setup().get();
        // For this institution the whole agreement row is hidden, so the open button goes straight
        // on.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_hce_open_agree_linear).getVisibility());
        activity.findViewById(R.id.activity_hce_open_button).performClick();
        Intent list = HceHost.nextStarted(app);
        assertEquals(CardListActivity.class.getName(), list.getComponent().getClassName());
        // The city code extra is handed on unchanged to the card list.
        assertEquals("0536", list.getStringExtra("locationCitycode"));
    }

    @Test
    public void animatedScreenOpensTheOpenCardPage() {
        // HceOpenActivity2 has its own open button id but shares the agreement checkbox and text
        // ids with the first screen.
        HceOpenActivity2 activity = Robolectric.buildActivity(HceOpenActivity2.class, opened(HceOpenActivity2.class, "10000040", "3")).setup().get();
        assertEquals("《公交云卡用户协议》", ((TextView) activity.findViewById(R.id.activity_hce_open_agree_text)).getText().toString());
        View open = activity.findViewById(R.id.activity_hce_open2_button);
        assertEquals(app.getString(R.string.agree_checkBox_tip), toastAfter(open));
        ((CheckBox) activity.findViewById(R.id.activity_hce_open_agree)).setChecked(true);
        open.performClick();
        Intent web = HceHost.nextStarted(app);
        assertEquals(AppConfig.getOpenCardUrl(), web.getStringExtra("url"));
        assertEquals("10000040", web.getStringExtra("INSTID_HCE"));
        // The open-card URL is built on the host named in the server.host system property, with
        // port 8006 and the /hce/ path.
        assertTrue(web.getStringExtra("url").startsWith("http://" + System.getProperty("server.host") + ":8006/hce/"));
    }
}
