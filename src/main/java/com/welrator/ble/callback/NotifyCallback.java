package com.welrator.ble.callback;

/**
 * Outcome of opening the reader's notifications (BsitBluetoothManager.notifyBle).
 */
public interface NotifyCallback {

    void success();

    void failed(String message);
}
