// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: the listener of a channel's data.
package com.vise.baseble.a;

public interface a_2 {
    /** Data of the channel: a write or descriptor write that succeeded, or a notification. */
    void a(byte[] data, com.vise.baseble.c.a channel, com.vise.baseble.e.a_2 device);

    /** The operation on the channel failed. */
    void a(com.vise.baseble.d.a exception);
}
