package com.welrator.ble.callback;

import com.welrator.ble.exception.BleException;

/**
 * Result of each packet of a characteristic write, delivered on the main thread.
 */
public abstract class BleWriteCallback {

    /** @param current packet number from 1, @param total packet count, @param justWrite the packet */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
