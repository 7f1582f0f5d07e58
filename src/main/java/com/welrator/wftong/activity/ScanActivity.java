/*
 * Scanner screen that treats a decoded QR text as a device identifier and searches Bluetooth LE
 * for the device broadcasting it. It then connects and, on success, opens the card sale or
 * recharge screen with the identifier and a device type. On an empty or non-numeric result, a
 * failed scan start, a connect failure or a scan that ends without a match, it restarts the camera
 * preview after one second. One loading dialog field is reused for the search and connect stages.
 */
package com.welrator.wftong.activity;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.welrator.ble.BsitBluetoothManager;
import com.welrator.ble.callback.BleGattCallback;
import com.welrator.ble.callback.BleScanCallback;
import com.welrator.ble.data.BleDevice;
import com.welrator.ble.exception.BleException;
import com.welrator.wftong.activity.saleCard.CardSaleActivity;
import com.welrator.wftong.dialog.LoadingDialog;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.zxing.Result;

import java.util.List;

import zxing.CaptureActivity;

public class ScanActivity extends CaptureActivity {
    /**
     * Set from the decoded text before scanning starts; the scan and connect callbacks compare
     * device MACs against it.
     */
    private String scanMac;
    private LoadingDialog alertDialog;
    BsitBluetoothManager bluetoothManager;
    /**
     * Defaults to 0 when the extra is missing, which leads to the recharge screen.
     */
    private int tag;//10-售卡 其他-充值

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bluetoothManager = BsitBluetoothManager.getInstance(this);
        tag = getIntent().getIntExtra("tag", 0);
    }

    /**
     * 扫描完成后调用，按扫出的mac搜索并连接设备
     *
     * @param result 扫描结果
     */
    @Override
    public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
        super.handleDecode(result, barcode, scaleFactor);
        // Trimmed so that surrounding whitespace does not fail the numeric check.
        String resultString = result.getText().trim();
        if (TextUtils.isEmpty(resultString)) {
            ToastUtils.showToast(this, "获取设备mac失败");
            restartPreviewAfterDelay(1000);
        } else if (!CommUtils.isNumeric(resultString)) {
            ToastUtils.showToast(this, "请扫描屏幕内二维码！");
            restartPreviewAfterDelay(1000);
        } else {
            scanMac = resultString;
            showDialog("正在搜索");
            // The first argument lists three name codes, the same ones onConnectSuccess checks
            // when choosing deviceType.
            bluetoothManager.scanBLeDevices("207,210,209", false, new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                    if (!success) {
                        hideDialog();
                        restartPreviewAfterDelay(1000);
                    }
                }

                @Override
                public void onScanning(BleDevice bleDevice) {
                    // Connection starts only for a device whose broadcast MAC equals the scanned
                    // text; the search dialog is then replaced by a connect dialog.
                    if (bleDevice.getBroadcastMac().equals(scanMac)) {
                        bluetoothManager.connectDevice(bleDevice, new BleGattCallback() {
                            @Override
                            public void onStartConnect() {
                                hideDialog();
                                showDialog("开始连接");
                            }

                            @Override
                            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                                hideDialog();
                                ToastUtils.showToast(ScanActivity.this, "连接失败");
                                restartPreviewAfterDelay(1000);
                            }

                            @Override
                            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                                hideDialog();
                                Intent intent;
                                if (tag == 10) { // 售卡
                                    intent = new Intent(ScanActivity.this, CardSaleActivity.class);
                                } else {
                                    intent = new Intent(ScanActivity.this, RechargeActivity.class);
                                }
                                intent.putExtra("mac", scanMac);
                                String name = device.getName();
                                // Checked in the order 210, 209, 207, so a name containing both
                                // "210" and "207" gets type "11". A name containing none of them
                                // adds no deviceType extra.
                                if (name.contains("210")) {
                                    intent.putExtra("deviceType", "11");
                                } else if (name.contains("209")) {
                                    intent.putExtra("deviceType", "12");
                                } else if (name.contains("207")) {
                                    intent.putExtra("deviceType", "10");
                                }
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                            }
                        });
                    }
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                    // If a matching device was seen, the connect callbacks handle the dialog and
                    // preview, so this returns early. Only a scan with no match resets the screen
                    // here.
                    for (BleDevice device : scanResultList) {
                        if (device.getBroadcastMac().equals(scanMac)) {
                            return;
                        }
                    }
                    hideDialog();
                    restartPreviewAfterDelay(1000);
                }
            });

        }
    }
    public void showDialog(String msg) {
        // Each call creates a new dialog and overwrites the field, so hideDialog can dismiss only
        // the most recent one.
        alertDialog = new LoadingDialog(this, msg);
        alertDialog.show();
    }

    public void hideDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
