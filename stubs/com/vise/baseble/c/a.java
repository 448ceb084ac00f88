// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: a GATT channel (a characteristic of a
// service, and what it is used for), built by the nested a_2.
package com.vise.baseble.c;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class a {
    private final BluetoothGatt gatt;
    private final com.vise.baseble.b.d propertyType;
    private final UUID serviceUuid;
    private final UUID characteristicUuid;

    private a(a_2 builder) {
        gatt = builder.gatt;
        propertyType = builder.propertyType;
        serviceUuid = builder.serviceUuid;
        characteristicUuid = builder.characteristicUuid;
    }

    /** The channel's key: its service and characteristic. */
    public String c() {
        return key(serviceUuid, characteristicUuid);
    }

    static String key(UUID service, UUID characteristic) {
        return service + "|" + characteristic;
    }

    com.vise.baseble.b.d propertyType() {
        return propertyType;
    }

    /** The discovered characteristic, looked up on the channel's gatt (else the given one). */
    BluetoothGattCharacteristic characteristic(BluetoothGatt fallback) {
        BluetoothGatt g = gatt != null ? gatt : fallback;
        if (g == null || serviceUuid == null || characteristicUuid == null) {
            return null;
        }
        BluetoothGattService service = g.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(characteristicUuid);
    }

    public static class a_2 {
        private BluetoothGatt gatt;
        private com.vise.baseble.b.d propertyType;
        private UUID serviceUuid;
        private UUID characteristicUuid;

        public a_2 a(BluetoothGatt gatt) {
            this.gatt = gatt;
            return this;
        }

        public a_2 a(com.vise.baseble.b.d propertyType) {
            this.propertyType = propertyType;
            return this;
        }

        public a_2 b(UUID serviceUuid) {
            this.serviceUuid = serviceUuid;
            return this;
        }

        public a_2 a(UUID characteristicUuid) {
            this.characteristicUuid = characteristicUuid;
            return this;
        }

        public com.vise.baseble.c.a a() {
            return new com.vise.baseble.c.a(this);
        }
    }
}
