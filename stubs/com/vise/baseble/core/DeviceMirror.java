// Stand-in written for this project: replaces the BLE library com.vise.baseble, which no registry
// serves, over Android's own Bluetooth LE API. This file: one GATT connection ("mirror" of the
// connected device): connectGatt, service discovery, connect timeout, writes, notifications.
// Every listener call is posted to the main looper.
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.common.ConnectState;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceMirror {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothLeDevice device;
    private final IConnectCallback connectListener;
    private final int connectTimeoutMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, IBleCallback> keyListeners = new HashMap<String, IBleCallback>();
    private BluetoothGatt gatt;
    private volatile ConnectState state = ConnectState.CONNECT_PROCESS;
    private boolean finished;     // the connection ended: gatt events are ignored from now on
    private boolean discovering;
    private boolean gattClosed;
    private BluetoothGattChannel writeChannel;
    private BluetoothGattChannel notifyChannel;
    private IBleCallback writeListener;
    private IBleCallback notifyListener;

    private final Runnable timeoutTask = () -> fail(ConnectState.CONNECT_TIMEOUT, "connect timeout");

    // Runs on a binder thread on a device (synchronously under Robolectric): hands over to main.
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(() -> connectionChanged(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(() -> servicesDiscovered(status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, final int status) {
            final byte[] value = copy(ch.getValue());
            handler.post(() -> report(writeListener, writeChannel, status, value, "write failed, status " + status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            if (!CLIENT_CONFIG.equals(descriptor.getUuid())) {
                return;
            }
            final byte[] value = copy(descriptor.getValue());
            handler.post(() -> report(notifyListener, notifyChannel, status, value, "enabling notifications failed, status " + status));
        }

        // Before Android 13 only this form is called; from 13 on the system calls the one below,
        // which (overridden) does not call this one: each notification is delivered once.
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            changed(ch, copy(ch.getValue()));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            changed(ch, copy(value));
        }
    };

    /** Used by ViseBle. */
    public DeviceMirror(BluetoothLeDevice device, IConnectCallback connectListener, int connectTimeoutMillis) {
        this.device = device;
        this.connectListener = connectListener;
        this.connectTimeoutMillis = connectTimeoutMillis;
    }

    public BluetoothLeDevice getBluetoothLeDevice() {
        return device;
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    public ConnectState getConnectState() {
        return state;
    }

    /** Binds the channel to the listener by its property type (write or notify). */
    public void bindChannel(IBleCallback listener, BluetoothGattChannel channel) {
        if (channel == null) {
            return;
        }
        if (channel.propertyType() == PropertyType.PROPERTY_WRITE) {
            writeChannel = channel;
            writeListener = listener;
        } else if (channel.propertyType() == PropertyType.PROPERTY_NOTIFY) {
            notifyChannel = channel;
            notifyListener = listener;
        }
    }

    /** Listens to the notifications of the channel with that key (null listener: stop). */
    public void setNotifyListener(String key, IBleCallback listener) {
        if (listener == null) {
            keyListeners.remove(key);
        } else {
            keyListeners.put(key, listener);
        }
    }

    /** Turns notifications (or indications) on for the bound notify channel. */
    public void registerNotify(boolean isIndication) {
        if (notifyChannel == null) {
            return;
        }
        BluetoothGattCharacteristic ch = notifyChannel.characteristic(gatt);
        if (gatt == null || ch == null) {
            postFailure(notifyListener, "notify characteristic not found");
            return;
        }
        if (!gatt.setCharacteristicNotification(ch, true)) {
            postFailure(notifyListener, "setCharacteristicNotification refused");
            return;
        }
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            return;
        }
        byte[] value = isIndication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        boolean ok;
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                ok = gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
            } else {
                descriptor.setValue(value);
                ok = gatt.writeDescriptor(descriptor);
            }
        } catch (RuntimeException e) {
            ok = false;
        }
        if (!ok) {
            postFailure(notifyListener, "client configuration descriptor write refused");
        }
    }

    /** Writes the bytes to the bound write channel's characteristic. */
    public void writeData(byte[] data) {
        if (writeChannel == null || data == null) {
            return;
        }
        BluetoothGattCharacteristic ch = writeChannel.characteristic(gatt);
        if (gatt == null || ch == null || state != ConnectState.CONNECT_SUCCESS) {
            postFailure(writeListener, "not connected or write characteristic not found");
            return;
        }
        boolean ok;
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                ok = gatt.writeCharacteristic(ch, data, ch.getWriteType()) == BluetoothStatusCodes.SUCCESS;
            } else {
                ch.setValue(data);
                ok = gatt.writeCharacteristic(ch);
            }
        } catch (RuntimeException e) {
            ok = false;
        }
        if (!ok) {
            postFailure(writeListener, "write refused");
        }
    }

    /** Used by ViseBle: opens the GATT link and arms the connect timeout. */
    public void connect(Context context) {
        if (connectTimeoutMillis > 0) {
            handler.postDelayed(timeoutTask, connectTimeoutMillis);
        }
        BluetoothGatt g = null;
        try {
            g = device.getDevice().connectGatt(context, false, gattCallback);
        } catch (RuntimeException e) {
            // e.g. SecurityException without BLUETOOTH_CONNECT
        }
        if (gatt == null) {
            gatt = g;
        }
        if (g == null) {
            fail(ConnectState.CONNECT_FAILURE, "connectGatt failed");
        }
    }

    /** Used by ViseBle: the app disconnects; reports onDisconnect(true) unless already ended. */
    public void disconnect() {
        if (finished) {
            return;
        }
        end(ConnectState.CONNECT_DISCONNECT);
        handler.post(() -> connectListener.onDisconnect(true));
    }

    /** Used by ViseBle: closes the link without reporting anything. */
    public void close() {
        if (!finished) {
            end(ConnectState.CONNECT_DISCONNECT);
        }
        closeGatt();
    }

    private void connectionChanged(BluetoothGatt g, int status, int newState) {
        if (finished) {
            return;
        }
        if (gatt == null) {
            gatt = g;
        }
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            if (state == ConnectState.CONNECT_PROCESS && !discovering) {
                discovering = true;
                if (!gatt.discoverServices()) {
                    fail(ConnectState.CONNECT_FAILURE, "service discovery did not start");
                }
            }
        } else if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (state == ConnectState.CONNECT_SUCCESS) {
                end(ConnectState.CONNECT_DISCONNECT);
                connectListener.onDisconnect(false);
            } else {
                fail(ConnectState.CONNECT_FAILURE, "connection failed, status " + status);
            }
        }
    }

    private void servicesDiscovered(int status) {
        if (finished || state != ConnectState.CONNECT_PROCESS) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail(ConnectState.CONNECT_FAILURE, "service discovery failed, status " + status);
            return;
        }
        handler.removeCallbacks(timeoutTask);
        state = ConnectState.CONNECT_SUCCESS;
        connectListener.onConnectSuccess(this);
    }

    private void changed(BluetoothGattCharacteristic ch, byte[] value) {
        String key = ch.getService() == null ? null : BluetoothGattChannel.key(ch.getService().getUuid(), ch.getUuid());
        String suffix = "|" + ch.getUuid();
        handler.post(() -> dispatch(key, suffix, value));
    }

    // The listener of the characteristic's key (or, for a characteristic without its service, of
    // the first key with its uuid) gets the bytes.
    private void dispatch(String key, String suffix, byte[] value) {
        if (finished) {
            return;
        }
        for (Map.Entry<String, IBleCallback> entry : keyListeners.entrySet()) {
            String k = entry.getKey();
            if (key != null ? key.equals(k) : k.endsWith(suffix)) {
                BluetoothGattChannel channel = notifyChannel != null && k.equals(notifyChannel.getGattInfoKey()) ? notifyChannel : null;
                entry.getValue().onSuccess(value, channel, device);
                return;
            }
        }
    }

    private void report(IBleCallback listener, BluetoothGattChannel channel, int status, byte[] value, String error) {
        if (finished || listener == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            listener.onSuccess(value, channel, device);
        } else {
            listener.onFailure(new BleException(error));
        }
    }

    private void fail(ConnectState failedState, String message) {
        if (finished) {
            return;
        }
        end(failedState);
        final BleException exception = new BleException(message);
        handler.post(() -> connectListener.onConnectFailure(exception));
    }

    private void end(ConnectState endState) {
        finished = true;
        state = endState;
        handler.removeCallbacks(timeoutTask);
        closeGatt();
    }

    private void closeGatt() {
        if (gatt == null || gattClosed) {
            return;
        }
        gattClosed = true;
        try {
            gatt.disconnect();
            gatt.close();
        } catch (RuntimeException e) {
            // already gone
        }
    }

    private void postFailure(final IBleCallback listener, String message) {
        if (listener == null) {
            return;
        }
        final BleException exception = new BleException(message);
        handler.post(() -> listener.onFailure(exception));
    }

    private static byte[] copy(byte[] value) {
        return value == null ? new byte[0] : value.clone();
    }
}
