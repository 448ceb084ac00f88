package com.valdalix.gtbluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.valdalix.gtbluetooth.util.BleCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the battery checker through Robolectric's Bluetooth shadows: advertises as a GTP device,
 * serves the 0xffe0/0xffe1 characteristic, answers the app's 0xbb request with the packets
 * BleService parses (built in BleCommand's frame) and records every write of the app.
 */
public class FakeChecker {
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805F9B34FB");
    static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805F9B34FB");
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, which the app writes
     * to enable notifications.
     */
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    public final List<byte[]> written = new ArrayList<>();
    /** A silent checker never answers the 0xbb request. */
    public boolean silent;
    /** Packets sent after the answer, e.g. the new-battery packet 0x05. */
    public final List<byte[]> extra = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;

    public FakeChecker(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
    }

    /** A scan result; with the marker, the record holds 0x88, 0xA0 at indexes 13 and 14. */
    public ScanResult scanResult(boolean marker) {
        // Bytes 0..2 are a flags structure. Length 16 with type 0xff makes a manufacturer-specific
        // structure over indexes 4..19, so the marker at 13 and 14 falls inside it.
        byte[] record = {2, 1, 6, 16, (byte) 0xff, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        if (marker) {
            record[13] = (byte) 0x88;
            record[14] = (byte) 0xA0;
        }
        // RSSI -42 is the "-42" the scan list shows.
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -42, 0);
    }

    /** Delivers this checker's advertisement to every running scan. */
    public void advertise(boolean marker) {
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(marker));
        }
    }

    /** Accepts the app's pending connectGatt: serves the characteristic and reports connected. */
    public void accept() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The last gatt is the one from the latest connectGatt. Earlier failed attempts leave
        // older gatts in the list, as when ScanActivityTest taps twice.
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        // The app's callback is wrapped so every write can be recorded and answered. All other
        // callbacks pass straight through to the app.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                // The copy keeps the recorded bytes apart from the characteristic's value array.
                byte[] bytes = c.getValue().clone();
                written.add(bytes);
                // Only a one-byte 0xbb write is answered. The answer is sent synchronously, after
                // the app has seen its own write callback.
                if (bytes.length == 1 && bytes[0] == (byte) 0xbb && !silent) {
                    for (byte[] packet : answer()) {
                        send(packet);
                    }
                    // Extra packets come after the "test finished" packet 0x0f.
                    for (byte[] packet : extra) {
                        send(packet);
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                app.onCharacteristicChanged(g, c, value);
            }
        });
        // The connection is reported last, so the service and the wrapper are in place when the
        // app starts discovery.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** The checker drops the link. */
    public void drop() {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Sends one notify packet to the app. */
    public void send(byte[] packet) {
        // Valid only after accept(); before it, gatt is null. The packet goes through the wrapper
        // installed in accept().
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, packet);
    }

    public byte[] lastWritten() {
        // Null until the app has written anything.
        return written.isEmpty() ? null : written.get(written.size() - 1);
    }

    /** A frame of the given type whose payload bytes start at index 2. */
    public static byte[] packet(int type, int... payload) {
        // Unset payload bytes stay 0. More payload values than FRAME_LENGTH - 2 run past the
        // frame. Each value keeps only its low 8 bits.
        byte[] frame = new byte[BleCommand.FRAME_LENGTH];
        frame[0] = BleCommand.HEADER;
        frame[1] = (byte) type;
        for (int i = 0; i < payload.length; i++) {
            frame[2 + i] = (byte) payload[i];
        }
        return frame;
    }

    /** Little-endian 4-byte ints laid from index 2. */
    public static byte[] ints(int type, int... values) {
        int[] payload = new int[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            for (int b = 0; b < 4; b++) {
                // For example, 3700 = 0x0E74 becomes 0x74, 0x0E, 0x00, 0x00. The byte cast in
                // packet drops the higher bits.
                payload[i * 4 + b] = values[i] >> (8 * b);
            }
        }
        return packet(type, payload);
    }

    /** Little-endian 2-byte values laid from index 2. */
    public static byte[] shorts(int type, int... values) {
        int[] payload = new int[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            payload[i * 2] = values[i];
            // For example, 300 = 0x012C becomes 0x2C, 0x01.
            payload[i * 2 + 1] = values[i] >> 8;
        }
        return packet(type, payload);
    }

    /**
     * The answer to 0xbb: battery "Pack A" of brand "Acme", LIPO, 4 cells, 2200 mAh, 30.0 C / 25.0 C,
     * cells 3.70..3.75 V, total 14.80 V, use time 135, 12 cycles, first used 2024-03-15 10:20:30,
     * then "test finished".
     */
    public List<byte[]> answer() {
        List<byte[]> packets = new ArrayList<>();
        packets.add(BleCommand.buildNameCommand("Pack A"));
        // Type 1 shows as "LIPO". 300 and 250 are the 30.0 C and 25.0 C above, in tenths of a
        // degree.
        packets.add(BleCommand.buildBatteryInfoCommand(1, 4, 2200, 300, 250));
        // The six cell voltages are in millivolts, three per packet over 0x11 and 0x12; 3700 shows
        // as 3.70.
        packets.add(ints(0x11, 3700, 3710, 3720));
        packets.add(ints(0x12, 3730, 3740, 3750));
        packets.add(ints(0x13, 14800));
        // The 135 here shows as "2 h 15 min" in the detail screen, since 135 = 2 × 60 + 15.
        packets.add(ints(0x14, 1000, 900, 135));
        packets.add(shorts(0x15, 1, 2, 3, 4, 5, 6));
        packets.add(shorts(0x16, 6, 5, 4, 3, 2, 1));
        packets.add(ints(0x17, 12, 2, 3));
        packets.add(BleCommand.buildFirstUseTimeCommand(2024, 3, 15, 10, 20, 30));
        packets.add(BleCommand.buildBrandCommand("Acme"));
        // 0x0f has no payload and must come last: it means "test finished".
        packets.add(packet(0x0f));
        return packets;
    }
}
