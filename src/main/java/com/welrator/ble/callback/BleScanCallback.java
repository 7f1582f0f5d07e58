package com.welrator.ble.callback;

import com.welrator.ble.data.BleDevice;

import java.util.List;

/**
 * Scan events, delivered on the main thread.
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** A device that matches the scan rule, reported once per scan. */
    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
