// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: the listener of a scan.
package com.vise.baseble.callback.scan;

public interface IScanCallback {
    /** A scanned device the scan callback kept. */
    void onDeviceFound(com.vise.baseble.model.BluetoothLeDevice device);

    /** The scan ended without a timeout (it could not start, or the system failed it). */
    void onScanFinish(com.vise.baseble.model.BluetoothLeDeviceStore store);

    /** The scan timeout passed and the scan was stopped. */
    void onScanTimeout();
}
