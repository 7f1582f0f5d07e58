/*
 * Wraps the shared BleManager as a lazily created singleton that scans for, connects to and
 * exchanges hex-encoded command frames with one device. connectDevice stores the device that every
 * later call uses, and notifyBle subscribes to the notify characteristic so that replies can be
 * collected. Each write discards any previous reply state, sends the frame and, after the last
 * frame of a command, starts a thread that waits on lock for up to 5000 ms. The notify callback
 * appends each incoming frame's payload to notifyMsg and wakes that waiter once the last frame
 * arrives, so the caller gets the joined reply or a timeout message.
 */
package com.welrator.ble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welrator.ble.callback.BleGattCallback;
import com.welrator.ble.callback.BleNotifyCallback;
import com.welrator.ble.callback.BleScanCallback;
import com.welrator.ble.callback.BleWriteCallback;
import com.welrator.ble.callback.NotifyCallback;
import com.welrator.ble.callback.WriteCallback;
import com.welrator.ble.data.BleDevice;
import com.welrator.ble.exception.BleException;
import com.welrator.ble.scan.BleScanRuleConfig;
import com.welrator.ble.utils.HexUtil;

public class BsitBluetoothManager {

    /**
     * Service and characteristic UUIDs passed to every notify and write call: replies arrive on
     * the notify characteristic and commands go out on the write characteristic.
     */
    private String SERVICE_UUID = "00000a60-0000-1000-8000-00805f9b34fb";
    private String NOTIFY_CHARACTER = "00000a67-0000-1000-8000-00805f9b34fb";
    private String WRITE_CHARACTER = "00000a66-0000-1000-8000-00805f9b34fb";

    /**
     * Monitor shared by the notify callback, which calls notifyAll after the last reply frame, and
     * the waiter thread started in write.
     */
    private Object lock = new Object();
    private Object lockOver = new Object();
    /**
     * Accumulates the hex text of received frame payloads; write empties it whenever receiveLength
     * is nonzero.
     */
    private StringBuilder notifyMsg = new StringBuilder();
    private String notifyMsgFail;
    private BleDevice bleDevice;
    private static BsitBluetoothManager bluetoothManager;
    /**
     * 0 means no length is known yet, -1 means a single short frame, and a positive value is the
     * total length read from byte 4 of frame 1. writeLength applies the same scheme to outgoing
     * frames.
     */
    private int receiveLength, writeLength;

    /**
     * The context is used only by the call that creates the instance; later calls return the
     * existing one.
     */
    public static BsitBluetoothManager getInstance(Context context) {
        if (bluetoothManager == null) {
            bluetoothManager = new BsitBluetoothManager(context);
        }
        return bluetoothManager;

    }

    /**
     * Initializes BleManager and sets the logging, reconnect, connect-timeout and
     * operation-timeout values that every later call inherits.
     */
    private BsitBluetoothManager(Context context) {
        BleManager.getInstance().init(context);
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(60000)
                .setOperateTimeout(5000);
    }

