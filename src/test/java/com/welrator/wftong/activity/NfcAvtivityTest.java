/*
 * Reads a simulated transit card through the phone's NFC, with PhoneNfc.CardIsoDep registered as a
 * Robolectric shadow for every test. read picks a query on NfcAvtivity, opens the help screen that
 * query starts, and taps the card there. The help screen then either starts a result screen and
 * finishes, or shows a toast and stays. The tests cover the balance display, the trade history, a
 * card without the expected application and a card with no trades. A last test checks whether
 * MainActivity offers the NFC entry.
 */
package com.welrator.wftong.activity;

import static com.welrator.wftong.StubSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import devices.PhoneNfc;
import devices.TransitCard;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneNfc.CardIsoDep.class)
public class NfcAvtivityTest {

    /**
     * Every card here shares the same uid, number field and other fields; only the balance, in
     * cents, varies.
     */
    private static TransitCard card(int balance) {
        return new TransitCard("8a3f1c22", "2610000100003039", "0100", true, balance, 20);
    }

    /** Picks a query on NfcAvtivity and holds the card to the help screen it opens; gives that screen. */
    private static NfcHelpActivity read(int query, TransitCard card) throws Throwable {
        // NFC is switched on before NfcAvtivity is built, so the screen starts with NFC available.
        PhoneNfc.switchOn();
        Activity nfc = Robolectric.buildActivity(NfcAvtivity.class).setup().get();
        nfc.findViewById(query).performClick();
        NfcHelpActivity help = Robolectric.buildActivity(NfcHelpActivity.class,
                shadowOf(nfc).getNextStartedActivity()).setup().get();
        PhoneNfc.tap(card);
        // Runs the work the tap posted to the main looper, so by the time read returns the help
        // screen has either finished or shown its toast.
        shadowOf(Looper.getMainLooper()).idle();
        return help;
    }

    @Test
    public void showsTheCardNumberAndBalance() throws Throwable {
        NfcHelpActivity help = read(R.id.blance_search, card(1234));
        assertTrue(help.isFinishing());
        Activity balance = Robolectric.buildActivity(NfcBlanceActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();
        // The card number shown is not the raw number field handed to TransitCard, so this checks
        // how the app converts that field.
        assertEquals("卡号：2610000100012345", text(balance.getWindow().getDecorView(), R.id.card_no_tv));
        // The balance is in cents: 1234 shows as 12.34.
        assertEquals("余额：12.34", text(balance.getWindow().getDecorView(), R.id.card_blance_tv));
    }

    @Test
    public void listsTheLastTenTradesWithTheirTypesAndAmounts() throws Throwable {
        TransitCard card = card(5000);
        // Twelve trades, each for 100 times i cents, with the day of the month taken from i. Every
        // third trade (i = 3, 6, 9, 12) uses type 02 and the rest use 06.
        for (int i = 1; i <= 12; i++) {
            card.trade(100 * i, i % 3 == 0 ? "02" : "06", "000000000001", String.format("202405%02d083000", i));
        }
        NfcHelpActivity help = read(R.id.transition_history, card);
        Activity history = Robolectric.buildActivity(NfcTranHistoryActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();
        RecyclerView list = history.findViewById(R.id.card_tran_history_list);
        // Only the ten newest of the twelve trades are listed, newest first.
        assertEquals(10, list.getAdapter().getItemCount());
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        // Trade 12 is type 02, shown as a top-up of 1200 cents (12.00元), with its stored time
        // reformatted using dashes and colons.
        assertEquals("充值", text(newest, R.id.tv_tran_status));
        assertEquals("2024-05-12 08:30:00", text(newest, R.id.tv_tran_time));
        assertEquals("12.00元", text(newest, R.id.tv_tran_price));
        View next = list.findViewHolderForAdapterPosition(1).itemView;
        // Trade 11 is type 06, shown as a purchase of 1100 cents, 11.00元.
        assertEquals("消费", text(next, R.id.tv_tran_status));
        assertEquals("11.00元", text(next, R.id.tv_tran_price));
    }

    @Test
    public void aCardWithoutThePurseApplicationIsReported() throws Throwable {
        TransitCard card = card(1234);
        // With a different application id on the card the read fails; the toast reports it and no
        // result screen starts.
        card.aid = "A000000333010101";
        NfcHelpActivity help = read(R.id.blance_search, card);
        assertEquals("读卡失败 Code =该文件未找到", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void aCardWithNoTradesStaysOnTheHelpScreen() throws Throwable {
        // The card has no trades, so the history query ends in a toast on the help screen instead
        // of opening the list.
        NfcHelpActivity help = read(R.id.transition_history, card(1234));
        assertEquals("暂无记录~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void onlyAPhoneWithNfcOffersTheNfcEntry() throws Exception {
        StubSession.signIn();
        Activity main = Robolectric.setupActivity(MainActivity.class);
        // NFC is off by default, so the entry is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.mTextView_nfc).getVisibility());
        PhoneNfc.switchOn();
        // A new MainActivity is built so the visibility is checked on a screen created after NFC
        // was switched on.
        main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mTextView_nfc).getVisibility());
    }
}
