/*
 * A singleton keeps the settings and hands each request to one of two helpers: a Scan, which is at
 * once the system scan callback and the timer that ends it, or a Connection per device key, which
 * is the device's GATT callback and serialises its notify and write requests. init must run before
 * connect, since its context is what connectGatt receives. notify and write only work once a
 * Connection has discovered services, and each queued Operation waits for its GATT completion or
 * its time-out before the next one starts. Results and timers all go through one main-thread
 * Handler.
 */
package com.welrator.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.welrator.ble.callback.BleGattCallback;
import com.welrator.ble.callback.BleNotifyCallback;
import com.welrator.ble.callback.BleScanCallback;
import com.welrator.ble.callback.BleWriteCallback;
import com.welrator.ble.data.BleDevice;
import com.welrator.ble.exception.BleException;
import com.welrator.ble.scan.BleScanRuleConfig;
import com.welrator.ble.utils.BleLog;
import com.welrator.ble.utils.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scans for, connects to and talks with BLE devices through android.bluetooth. GATT operations of a device run
 * one at a time in the order they are asked for; every callback is delivered on the main thread.
 */
public class BleManager {

    /**
     * Standard Client Characteristic Configuration descriptor (0x2902); writing
     * ENABLE_NOTIFICATION_VALUE to it makes the peripheral send notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Matches the 20-byte payload that the default 23-byte ATT MTU leaves after the 3-byte header,
     * so write splits larger data.
     */
    private static final int PACKET_SIZE = 20;
    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by BleDevice.getKey(); an entry lives from connect until the link fails or drops, and
     * connection() also requires it to be connected.
     */
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private Context context;
    /**
     * Besides the scan name rule and time-out, this rule supplies the autoConnect flag that every
     * connection attempt uses.
     */
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    /**
     * Zero by default, so a failed attempt is reported at once.
     */
    private int reConnectCount;
    private long reConnectInterval;
    /**
     * Milliseconds allowed for connecting plus service discovery, restarted on each attempt.
     */
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private Scan scan;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /**
     * Keeps the application context, which connectGatt later receives; connect before init passes
     * a null context.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public BleManager enableLog(boolean enable) {
        BleLog.isPrint = enable;
        return this;
    }

    /** A failed connection is tried again up to count times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    /** How long a notify or write waits for the device to acknowledge it. */
    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    /**
     * Ends any running scan first (its caller gets onScanFinished), then reports
     * onScanStarted(false) without scanning when there is no adapter, it is off, or it gives no LE
     * scanner. Otherwise the Scan is posted as its own time-out after getScanTimeOut ms.
     */
    public void scan(final BleScanCallback callback) {
        cancelScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            handler.post(() -> callback.onScanStarted(false));
            return;
        }
        scan = new Scan(scanner, scanRule, callback);
        handler.post(() -> callback.onScanStarted(true));
        handler.postDelayed(scan, scanRule.getScanTimeOut());
        // No ScanFilter is passed, so every advertiser is seen and the name rule is applied in
        // onScanResult.
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scan);
    }

    /** Stops the running scan, if any, which then reports what it found. */
    public void cancelScan() {
        // Read into a local because run sets the field to null.
        Scan running = scan;
        if (running != null) {
            running.run();
        }
    }

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        // A second connect to the same key closes the earlier link first; close marks it as an
        // active disconnect, so it is not retried.
        Connection old = connections.remove(bleDevice.getKey());
        if (old != null) {
            old.close();
        }
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getKey(), connection);
        // onStartConnect is posted before connectGatt is called.
        handler.post(callback::onStartConnect);
        connection.open();
    }

    public boolean isConnected(BleDevice bleDevice) {
        return connection(bleDevice) != null;
    }

    public void disconnect(BleDevice bleDevice) {
        // The entry stays until the disconnected state arrives, and onDisConnected then reports
        // the drop as active. An unknown or unconnected-yet device in no map entry is ignored
        // without a callback.
        Connection connection = bleDevice == null ? null : connections.get(bleDevice.getKey());
        if (connection != null) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    /**
     * Fails through onNotifyFailure when the device is not connected, the characteristic or its
     * configuration descriptor is absent, or setCharacteristicNotification refuses; otherwise the
     * descriptor write joins the queue and onNotifySuccess follows its completion.
     */
    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, final BleNotifyCallback callback) {
        Connection connection = connection(bleDevice);
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(serviceUuid, notifyUuid);
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            handler.post(() -> callback.onNotifyFailure(
                    new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!")));
            return;
        }
        // The listener is registered before the descriptor write so notifications sent right after
        // it are delivered; a later notify on the same characteristic replaces it, and a failed
        // descriptor write removes it.
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        connection.enqueue(new Operation(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, callback));
    }

    /** Writes data in packets of 20 bytes; the callback hears of each packet. */
    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, final BleWriteCallback callback) {
        Connection connection = connection(bleDevice);
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(serviceUuid, writeUuid);
        // Null or empty data is refused the same way as an unknown characteristic.
        if (characteristic == null || data == null || data.length == 0) {
            handler.post(() -> callback.onWriteFailure(
                    new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!")));
            return;
        }
        // Ceiling division: 45 bytes gives (45 + 19) / 20 = 3 packets covering bytes 0-19, 20-39
        // and 40-44, numbered 1 to 3.
        int total = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;
        for (int i = 0; i < total; i++) {
            byte[] packet = Arrays.copyOfRange(data, i * PACKET_SIZE, Math.min(data.length, (i + 1) * PACKET_SIZE));
            // Each packet is its own Operation, so a failed packet is reported and the later ones
            // are still sent.
            connection.enqueue(new Operation(characteristic, packet, i + 1, total, callback));
        }
    }

    /**
     * Returns null for a null device, an unknown key or a link whose services are not yet
     * discovered.
     */
    private Connection connection(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.get(bleDevice.getKey());
        return connection != null && connection.connected ? connection : null;
    }

    /** A running scan: reports matching devices once each, and finishes (run) on time-out or cancel. */
    private class Scan extends ScanCallback implements Runnable {
        private final BluetoothLeScanner scanner;
        private final BleScanRuleConfig rule;
        private final BleScanCallback callback;
        /**
         * Guarded by its own lock because run can be called from the caller's thread through
         * cancelScan while results still arrive.
         */
        private final List<BleDevice> found = new ArrayList<>();

        Scan(BluetoothLeScanner scanner, BleScanRuleConfig rule, BleScanCallback callback) {
            this.scanner = scanner;
            this.rule = rule;
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            if (!rule.accepts(device.getName())) {
                return;
            }
            final BleDevice bleDevice = new BleDevice(device);
            // A device is reported once per scan, matched by key.
            synchronized (found) {
                for (BleDevice known : found) {
                    if (known.getKey().equals(bleDevice.getKey())) {
                        return;
                    }
                }
                found.add(bleDevice);
            }
            BleLog.i("scan found " + device.getName() + " " + device.getAddress());
            handler.post(() -> callback.onScanning(bleDevice));
        }

        @Override
        public void onScanFailed(int errorCode) {
            BleLog.e("scan failed " + errorCode);
            // A failed scan finishes like a time-out, so the caller still gets onScanFinished with
            // whatever was found.
            run();
        }

        @Override
        public void run() {
            // Only the first of time-out, cancel or failure gets past this check; later calls, and
            // a Scan no longer current, return without stopping or reporting again.
            synchronized (BleManager.this) {
                if (scan != this) {
                    return;
                }
                scan = null;
            }
            // Drops the pending time-out when the scan ends early.
            handler.removeCallbacks(this);
            scanner.stopScan(this);
            final List<BleDevice> result;
            synchronized (found) {
                // The callback gets a copy, unaffected by results that arrive after stopScan.
                result = new ArrayList<>(found);
            }
            handler.post(() -> callback.onScanFinished(result));
        }
    }

    /** One GATT operation: a descriptor write that enables notifications, or one packet of a characteristic write. */
    private static final class Operation {
        /**
         * Each constructor leaves the other kind's target and callback null; current and total are
         * the 1-based packet number and count of a write, and 0 for a notify.
         */
        final BluetoothGattDescriptor descriptor;
        final BluetoothGattCharacteristic characteristic;
        final byte[] value;
        final int current, total;
        final BleWriteCallback writeCallback;
        final BleNotifyCallback notifyCallback;

        Operation(BluetoothGattDescriptor descriptor, byte[] value, BleNotifyCallback notifyCallback) {
            this(descriptor, null, value, 0, 0, null, notifyCallback);
        }

        Operation(BluetoothGattCharacteristic characteristic, byte[] value, int current, int total, BleWriteCallback writeCallback) {
            this(null, characteristic, value, current, total, writeCallback, null);
        }

        private Operation(BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, byte[] value,
                          int current, int total, BleWriteCallback writeCallback, BleNotifyCallback notifyCallback) {
            this.descriptor = descriptor;
            this.characteristic = characteristic;
            this.value = value;
            this.current = current;
            this.total = total;
            this.writeCallback = writeCallback;
            this.notifyCallback = notifyCallback;
        }
    }

    /** The link to one device: connection state, notify listeners and the queue of GATT operations. */
    private class Connection extends BluetoothGattCallback {
        private final BleDevice device;
        private final BleGattCallback callback;
        /**
         * Notify listeners per characteristic UUID, looked up when a notification arrives.
         */
        private final Map<UUID, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
        /**
         * Guarded by this Connection's monitor: enqueue, finish, operationTimedOut and failQueue
         * are synchronized and call next and done while holding it.
         */
        private final LinkedList<Operation> queue = new LinkedList<>();
        /**
         * Held as fields so removeCallbacks gets the same Runnable instance that was posted; a
         * fresh method reference would not match.
         */
        private final Runnable connectTimeout = this::connectTimedOut;
        private final Runnable operationTimeout = this::operationTimedOut;
        /**
         * Set by open on the caller's thread and again by the GATT callback.
         */
        private volatile BluetoothGatt gatt;
        /**
         * connected turns true only after service discovery succeeds; activeDisconnect marks a
         * drop the app asked for, which is then neither retried nor failed.
         */
        private volatile boolean connected, activeDisconnect;
        /**
         * The operation in flight, or null; at most one at a time.
         */
        private Operation busy;
        /**
         * Attempts made after the first, compared with reConnectCount.
         */
        private int retries;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void open() {
            // The time-out starts before connectGatt and covers both the link and service
            // discovery.
            handler.postDelayed(connectTimeout, connectOverTime);
            boolean autoConnect = scanRule.isAutoConnect();
            // From API 23 the LE transport is asked for explicitly; earlier versions lack that
            // overload.
            gatt = Build.VERSION.SDK_INT >= 23
                    ? device.getDevice().connectGatt(context, autoConnect, this, BluetoothDevice.TRANSPORT_LE)
                    : device.getDevice().connectGatt(context, autoConnect, this);
        }

        void close() {
            // Marked first so the disconnected state that follows is not taken as a failed
            // attempt. The map entry is left for the caller to remove.
            activeDisconnect = true;
            handler.removeCallbacks(connectTimeout);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            // UUID.fromString throws IllegalArgumentException on a malformed string; a missing
            // service or characteristic gives null.
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BleLog.i("connection state " + newState + " status " + status + " " + device.getKey());
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                this.gatt = gatt;
                // A link counts as connected only after discovery, so nothing is reported yet.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The GATT object is closed on every drop; a retry opens a new one.
                gatt.close();
                // A drop after success reports onDisConnected and fails pending operations; a drop
                // before success is a failed attempt unless the app asked for it, in which case it
                // ends silently.
                if (connected) {
                    connected = false;
                    // The two-argument remove leaves a newer Connection for the same key in place.
                    connections.remove(device.getKey(), this);
                    failQueue(new BleException(BleException.ERROR_CODE_OTHER, "device disconnected"));
                    final boolean active = activeDisconnect;
                    handler.post(() -> callback.onDisConnected(active, device, gatt, status));
                } else if (!activeDisconnect) {
                    retryOrFail(new BleException(BleException.ERROR_CODE_GATT, "connect failed, gatt status " + status));
                }
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // A discovery failure disconnects; since connected is still false, that drop goes
                // through retryOrFail.
                gatt.disconnect();
                return;
            }
            handler.removeCallbacks(connectTimeout);
            connected = true;
            handler.post(() -> callback.onConnectSuccess(device, gatt, status));
        }

        private void retryOrFail(final BleException exception) {
            handler.removeCallbacks(connectTimeout);
            // With reConnectCount 2, the first and second failures retry after reConnectInterval
            // and the third reports onConnectFail: three attempts in all.
            if (retries < reConnectCount) {
                retries++;
                handler.postDelayed(this::open, reConnectInterval);
            } else {
                connections.remove(device.getKey(), this);
                handler.post(() -> callback.onConnectFail(device, exception));
            }
        }

        /**
         * Runs on the main thread through the handler, so the callback is called directly. A
         * time-out is not retried, and close marks the link active so its drop starts no retry
         * either.
         */
        private void connectTimedOut() {
            if (!connected) {
                close();
                connections.remove(device.getKey(), this);
                callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_TIMEOUT, "connect time out"));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final BleNotifyCallback notifyCallback = notifyCallbacks.get(characteristic.getUuid());
            // Copied because the characteristic's value can be overwritten by the next
            // notification before the posted runnable runs.
            final byte[] value = characteristic.getValue().clone();
            if (notifyCallback != null) {
                handler.post(() -> notifyCallback.onCharacteristicChanged(value));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Both completion callbacks end the busy operation; any status other than GATT_SUCCESS
            // fails it.
            finish(status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            finish(status);
        }

        synchronized void enqueue(Operation operation) {
            queue.add(operation);
            next();
        }

        private void next() {
            // android.bluetooth accepts one outstanding GATT request per connection and refuses a
            // new write while one is pending, hence one operation at a time.
            if (busy != null || queue.isEmpty()) {
                return;
            }
            Operation operation = busy = queue.poll();
            // The timer starts before the write so a request that never completes still ends the
            // operation after operateTimeout ms.
            handler.postDelayed(operationTimeout, operateTimeout);
            boolean started;
            if (operation.descriptor != null) {
                operation.descriptor.setValue(operation.value);
                started = gatt.writeDescriptor(operation.descriptor);
            } else {
                operation.characteristic.setValue(operation.value);
                operation.characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                BleLog.d("write " + HexUtil.encodeHexStr(operation.value));
                started = gatt.writeCharacteristic(operation.characteristic);
            }
            // A write refused at once is failed at once, and the queue moves on.
            if (!started && busy == operation) {
                done(new BleException(BleException.ERROR_CODE_GATT, "gatt write fail"));
            }
        }

        private synchronized void finish(int status) {
            // A completion arriving when nothing is busy, such as after a time-out, is ignored.
            if (busy != null) {
                done(status == BluetoothGatt.GATT_SUCCESS ? null
                        : new BleException(BleException.ERROR_CODE_GATT, "gatt write status " + status));
            }
        }

        private synchronized void operationTimedOut() {
            if (busy != null) {
                done(new BleException(BleException.ERROR_CODE_TIMEOUT, "operate time out"));
            }
        }

        /** Reports the busy operation and starts the next one. */
        private void done(BleException exception) {
            // Called with the monitor held, from next, finish or operationTimedOut.
            handler.removeCallbacks(operationTimeout);
            report(busy, exception);
            busy = null;
            next();
        }

        private synchronized void failQueue(BleException exception) {
            handler.removeCallbacks(operationTimeout);
            // The busy operation goes back to the front so it is reported first, then every queued
            // one in order, all with the same exception.
            if (busy != null) {
                queue.addFirst(busy);
                busy = null;
            }
            for (Operation operation : queue) {
                report(operation, exception);
            }
            queue.clear();
        }

        private void report(final Operation operation, final BleException exception) {
            // Write success hands back the packet's own bytes and number; a failed notify also
            // removes its listener so later notifications are not delivered.
            handler.post(() -> {
                if (operation.notifyCallback != null) {
                    if (exception == null) {
                        operation.notifyCallback.onNotifySuccess();
                    } else {
                        notifyCallbacks.values().remove(operation.notifyCallback);
                        operation.notifyCallback.onNotifyFailure(exception);
                    }
                } else if (exception == null) {
                    operation.writeCallback.onWriteSuccess(operation.current, operation.total, operation.value);
                } else {
                    operation.writeCallback.onWriteFailure(exception);
                }
            });
        }
    }
}
