// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: a device seen by a scan.
package com.vise.baseble.e;

import android.bluetooth.BluetoothDevice;

public class a_2 {
    private final BluetoothDevice device;
    private final String name;
    private final int rssi;
    private final byte[] scanRecord;

    public a_2(BluetoothDevice device, String name, int rssi, byte[] scanRecord) {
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
    public String a() {
        return device == null ? null : device.getAddress();
    }

    /** Name, from the device or else from the advertised record; may be null. */
    public String e() {
        return name;
    }

    public int f() {
        return rssi;
    }

    /** Raw advertised bytes (ScanRecord.getBytes()), or null. */
    public byte[] g() {
        return scanRecord;
    }
}
