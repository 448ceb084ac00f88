// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: what a bound channel is used for.
package com.vise.baseble.b;

public enum d {
    /** The channel's characteristic is written by c.b.a(byte[]). */
    PROPERTY_WRITE,
    /** The channel's characteristic sends notifications (or indications), enabled by c.b.a(boolean). */
    PROPERTY_NOTIFY
}
