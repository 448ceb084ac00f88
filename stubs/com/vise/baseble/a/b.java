// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: the listener of a connection.
package com.vise.baseble.a;

public interface b {
    /** Connected and services discovered. */
    void a(com.vise.baseble.c.b mirror);

    /** The connection could not be made (failure or connect timeout). */
    void a(com.vise.baseble.d.a exception);

    /** A made connection ended: isActive is true when the app itself disconnected. */
    void a(boolean isActive);
}
