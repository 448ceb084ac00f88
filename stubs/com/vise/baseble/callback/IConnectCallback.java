// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: the listener of a connection.
package com.vise.baseble.callback;

public interface IConnectCallback {
    /** Connected and services discovered. */
    void onConnectSuccess(com.vise.baseble.core.DeviceMirror mirror);

    /** The connection could not be made (failure or connect timeout). */
    void onConnectFailure(com.vise.baseble.exception.BleException exception);

    /** A made connection ended: isActive is true when the app itself disconnected. */
    void onDisconnect(boolean isActive);
}
