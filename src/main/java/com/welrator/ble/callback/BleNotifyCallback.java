package com.welrator.ble.callback;

import com.welrator.ble.exception.BleException;

/**
 * Notification events of one characteristic, delivered on the main thread.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
