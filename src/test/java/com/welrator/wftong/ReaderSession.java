package com.welrator.wftong;

import static com.welrator.wftong.StubSession.opened;

import android.content.Intent;

import com.welrator.wftong.activity.ScanActivity;

import org.robolectric.Robolectric;

import devices.BleCardReader;
import devices.QrCamera;

/** Test support: a reader in reach, found and connected the way the app does it, from its QR code. */
public final class ReaderSession {

    public static final String MAC = "A4:C1:38:5B:20:10";

    /** Scans the reader's code on ScanActivity (tag 10: card sale) and answers the screen it opens once connected. */
    public static Intent scanAndConnect(BleCardReader reader, int tag) throws Exception {
        final ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                new Intent().putExtra("tag", tag)).setup().get();
        QrCamera.show(scan, reader.qrText());
        return opened(scan);
    }
}
