/*
 * Calls GalnelinHceApi from GalnelinHceApiFactory the way the host app does outside its entry
 * call: removing a card, and reading the NFC state and the SDK version. Results come back through
 * a GalnelinHceCallBack built by callBack(), which copies the code and the result into this test's
 * fields. Each assert reads those fields right after the call.
 */
package com.brabetix.baseview.galnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.nfc.cardemulation.CardEmulation;

import com.brabetix.baseview.HceHost;
import com.brabetix.baseview.core.Constants;
import com.brabetix.baseview.service.HceService;
import com.tool.retain.SPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCardEmulation;

/** The calls the host app makes besides into (MainActivity, MineFragment, HomeFragment). */
@RunWith(RobolectricTestRunner.class)
public class GalnelinHceApiTest {
    Application app;
    GalnelinHceApi api;
    String code;
    /**
     * Written only by the callbacks, so null means no answer has come.
     */
    Object result;

    @Before
    public void setUp() throws Exception {
        app = HceHost.start();
        api = GalnelinHceApiFactory.getInstance(app);
    }

    GalnelinHceCallBack callBack() {
        return new GalnelinHceCallBack(app) {
            @Override
            public void onCode(String c, String msg) {
                code = c;
            }

            @Override
            public void onComplete(Object o) {
                result = o;
            }
        };
    }

    @Test
    public void cleanCardHandsTheLoggedInUserToTheSdk() {
        // Before any login, cleanCard answers 204 at once. The SDK gives the same code for an
        // empty user id.
        api.cleanCard(app, HceHost.entry("openid-c", "10000033"), callBack());
        assertEquals("204", code);

        HceHost.loggedIn(app, "hce-clean-1", "10000033");
        // Reset so that the 204 from the first call cannot satisfy the null check below.
        code = null;
        // With a login, the call stores the entry's institution and the logged-in user id in
        // preferences before passing the request on.
        api.cleanCard(app, HceHost.entry("openid-c", "10000031"), callBack());
        SPrefUtil prefs = SPrefUtil.getInstance(app);
        assertEquals("10000031", prefs.getValue(Constants.INST_ID_HCE_KEY, ""));
        assertEquals("hce-clean-1", prefs.getValue(Constants.KEY_USER_ID, ""));
        // the SDK's removal request stops at its blanked time pattern and never answers
        assertNull(code);
        assertNull(result);
    }

    @Test
    public void nfcStateOfTheModulesServiceAndVersion() {
        HceHost.nfc(app, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // usable, but another app is the default payment service: HomeFragment's "ready"
        assertEquals(13004, api.getNFCState(activity));
        // Once HceService is the default payment service, the state drops from 13004 to 0.
        ShadowCardEmulation.setDefaultServiceForCategory(new ComponentName(app, HceService.class), CardEmulation.CATEGORY_PAYMENT);
        assertEquals(0, api.getNFCState(activity));
        // The version matches the SDKversion that WebActivity adds to its page query.
        assertEquals("2.6", api.getVersion(app));
    }
}
