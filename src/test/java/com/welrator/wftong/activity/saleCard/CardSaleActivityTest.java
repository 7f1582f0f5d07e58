package com.welrator.wftong.activity.saleCard;

import static com.welrator.wftong.StubSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

@RunWith(RobolectricTestRunner.class)
public class CardSaleActivityTest {

    @Test
    public void readsThenSellsTheCardWritingItsFile() throws Exception {
        StubSession.signIn();
        final BleCardReader reader = new BleCardReader("BSIT-207", ReaderSession.MAC);
        TransitCard card = new TransitCard("8a3f1c22", "261000010001e240", "0100", false, 0, 20);
        reader.put(card);
        final CardSaleActivity activity = Robolectric.buildActivity(CardSaleActivity.class,
                ReaderSession.scanAndConnect(reader, 10)).setup().get();
        final TextView type = activity.findViewById(R.id.tv_card_type);
        await(reader::notifying);

        activity.findViewById(R.id.tv_get_card_info).performClick();
        await(() -> "此卡未启用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2610000100123456", ((TextView) activity.findViewById(R.id.tv_card_id)).getText().toString());
        assertEquals("未启用", type.getText().toString());
        assertNull(CardLoadApi.soldAt(card.cardId()));
        await(reader::idle);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_card_sale).performClick();
        await(() -> "已启用".equals(type.getText().toString()));
        assertEquals(1, card.file15[8]);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
                ByteUtils.bytesToHex(Arrays.copyOfRange(card.file15, 20, 24)));
        assertNotNull(CardLoadApi.soldAt(card.cardId()));
    }
}
