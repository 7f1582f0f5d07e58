/*
 * Plays a payment reader against HceService: it feeds the service command APDUs, then checks each
 * reply and the broadcasts the service sends. A receiver registered in setUp on the CONSUME_ACTION
 * preference records each broadcast's type extra in events, in arrival order. tap() idles the main
 * looper after every command so those broadcasts arrive before the asserts. The three hex
 * constants are sent in the order SELECT, INITIALIZE, DEBIT.
 */
package com.brabetix.baseview.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.cardemulation.HostApduService;
import android.os.Looper;
import android.widget.TextView;

import com.brabetix.baseview.HceHost;
import com.brabetix.baseview.R;
import com.brabetix.baseview.activity.HceMainActivity;
import com.brabetix.baseview.core.Constants;
import com.galnelin.sdk.cardCos.support.ByteUtils;
import com.tool.retain.SPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A reader taps the phone: the test plays the reader, HceService answers through the SDK. */
@RunWith(RobolectricTestRunner.class)
public class HceServiceTest {
    static final String SELECT = "00A4040008A000000632010105";
    static final String INITIALIZE = "805001020B0100000064112233445566" + "0F";
    static final String DEBIT = "805401000F" + "00000001" + "20240101" + "120000" + "CAFEBABE" + "08";

    Application app;
    /**
     * Filled in arrival order, so index 3 is the fourth broadcast.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = HceHost.start();
        HceHost.loggedIn(app, "hce-tap-1", "10000033");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("type"));
            }
        }, new IntentFilter(SPrefUtil.getInstance(app).getValue(Constants.CONSUME_ACTION, "")));
    }

    /**
     * Converts the hex string with ByteUtils.hexToBytes, passes null extras, and returns the
     * service's raw reply after the looper has run.
     */
    byte[] tap(HceService service, String apdu) {
        byte[] answer = service.processCommandApdu(ByteUtils.hexToBytes(apdu), null);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** No card can be installed in the card OS here, so the SDK refuses each command before the card OS. */
    @Test
    public void tapIsRefusedWithoutAnInstalledCardAndWithoutLogin() {
        // The main screen is opened first, so a screen is listening when the notLogin broadcast
        // comes and it shows the tip dialog checked at the end.
        HceMainActivity screen = Robolectric.buildActivity(HceMainActivity.class).setup().get();
        HceService service = Robolectric.setupService(HceService.class);
        // Every command gets this same two-byte refusal.
        byte[] refused = ByteUtils.hexToBytes("6D00");
        assertArrayEquals(refused, tap(service, SELECT));
        assertArrayEquals(refused, tap(service, INITIALIZE));
        assertArrayEquals(refused, tap(service, DEBIT));
        service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        // Three commands gave exactly three consumeError broadcasts, so ending the link added
        // none.
        assertEquals("[consumeError, consumeError, consumeError]", events.toString());

        // Clearing the stored user id turns the next refusal into a notLogin broadcast, the fourth
        // event.
        SPrefUtil.getInstance(app).setValue(Constants.KEY_USER_ID, "");
        assertArrayEquals(refused, tap(service, SELECT));
        assertEquals("notLogin", events.get(3));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.notlogin),
                ((TextView) tip.findViewById(R.id.dialog_tip_layout_text)).getText().toString());
    }
}
