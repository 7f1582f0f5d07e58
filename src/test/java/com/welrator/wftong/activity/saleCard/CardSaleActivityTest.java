/*
 * Drives the card sale screen against a simulated Bluetooth reader, a simulated card and a stub
 * server. The first test reads an unsold card, then sells it and checks what was written to the
 * card and recorded on the server. The second cuts the server off before the card write and again
 * after it, and expects the network failure toast each time. Between steps the tests wait for the
 * reader to go idle and drain the main looper, so replies from the reader's thread do not mix with
 * the next command.
 */
package com.welrator.wftong.activity.saleCard;

import static com.welrator.wftong.StubSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.galnelin.sdk.cardCos.support.ByteUtils;
import com.welrator.wftong.R;
import com.welrator.wftong.ReaderSession;
import com.welrator.wftong.StubSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import devices.BleCardReader;
import devices.TransitCard;
import stubserver.CardLoadApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CardSaleActivityTest {

    @Test
    public void readsThenSellsTheCardWritingItsFile() throws Exception {
        StubSession.signIn();
        final BleCardReader reader = new BleCardReader("BSIT-207", ReaderSession.MAC);
        TransitCard card = new TransitCard("8a3f1c22", "261000010001e240", "0100", false, 0, 20);
        final CardSaleActivity activity = Robolectric.buildActivity(CardSaleActivity.class,
                ReaderSession.scanAndConnect(reader, 10)).setup().get();
        final TextView type = activity.findViewById(R.id.tv_card_type);
        await(reader::notifying);
        activity.findViewById(R.id.tv_card_sale).performClick(); // no card on the reader yet
        // Waiting for the button to be enabled again and for the reader to go idle keeps this
        // card-less attempt from overlapping the commands that follow.
        await(() -> activity.findViewById(R.id.tv_card_sale).isEnabled());
        await(reader::idle);
        reader.put(card);

        activity.findViewById(R.id.tv_get_card_info).performClick();
        // Reading an unsold card ends with the not-enabled toast and a type label saying so, and
        // the server has no sale recorded for it yet.
        await(() -> "此卡未启用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2610000100123456", ((TextView) activity.findViewById(R.id.tv_card_id)).getText().toString());
        assertEquals("未启用", type.getText().toString());
        assertNull(CardLoadApi.soldAt(card.cardId()));
        await(reader::idle);
        // Runs the callbacks already posted to the main thread, so the read's last replies are
        // handled before the sale starts.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_card_sale).performClick();
        await(() -> "已启用".equals(type.getText().toString()));
        // On sale, byte 8 of the card's file 15 goes from 0 to 1, and bytes 20 to 23 hold today's
        // date as packed digits: the hex of those four bytes reads as the eight digits of
        // yyyyMMdd.
        assertEquals(1, card.file15[8]);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
                ByteUtils.bytesToHex(Arrays.copyOfRange(card.file15, 20, 24)));
        assertNotNull(CardLoadApi.soldAt(card.cardId()));
    }

    @Test
    public void aServerOutOfReachDuringTheSaleIsReported() throws Exception {
        StubSession.signIn();
        final BleCardReader reader = new BleCardReader("BSIT-207", ReaderSession.MAC);
        final TransitCard card = new TransitCard("8a3f1c22", "261000010001e241", "0100", false, 0, 20);
        reader.put(card);
        final CardSaleActivity activity = Robolectric.buildActivity(CardSaleActivity.class,
                ReaderSession.scanAndConnect(reader, 10)).setup().get();
        await(reader::notifying);
        // Points the server host property at an address where the server is out of reach for the
        // first attempt; the finally block starts the stub server again whether or not the
        // assertions pass.
        System.setProperty("server.host", "127.0.0.250");
        try { // out of reach from the start: the card is not written
            activity.findViewById(R.id.tv_card_sale).performClick();
            await(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the button is enabled for a retry and byte 8 of the card is still
            // 0.
            assertTrue(activity.findViewById(R.id.tv_card_sale).isEnabled());
            assertEquals(0, card.file15[8]);
        } finally {
            StubServer.start();
        }
        await(reader::idle);
        shadowOf(Looper.getMainLooper()).idle();

        // Counts the toasts first, because the same failure text is already the latest toast and
        // would satisfy the later wait at once.
        final int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.tv_card_sale).performClick();
        // Polls for up to ten seconds for byte 8 to become 1, draining the main looper each round;
        // the loop ends early once the write lands, and the assertion below fails if it never
        // does.
        for (long end = System.currentTimeMillis() + 10000; card.file15[8] != 1 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle(); // the card's answer to the write reaches the app only here
            Thread.sleep(20);
        }
        assertEquals(1, card.file15[8]);
        // The server is cut off only after the card holds the sale, so this failure comes from the
        // step that confirms the sale.
        System.setProperty("server.host", "127.0.0.250");
        try { // lost once the card is written: the confirmation fails
            await(() -> ShadowToast.shownToastCount() > shown
                    && "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.start();
        }
    }
}