    /**
     * deviceName is comma-separated, so "A,B" filters on {"A","B"}; a null or empty name leaves
     * names null. The scan stops after 10000 ms, and connect is passed on as the auto-connect
     * flag.
     */
    public void scanBLeDevices(String deviceName, boolean connect, BleScanCallback
            bleScanCallback) {
        String[] names = null;
        if (!TextUtils.isEmpty(deviceName)) {
            names = deviceName.split(",");
        }
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, names)   // 只扫描指定广播名的设备
                .setScanTimeOut(10000L)              // 扫描超时时间
                .setAutoConnect(connect)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scan(bleScanCallback);

    }

    /**
     * The scan is cancelled only when the device is not already connected; the stored device is
     * the target of all later notify, write and disconnect calls.
     */
    public void connectDevice(BleDevice bleDevice, BleGattCallback connectCallback) {
        if (!BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().cancelScan();
        }
        this.bleDevice = bleDevice;
        BleManager.getInstance().connect(bleDevice, connectCallback);
    }

    public void disConnectDevice() {
        if (BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().disconnect(bleDevice);
        }
    }

    public boolean isConnected() {
        return BleManager.getInstance().isConnected(bleDevice);
    }

    public void notifyBle(NotifyCallback notifyCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().notify(bleDevice,
                        SERVICE_UUID,
                        NOTIFY_CHARACTER,
                        new BleNotifyCallback() {
                            @Override
                            public void onNotifySuccess() {
                                notifyCallback.success();
                                Log.e("成功", "notify success");
                                // 打开通知操作成功
                            }

                            @Override
                            public void onNotifyFailure(BleException exception) {
                                // 打开通知操作失败
                                notifyCallback.failed(exception.getDescription());
                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data) {
                                Log.e("接收成功", HexUtil.encodeHexStr(data));

                                // Byte 3 is the frame number. Frame 1 carries the total length in
                                // byte 4, and a frame shorter than 20 bytes with no known length
                                // is treated as a complete single-frame reply.
                                if (data.length > 3 && data[3] == 0x01) {
                                    // 第一帧的第5个字节是总长度
                                    receiveLength = data[4] & 0xff;
                                } else if (data.length < 20 && receiveLength == 0) // 单帧短数据
                                    receiveLength = -1;
                                // Payload stripping: single frames drop 3 header bytes (6 hex
                                // chars), frame 1 drops 5 bytes including the length, and later
                                // frames drop 4 bytes.
                                if (data[0] == (byte) 0xd4 || data[0] == (byte) 0xd3) { // d4 或 d3 整帧保留
                                    notifyMsg.append(HexUtil.encodeHexStr(data));
                                } else if (receiveLength == -1) {
                                    notifyMsg.append(HexUtil.encodeHexStr(data).substring(6));
                                } else if (data[3] == 0x01) {
                                    notifyMsg.append(HexUtil.encodeHexStr(data).substring(10));
                                } else {
                                    notifyMsg.append(HexUtil.encodeHexStr(data).substring(8));
                                }
                                // The reply ends when the frame number times 16 exceeds the total.
                                // With a total of 40, frame 2 gives 32 and keeps waiting, while
                                // frame 3 gives 48 and wakes the waiter.
                                if (receiveLength == -1 || data[3] * 16 > receiveLength) {
                                    //收完最后一帧
                                    synchronized (lock) {
                                        lock.notifyAll();
                                    }
                                }
                            }
                        });
            }
        }).start();
    }

    public void findCard(String address, WriteCallback callback) {
        write("42" + address + "B600", callback);
    }

    public void sendBA(String address, String body, WriteCallback callback) {
        write("42" + address + "BA" + body, callback);
    }

    public void sendOthers(String data, WriteCallback callback) {
        write(data, callback);
    }

    public void sendB3(String address, WriteCallback callback) {
        write("42" + address + "B3", callback);
    }

    public void sendB7(String address, String header, String body, WriteCallback callback) {
        write("42" + address + "B7010A" + header + body, callback);
    }

    public void sendB4(String address, String header, String body, WriteCallback callback) {
        write("42" + address + "B4010A" + header + body, callback);
    }

    public void sendB5(String address, String header, String body, WriteCallback callback) {
        write("42" + address + "B5010B" + header + body, callback);
    }

    /**
     * data is a hex string; byteCount is its byte count as two hex digits, so 20 hex chars give
     * "0a".
     */
    public void writeData(String address, String data, WriteCallback callback) {
        // 数据字节数，两位十六进制
        String byteCount = Integer.toHexString(data.length() / 2).length() == 1
                ? "0" + Integer.toHexString(data.length() / 2)
                : Integer.toHexString(data.length() / 2);
        // 第一帧带30个字符，之后每帧32个字符
        int frameCount;
        // Frame 1 holds 30 hex chars and each later frame holds 32. For 100 chars: 70/32 = 2, plus
        // 1, plus 1 for the remainder of 6, giving 4 frames of 30, 32, 32 and 6 chars.
        if (data.length() > 30) {
            frameCount = (data.length() - 30) / 32 + 1 + ((data.length() - 30) % 32 == 0 ? 0 : 1);
        } else {
            frameCount = 1;
        }
        // Frame numbers are written in decimal by %02d. Each frame goes through write, so only the
        // frame that meets the final-frame test in write starts a waiter.
        for (int frame = 1; frame <= frameCount; frame++) {
            if (frame == 1) {
                write("42" + address + "B8" + String.format("%02d", frame) + byteCount
                        + data.substring(0, data.length() >= 30 ? 30 : data.length()), callback);
            } else if (frame == frameCount) {
                write("42" + address + "B8" + String.format("%02d", frame)
                        + data.substring((frame - 2) * 32 + 30, data.length()), callback);
            } else {
                // Frame k covers chars (k-2)*32+30 up to (k-1)*32+30; frame 2 is 30 to 62.
                write("42" + address + "B8" + String.format("%02d", frame)
                        + data.substring((frame - 2) * 32 + 30, (frame - 1) * 32 + 30), callback);
            }
        }
    }

    private void write(String data, WriteCallback callback) {
        if (receiveLength != 0) {
            receiveLength = 0;
            notifyMsg.delete(0, notifyMsg.length());
        }
        // Outgoing frames starting with c3 or c4 count as single frames. A frame with frame number
        // 1 takes its total length from byte 4, a short frame whose command byte is not b8 is
        // single, and any other frame keeps the previous writeLength.
        final byte[] writeData = HexUtil.hexStringToBytes(data);
        if (data.startsWith("c3") || data.startsWith("c4")) {
            writeLength = -1;
        } else if (writeData.length > 4 && writeData[3] == 0x01) {
            writeLength = writeData[4] & 0xff;
        } else if (writeData.length < 20 && writeData[2] != (byte) 0xb8)
            writeLength = -1;
        BleManager.getInstance().write(bleDevice, SERVICE_UUID, WRITE_CHARACTER,
                writeData,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, final int total, final byte[] justWrite) {
                        Log.e("发送成功", data);
                        // A waiter starts only after the last outgoing frame: never for c4, and
                        // otherwise when writeLength is -1 or the frame number times 16 exceeds
                        // it. For 50 bytes split into 4 frames, frame 3 gives 48 (no waiter) and
                        // frame 4 gives 64 (waiter).
                        if (!data.startsWith("c4") && (writeLength == -1 || writeData[3] * 16 > writeLength)) {
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    synchronized (lock) {
                                        try {
                                            // Returns on notifyAll from the notify callback or
                                            // after 5000 ms, whichever comes first; either way
                                            // whatever notifyMsg holds is reported.
                                            lock.wait(5000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (callback != null) {
                                            if (!notifyMsg.toString().isEmpty())
                                                callback.success(notifyMsg.toString());
                                            else {
                                                // Chars 4 to 6 are the third byte of the command,
                                                // for example B6 in "42" + address + "B600" when
                                                // address is one byte.
                                                callback.failed(data.substring(4, 6) + "指令" + "超时");
                                            }
                                        }
                                    }
                                }
                            }.start();
                        }
                    }

                    // A failed write reports the exception text at once and starts no waiter.
                    @Override
                    public void onWriteFailure(BleException exception) {
                        //写入蓝牙设备特征值失败
                        Log.e("写失败", exception.toString());
                        if (callback != null)
                            callback.failed(exception.toString());
                    }
                });
    }

}
