package com.welrator.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.welrator.ble.data.BleDevice;
import com.welrator.ble.exception.BleException;

/**
 * Connection events, delivered on the main thread.
 */
public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
