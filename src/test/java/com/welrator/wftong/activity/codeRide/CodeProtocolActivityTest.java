/*
 * Tests the path from being asked to open code riding, through the protocol page, to an opened
 * account, against the user signed in through StubSession. The first test follows the agree button
 * into CodeProtocolActivity with the intent that button produced. It checks that the page loads a
 * bundled HTML asset, that agreeing needs the checkbox, and that QrApi then holds an account. The
 * second test replaces the stored token before agreeing and expects a return to login with no
 * account made.
 */
package com.welrator.wftong.activity.codeRide;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.click;
import static com.welrator.wftong.StubSession.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;
import com.welrator.wftong.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;
import stubserver.QrApi;

@RunWith(RobolectricTestRunner.class)
public class CodeProtocolActivityTest {

    @Test
    public void agreeingToTheProtocolOpensTheAccount() throws Exception {
        Backend.User user = StubSession.signIn();
        Activity ask = Robolectric.setupActivity(IsOpenCodeRideActivity.class);
        ask.findViewById(R.id.btn_code_agree_open).performClick();
        Intent next = shadowOf(ask).getNextStartedActivity();
        assertEquals(CodeProtocolActivity.class.getName(), next.getComponent().getClassName());

        // The protocol page is built from the intent the ask page started, so it receives whatever
        // extras that page put on it.
        final Activity protocol = Robolectric.buildActivity(CodeProtocolActivity.class, next).setup().get();
        assertEquals("file:///android_asset/code_protocol.html",
                shadowOf((WebView) protocol.findViewById(R.id.web_code_protocol)).getLastLoadedUrl());
        assertFalse(protocol.findViewById(R.id.btn_agree_code_protocol).isEnabled());
        click(protocol, R.id.checkbox_code_protocol);
        assertTrue(protocol.findViewById(R.id.btn_agree_code_protocol).isEnabled());
        protocol.findViewById(R.id.btn_agree_code_protocol).performClick();
        // Finishing is awaited rather than asserted because the page finishes only after its
        // request has been answered.
        await(() -> protocol.isFinishing());
        assertEquals(OpenedCodeRideActivity.class.getName(),
                shadowOf(protocol).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(QrApi.account(user));
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() throws Exception {
        Backend.User user = StubSession.signIn();
        // With the token overwritten after signIn, the agree request is refused and the page
        // answers with an intent tagged logout.
        SharedUtils.setToken(RuntimeEnvironment.getApplication(), "expired");
        final Activity protocol = Robolectric.setupActivity(CodeProtocolActivity.class);
        click(protocol, R.id.checkbox_code_protocol);
        protocol.findViewById(R.id.btn_agree_code_protocol).performClick();
        assertEquals("logout", opened(protocol).getStringExtra("tag"));
        assertNull(QrApi.account(user));
    }
}
