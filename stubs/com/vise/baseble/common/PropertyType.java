// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: what a bound channel is used for.
package com.vise.baseble.common;

public enum PropertyType {
    /** The channel's characteristic is written by DeviceMirror.writeData(byte[]). */
    PROPERTY_WRITE,
    /** The channel's characteristic sends notifications (or indications), enabled by DeviceMirror.registerNotify(boolean). */
    PROPERTY_NOTIFY
}
