/*
 * Tests what happens after a code is scanned. A reader's code leads to a Bluetooth connection and
 * opens the top-up or card sale screen, while other codes are refused. A reader that is out of
 * reach or never answers, or that cannot be scanned for because Bluetooth is off, leaves the user
 * free to scan again. QrCamera feeds codes to ScanActivity as if the camera saw them, and the main
 * looper is advanced by set amounts so its timeouts expire.
 */
package com.welrator.wftong.activity;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;

import com.welrator.wftong.ReaderSession;
import com.welrator.wftong.activity.saleCard.CardSaleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import devices.BleCardReader;
import devices.QrCamera;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void readerCodeConnectsAndOpensTopUp() throws Exception {
        // A BSIT-210 reader leads to the top-up screen, with device type 11 and the reader's mac
        // string as extras.
        BleCardReader reader = new BleCardReader("BSIT-210", ReaderSession.MAC);
        Intent intent = ReaderSession.scanAndConnect(reader, 0);
        assertEquals(RechargeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("A4C1385B2010", intent.getStringExtra("mac"));
        assertEquals("11", intent.getStringExtra("deviceType"));
    }

    @Test
    public void otherCodeIsRefusedThenTheReaderCodeOpensCardSale() throws Exception {
        BleCardReader reader = new BleCardReader("BSIT-207", ReaderSession.MAC);
        // With tag 10 the reader code must open the card sale screen instead, with device type 10
        // for this BSIT-207 reader.
        final ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                new Intent().putExtra("tag", 10)).setup().get();
        // A code that is not a reader's is refused with a toast asking the user to scan the
        // on-screen code.
        QrCamera.show(scan, "https://example.com/");
        await(() -> "请扫描屏幕内二维码！".equals(ShadowToast.getTextOfLatestToast()));
        // Lets a second of delayed main-looper work run before the next code is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        QrCamera.show(scan, reader.qrText());
        Intent intent = opened(scan);
        assertEquals(CardSaleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10", intent.getStringExtra("deviceType"));
    }

    @Test
    public void aReaderNotFoundOrNotAnsweringLetsTheUserScanAgain() throws Exception {
        BleCardReader reader = new BleCardReader("BSIT-210", ReaderSession.MAC);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A BSIT-210 device that the LE scanner reports but that never accepts a connection; its
        // address matches the scanned code A4C1385B2011 once the colons are removed.
        BluetoothDevice silent = adapter.getRemoteDevice("A4:C1:38:5B:20:11");
        shadowOf(silent).setName("BSIT-210");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(silent, null, -50, 0));
        final ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();

        QrCamera.show(scan, "A4C1385B2099"); // no such reader in reach: the scan times out
        // Waits for the searching dialog; after 12 s of delayed work the scan has timed out and
        // the dialog must be gone.
        await(() -> ShadowDialog.getLatestDialog() != null);
        final Dialog searching = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(searching.isShowing());

        QrCamera.show(scan, "A4C1385B2011"); // in reach, but it never takes the connection
        // A new dialog means connecting has started; 61 s later the attempt must have given up
        // with a failure toast.
        await(() -> ShadowDialog.getLatestDialog() != searching);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final Dialog connecting = ShadowDialog.getLatestDialog();
        shadowOf(adapter).setEnabled(false); // Bluetooth off: no scan starts
        QrCamera.show(scan, reader.qrText());
        // A dialog still opens, but idling closes it because no scan runs.
        await(() -> ShadowDialog.getLatestDialog() != connecting);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With Bluetooth back on, the real reader's code connects and opens the top-up screen,
        // showing that the earlier failures left scanning usable.
        shadowOf(adapter).setEnabled(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        QrCamera.show(scan, reader.qrText());
        assertEquals(RechargeActivity.class.getName(), opened(scan).getComponent().getClassName());
    }
}
