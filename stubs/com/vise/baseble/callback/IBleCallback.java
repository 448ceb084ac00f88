// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: the listener of a channel's data.
package com.vise.baseble.callback;

public interface IBleCallback {
    /** Data of the channel: a write or descriptor write that succeeded, or a notification. */
    void onSuccess(byte[] data, com.vise.baseble.core.BluetoothGattChannel channel, com.vise.baseble.model.BluetoothLeDevice device);

    /** The operation on the channel failed. */
    void onFailure(com.vise.baseble.exception.BleException exception);
}
