// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: a device seen by a scan.
package com.vise.baseble.model;

import android.bluetooth.BluetoothDevice;

public class BluetoothLeDevice {
    private final BluetoothDevice device;
    private final String name;
    private final int rssi;
    private final byte[] scanRecord;

    public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, byte[] scanRecord) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /** The Android device, used to connect. */
    public BluetoothDevice getDevice() {
        return device;
    }

    /** MAC address. */
    public String getAddress() {
        return device == null ? null : device.getAddress();
    }

    /** Name, from the device or else from the advertised record; may be null. */
    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    /** Raw advertised bytes (ScanRecord.getBytes()), or null. */
    public byte[] getScanRecord() {
        return scanRecord;
    }
}
