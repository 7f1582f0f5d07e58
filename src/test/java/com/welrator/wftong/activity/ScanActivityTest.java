package com.welrator.wftong.activity;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.opened;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welrator.wftong.ReaderSession;
import com.welrator.wftong.activity.saleCard.CardSaleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import devices.BleCardReader;
import devices.QrCamera;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void readerCodeConnectsAndOpensTopUp() throws Exception {
        BleCardReader reader = new BleCardReader("BSIT-210", ReaderSession.MAC);
        Intent intent = ReaderSession.scanAndConnect(reader, 0);
        assertEquals(RechargeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("A4C1385B2010", intent.getStringExtra("mac"));
        assertEquals("11", intent.getStringExtra("deviceType"));
    }

    @Test
    public void otherCodeIsRefusedThenTheReaderCodeOpensCardSale() throws Exception {
        BleCardReader reader = new BleCardReader("BSIT-207", ReaderSession.MAC);
        final ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                new Intent().putExtra("tag", 10)).setup().get();
        QrCamera.show(scan, "https://example.com/");
        await(() -> "请扫描屏幕内二维码！".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        QrCamera.show(scan, reader.qrText());
        Intent intent = opened(scan);
        assertEquals(CardSaleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10", intent.getStringExtra("deviceType"));
    }
}
