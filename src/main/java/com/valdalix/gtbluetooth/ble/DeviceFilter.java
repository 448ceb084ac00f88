package com.valdalix.gtbluetooth.ble;

import com.vise.baseble.a.a.b;
import com.vise.baseble.e.a_2;

/**
 * Keeps only devices whose name starts with the prefix and whose record has 0x88 at index 13 and
 * 0xA0 at index 14.
 */
public class DeviceFilter extends b {

    private String prefix;

    public DeviceFilter(com.vise.baseble.a.a.a bleConfig) {
        super(bleConfig);
    }

    public DeviceFilter setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    @Override
    public a_2 a(a_2 bleDevice) {
        // Requires at least 16 bytes, so indexes 13 and 14 are always in range; shorter or missing
        // data is dropped.
        if (bleDevice == null || bleDevice.e() == null || bleDevice.g() == null || bleDevice.g().length <= 15) {
            return null;
        }
        // setPrefix must be called first, because startsWith throws on a null prefix.
        if(!bleDevice.e().startsWith(prefix) || bleDevice.g()[13] != (byte) 0x88 || bleDevice.g()[14] != (byte) 0xA0) {
            return null;
        }
        return bleDevice;
    }
}
