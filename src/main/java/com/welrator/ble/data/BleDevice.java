package com.welrator.ble.data;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scan.
 */
public class BleDevice {

    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device.getName();
    }

    /** The advertising device's MAC as 12 hex digits, the form the reader's QR code shows. */
    public String getBroadcastMac() {
        return device.getAddress().replace(":", "");
    }

    public String getKey() {
        return device.getAddress();
    }
}
