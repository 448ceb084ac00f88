// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: the listener of a scan.
package com.vise.baseble.a.a;

public interface a {
    /** A scanned device the scan callback kept. */
    void a(com.vise.baseble.e.a_2 device);

    /** The scan ended without a timeout (it could not start, or the system failed it). */
    void a(com.vise.baseble.e.b_2 store);

    /** The scan timeout passed and the scan was stopped. */
    void a();
}
