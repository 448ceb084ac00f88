// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: scanned devices, one per address.
package com.vise.baseble.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BluetoothLeDeviceStore {
    private final Map<String, BluetoothLeDevice> devices = new LinkedHashMap<String, BluetoothLeDevice>();

    public synchronized void clear() {
        devices.clear();
    }

    /** Adds the device, or replaces the entry with the same address (keeping its place). */
    public synchronized void addDevice(BluetoothLeDevice device) {
        if (device != null && device.getAddress() != null) {
            devices.put(device.getAddress(), device);
        }
    }

    /** A copy of the devices, in the order they were first seen. */
    public synchronized List<BluetoothLeDevice> getDeviceList() {
        return new ArrayList<BluetoothLeDevice>(devices.values());
    }
}
