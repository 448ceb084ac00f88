/*
 * Scan callback filter that passes a scanned BLE device on only when its name starts with the
 * configured prefix and bytes 13 and 14 of its raw scan record equal 0x88 and 0xA0; every other
 * device yields null.
 */
package com.valdalix.gtbluetooth.ble;

import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.model.BluetoothLeDevice;

public class DeviceFilter extends ScanCallback {

    private String prefix;

    public DeviceFilter(IScanCallback scanCallback) {
        super(scanCallback);
    }

    public DeviceFilter setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    @Override
    public BluetoothLeDevice onFilter(BluetoothLeDevice bleDevice) {
        // Requiring more than 15 bytes keeps indexes 13 and 14 in range.
        if (bleDevice == null || bleDevice.getName() == null || bleDevice.getScanRecord() == null || bleDevice.getScanRecord().length <= 15) {
            return null;
        }
        if(!bleDevice.getName().startsWith(prefix) || bleDevice.getScanRecord()[13] != (byte) 0x88 || bleDevice.getScanRecord()[14] != (byte) 0xA0) {
            return null;
        }
        return bleDevice;
    }
}
