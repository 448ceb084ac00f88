// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: scanned devices, one per address.
package com.vise.baseble.e;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class b_2 {
    private final Map<String, a_2> devices = new LinkedHashMap<String, a_2>();

    public synchronized void a() {
        devices.clear();
    }

    /** Adds the device, or replaces the entry with the same address (keeping its place). */
    public synchronized void a(a_2 device) {
        if (device != null && device.a() != null) {
            devices.put(device.a(), device);
        }
    }

    /** A copy of the devices, in the order they were first seen. */
    public synchronized List<a_2> c() {
        return new ArrayList<a_2>(devices.values());
    }
}
