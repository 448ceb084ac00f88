// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: the error handed to failure callbacks.
package com.vise.baseble.exception;

public class BleException extends Exception {
    public BleException(String message) {
        super(message);
    }
}
