/*
 * Stand-in for the Bluetooth (BLE) card reader, a device that can't be had here. Under Robolectric it advertises
 * through the shadow BluetoothLeScanner, takes the GATT connection through the shadow BluetoothGatt, and answers
 * the reader commands written to it (42 {address} {command} ...) with notification frames, from its own thread,
 * passing card commands on to the TransitCard on it.
 */
package devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;
import static com.galnelin.sdk.cardCos.support.ByteUtils.hexToBytes;
import static com.galnelin.sdk.cardCos.support.ByteUtils.bytesToHex;
import static com.galnelin.sdk.cardCos.support.ByteUtils.concatBytes;

public class BleCardReader {

    private static final UUID SERVICE = UUID.fromString("00000a60-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("00000a67-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("00000a66-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    private final ExecutorService device = Executors.newSingleThreadExecutor();
    private volatile TransitCard card;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private volatile boolean notifying;
    private final AtomicInteger pending = new AtomicInteger();
    /** A card command arriving in B8 frames: its length and the bytes so far. */
    private int apduLength;
    private final ByteArrayOutputStream apdu = new ByteArrayOutputStream();

    /** A reader named e.g. "BSIT-210" at a MAC address; it advertises at once (Bluetooth is switched on). */
    public BleCardReader(String name, String address) {
        this.address = address;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(address);
        shadowOf(bluetoothDevice).setName(name);
        shadowOf(bluetoothDevice).setGattConnectionInterceptor(this::connected);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(bluetoothDevice, null, -50, 0));
    }

    /** The text of the QR code on the reader: its MAC without colons. */
    public String qrText() {
        return address.replace(":", "");
    }

    /** True once the app has switched the reader's notifications on. */
    public boolean notifying() {
        return notifying;
    }

    /** True when every command written to the reader has been answered. */
    public boolean idle() {
        return pending.get() == 0;
    }

    public void put(TransitCard card) {
        this.card = card;
    }

    /** A central connected: the reader offers its service and, a moment later, reports the link up. */
    private void connected(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        this.gatt = gatt;
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        device.execute(() -> {
            pause();
            shadow.notifyConnection(address);
        });
    }

    /** The app's side of the link as the reader sees it: writes reach the reader, the rest passes through. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = characteristic.getValue().clone();
            app.onCharacteristicWrite(gatt, characteristic, status);
            pending.incrementAndGet();
            device.execute(() -> {
                command(frame);
                pending.decrementAndGet();
            });
        }
    }

    /** One command frame: 42, the address byte, the command byte, its body. */
    private void command(byte[] frame) {
        int command = frame[2] & 0xff;
        TransitCard card = this.card;
        if (command == 0xB6) {
            reply(frame, card == null ? "0000000000" : card.uid + "08");
        } else if (command == 0xBD) {
            reply(frame, "9000");
        } else if (card == null) {
            reply(frame, "6a82");
        } else if (command == 0xB3) {
            reply(frame, card.transceive("805C000204"));
        } else if (command == 0xB7) {
            card.transceive("00A40000023F01");
            reply(frame, card.transceive("00B095001E"));
        } else if (command == 0xB4) {
            String body = bytesToHex(Arrays.copyOfRange(frame, 5, 15));
            card.transceive("00A40000023F01");
            reply(frame, card.transceive("00B095001E") + card.transceive("805000020B01" + body)
                    + card.transceive("00B0850701"));
        } else if (command == 0xB5) {
            reply(frame, card.transceive("805200000B" + bytesToHex(Arrays.copyOfRange(frame, 5, 16))));
        } else if (command == 0xBB) {
            reply(frame, card.serial());
        } else if (command == 0xB8) {
            if (frame[3] == 1) {
                apduLength = frame[4] & 0xff;
                apdu.reset();
                apdu.write(frame, 5, frame.length - 5);
            } else {
                apdu.write(frame, 4, frame.length - 4);
            }
            if (apdu.size() >= apduLength) {
                reply(frame, card.transceive(bytesToHex(apdu.toByteArray())));
            }
        }
    }

    /**
     * Sends the answer as notification frames: one frame of a 3-byte header and the data, or, when longer (or
     * when its first byte could pass for a frame number), frames numbered from 1, the first also giving the length.
     */
    private void reply(byte[] command, String answer) {
        byte[] data = hexToBytes(answer);
        byte[] header = Arrays.copyOf(command, 3);
        pause();
        if (data.length <= 16 && data[0] != 1) {
            send(concatBytes(header, data));
            return;
        }
        for (int offset = 0, number = 1; offset < data.length; number++) {
            int size = Math.min(data.length - offset, number == 1 ? 15 : 16);
            byte[] prefix = number == 1 ? concatBytes(header, new byte[]{1, (byte) data.length}) : concatBytes(header, new byte[]{(byte) number});
            send(concatBytes(prefix, Arrays.copyOfRange(data, offset, offset + size)));
            offset += size;
        }
    }

    private void send(byte[] frame) {
        if (notifying) {
            notify.setValue(frame);
            app.onCharacteristicChanged(gatt, notify, frame);
        }
    }

    /** The reader's reaction time. */
    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
