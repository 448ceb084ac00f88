// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: the state of a GATT connection.
package com.vise.baseble.common;

public enum ConnectState {
    /** connectGatt was called; waiting for the link and the service discovery. */
    CONNECT_PROCESS,
    /** Linked and services discovered: the mirror can write and listen. */
    CONNECT_SUCCESS,
    /** The link or the service discovery failed. */
    CONNECT_FAILURE,
    /** No success came within the connect timeout. */
    CONNECT_TIMEOUT,
    /** Disconnected, by the app or by the device. */
    CONNECT_DISCONNECT
}
