// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: a GATT channel (a characteristic of a
// service, and what it is used for), built by the nested Builder.
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class BluetoothGattChannel {
    private final BluetoothGatt gatt;
    private final com.vise.baseble.common.PropertyType propertyType;
    private final UUID serviceUuid;
    private final UUID characteristicUuid;

    private BluetoothGattChannel(Builder builder) {
        gatt = builder.gatt;
        propertyType = builder.propertyType;
        serviceUuid = builder.serviceUuid;
        characteristicUuid = builder.characteristicUuid;
    }

    /** The channel's key: its service and characteristic. */
    public String getGattInfoKey() {
        return key(serviceUuid, characteristicUuid);
    }

    static String key(UUID service, UUID characteristic) {
        return service + "|" + characteristic;
    }

    com.vise.baseble.common.PropertyType propertyType() {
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

    public static class Builder {
        private BluetoothGatt gatt;
        private com.vise.baseble.common.PropertyType propertyType;
        private UUID serviceUuid;
        private UUID characteristicUuid;

        public Builder setBluetoothGatt(BluetoothGatt gatt) {
            this.gatt = gatt;
            return this;
        }

        public Builder setPropertyType(com.vise.baseble.common.PropertyType propertyType) {
            this.propertyType = propertyType;
            return this;
        }

        public Builder setServiceUUID(UUID serviceUuid) {
            this.serviceUuid = serviceUuid;
            return this;
        }

        public Builder setCharacteristicUUID(UUID characteristicUuid) {
            this.characteristicUuid = characteristicUuid;
            return this;
        }

        public BluetoothGattChannel builder() {
            return new BluetoothGattChannel(this);
        }
    }
}
