// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: the entry point (singleton) that scans,
// connects and disconnects, and its configuration.
package com.vise.baseble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private static final Config CONFIG = new Config();

    private Context context;
    private final Map<String, com.vise.baseble.c.b> connections = new LinkedHashMap<String, com.vise.baseble.c.b>();

    public static a_2 a() {
        return INSTANCE;
    }

    public static Config b() {
        return CONFIG;
    }

    /** Init with the app's context; closes (silently) connections left from an earlier init. */
    public void a(Context context) {
        d();
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** Starts a scan; it ends by itself after the scan timeout. */
    public void a(com.vise.baseble.a.a.b scanCallback) {
        if (scanCallback != null) {
            scanCallback.start(scanner(), CONFIG.scanTimeout);
        }
    }

    /** Stops a scan (nothing is reported). */
    public void b(com.vise.baseble.a.a.b scanCallback) {
        if (scanCallback != null) {
            scanCallback.stop();
        }
    }

    public void a(com.vise.baseble.e.a_2 device, final com.vise.baseble.a.b connectCallback) {
        if (connectCallback == null) {
            return;
        }
        if (device == null || device.getDevice() == null || context == null) {
            new Handler(Looper.getMainLooper()).post(() -> connectCallback.a(new com.vise.baseble.d.a("no device, or not initialised")));
            return;
        }
        final com.vise.baseble.c.b existing = connections.remove(device.a());
        if (existing != null && existing.c() == com.vise.baseble.b.c.CONNECT_SUCCESS) {
            connections.put(device.a(), existing);
            new Handler(Looper.getMainLooper()).post(() -> connectCallback.a(existing));
            return;
        }
        if (existing != null) {
            existing.close();
        }
        com.vise.baseble.c.b connection = new com.vise.baseble.c.b(device, connectCallback, CONFIG.connectTimeout);
        connections.put(device.a(), connection);
        connection.connect(context);
    }

    /** Disconnects every connection; each one made or in progress reports a(true). */
    public void c() {
        List<com.vise.baseble.c.b> all = new ArrayList<com.vise.baseble.c.b>(connections.values());
        connections.clear();
        for (com.vise.baseble.c.b connection : all) {
            connection.disconnect();
        }
    }

    /** Closes every connection without reporting anything. */
    public void d() {
        List<com.vise.baseble.c.b> all = new ArrayList<com.vise.baseble.c.b>(connections.values());
        connections.clear();
        for (com.vise.baseble.c.b connection : all) {
            connection.close();
        }
    }

    /** The device's connection while it is in progress or made, else null. */
    public com.vise.baseble.c.b a(com.vise.baseble.e.a_2 device) {
        if (device == null) {
            return null;
        }
        com.vise.baseble.c.b connection = connections.get(device.a());
        if (connection == null) {
            return null;
        }
        com.vise.baseble.b.c state = connection.c();
        if (state != com.vise.baseble.b.c.CONNECT_SUCCESS && state != com.vise.baseble.b.c.CONNECT_PROCESS) {
            connections.remove(device.a());
            return null;
        }
        return connection;
    }

    private BluetoothLeScanner scanner() {
        if (context == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        try {
            return adapter.getBluetoothLeScanner();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Chained settings. Applied: c scan timeout, b connect timeout (ms). Accepted and not applied:
     * a operation timeout, d/e connect retries and interval, g/h operation retries and interval,
     * f most devices connected at once.
     */
    public static class Config {
        private int scanTimeout = 10000;
        private int connectTimeout = 10000;

        public Config c(int millis) {
            scanTimeout = millis;
            return this;
        }

        public Config b(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Config a(int millis) {
            return this;
        }

        public Config d(int count) {
            return this;
        }

        public Config e(int millis) {
            return this;
        }

        public Config g(int count) {
            return this;
        }

        public Config h(int millis) {
            return this;
        }

        public Config f(int count) {
            return this;
        }
    }
}
