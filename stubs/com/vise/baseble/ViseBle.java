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

import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.common.ConnectState;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViseBle {
    private static final ViseBle INSTANCE = new ViseBle();
    private static final Config CONFIG = new Config();

    private Context context;
    private final Map<String, DeviceMirror> connections = new LinkedHashMap<String, DeviceMirror>();

    public static ViseBle getInstance() {
        return INSTANCE;
    }

    public static Config config() {
        return CONFIG;
    }

    /** Init with the app's context; closes (silently) connections left from an earlier init. */
    public void init(Context context) {
        clear();
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** Starts a scan; it ends by itself after the scan timeout. */
    public void startScan(ScanCallback scanCallback) {
        if (scanCallback != null) {
            scanCallback.start(scanner(), CONFIG.scanTimeout);
        }
    }

    /** Stops a scan (nothing is reported). */
    public void stopScan(ScanCallback scanCallback) {
        if (scanCallback != null) {
            scanCallback.stop();
        }
    }

    public void connect(BluetoothLeDevice device, final IConnectCallback connectCallback) {
        if (connectCallback == null) {
            return;
        }
        if (device == null || device.getDevice() == null || context == null) {
            new Handler(Looper.getMainLooper()).post(() -> connectCallback.onConnectFailure(new BleException("no device, or not initialised")));
            return;
        }
        final DeviceMirror existing = connections.remove(device.getAddress());
        if (existing != null && existing.getConnectState() == ConnectState.CONNECT_SUCCESS) {
            connections.put(device.getAddress(), existing);
            new Handler(Looper.getMainLooper()).post(() -> connectCallback.onConnectSuccess(existing));
            return;
        }
        if (existing != null) {
            existing.close();
        }
        DeviceMirror connection = new DeviceMirror(device, connectCallback, CONFIG.connectTimeout);
        connections.put(device.getAddress(), connection);
        connection.connect(context);
    }

    /** Disconnects every connection; each one made or in progress reports onDisconnect(true). */
    public void disconnect() {
        List<DeviceMirror> all = new ArrayList<DeviceMirror>(connections.values());
        connections.clear();
        for (DeviceMirror connection : all) {
            connection.disconnect();
        }
    }

    /** Closes every connection without reporting anything. */
    public void clear() {
        List<DeviceMirror> all = new ArrayList<DeviceMirror>(connections.values());
        connections.clear();
        for (DeviceMirror connection : all) {
            connection.close();
        }
    }

    /** The device's connection while it is in progress or made, else null. */
    public DeviceMirror getDeviceMirror(BluetoothLeDevice device) {
        if (device == null) {
            return null;
        }
        DeviceMirror connection = connections.get(device.getAddress());
        if (connection == null) {
            return null;
        }
        ConnectState state = connection.getConnectState();
        if (state != ConnectState.CONNECT_SUCCESS && state != ConnectState.CONNECT_PROCESS) {
            connections.remove(device.getAddress());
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
     * Chained settings. Applied: scan timeout, connect timeout (ms). Accepted and not applied:
     * operation timeout, connect and operation retries and intervals, most devices connected at once.
     */
    public static class Config {
        private int scanTimeout = 10000;
        private int connectTimeout = 10000;

        public Config setScanTimeout(int millis) {
            scanTimeout = millis;
            return this;
        }

        public Config setConnectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Config setOperateTimeout(int millis) {
            return this;
        }

        public Config setConnectRetryCount(int count) {
            return this;
        }

        public Config setConnectRetryInterval(int millis) {
            return this;
        }

        public Config setOperateRetryCount(int count) {
            return this;
        }

        public Config setOperateRetryInterval(int millis) {
            return this;
        }

        public Config setMaxConnectCount(int count) {
            return this;
        }
    }
}
