// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: the scan callback handed to
// BluetoothLeScanner.startScan. Subclasses override onFilter(device) to filter.
package com.vise.baseble.callback.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

import java.util.List;

public class ScanCallback extends android.bluetooth.le.ScanCallback {
    private final IScanCallback listener;
    private final BluetoothLeDeviceStore store = new BluetoothLeDeviceStore();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner scanner;
    private boolean scanning;

    private final Runnable timeoutTask = this::timedOut;

    public ScanCallback(IScanCallback listener) {
        this.listener = listener;
    }

    /** Returns the device to keep, or null to drop it. Keeps every device by default. */
    public BluetoothLeDevice onFilter(BluetoothLeDevice device) {
        return device;
    }

    /** Used by ViseBle: starts scanning on the scanner (null: Bluetooth is off). */
    public void start(BluetoothLeScanner leScanner, int timeoutMillis) {
        stop();
        store.clear();
        if (leScanner == null) {
            postFinished();
            return;
        }
        scanner = leScanner;
        scanning = true;
        if (timeoutMillis > 0) {
            handler.postDelayed(timeoutTask, timeoutMillis);
        }
        try {
            leScanner.startScan(this);
        } catch (RuntimeException e) {
            handler.removeCallbacks(timeoutTask);
            scanning = false;
            postFinished();
        }
    }

    /** Used by ViseBle: stops the scan without reporting anything. */
    public void stop() {
        if (scanning) {
            handler.removeCallbacks(timeoutTask);
            stopScanner();
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        found(result);
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        if (results != null) {
            for (ScanResult result : results) {
                found(result);
            }
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        if (scanning) {
            handler.removeCallbacks(timeoutTask);
            scanning = false;
            postFinished();
        }
    }

    private void found(ScanResult result) {
        if (!scanning || result == null || result.getDevice() == null) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        ScanRecord record = result.getScanRecord();
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            // no BLUETOOTH_CONNECT permission: fall back to the advertised name
        }
        if (name == null && record != null) {
            name = record.getDeviceName();
        }
        BluetoothLeDevice seen = new BluetoothLeDevice(device, name, result.getRssi(),
                record == null ? null : record.getBytes());
        final BluetoothLeDevice kept = onFilter(seen);
        if (kept == null) {
            return;
        }
        store.addDevice(kept);
        if (listener != null) {
            handler.post(() -> listener.onDeviceFound(kept));
        }
    }

    private void timedOut() {
        if (scanning) {
            stopScanner();
            if (listener != null) {
                listener.onScanTimeout();
            }
        }
    }

    private void stopScanner() {
        scanning = false;
        try {
            scanner.stopScan(this);
        } catch (RuntimeException e) {
            // adapter turned off meanwhile: nothing left to stop
        }
    }

    private void postFinished() {
        if (listener != null) {
            handler.post(() -> listener.onScanFinish(store));
        }
    }
}
