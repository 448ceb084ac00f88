/*
 * Base class for Robolectric tests that boots the app the way its host does. Before each test it
 * drops EventBus's cached default instance, turns Bluetooth on, grants coarse location, takes the
 * service start MyApplication queued and creates BleService from that intent. Tests drive the
 * service by posting CommandEvents on the fresh bus and pump the main looper with idle, idleFor or
 * waitFor so posted work runs. connectChecker chains these steps with FakeChecker to reach a
 * connected device that has answered. stopApp destroys the service and clears ViseBle's shared
 * instance.
 */
package com.valdalix.gtbluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.valdalix.gtbluetooth.event.CommandEvent;
import com.valdalix.gtbluetooth.greendao.DaoSession;
import com.valdalix.gtbluetooth.other.MyApplication;
import com.valdalix.gtbluetooth.service.BleService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: MyApplication (created by Robolectric) has asked for
 * BleService, which is created here; each test gets a fresh EventBus and Bluetooth on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected MyApplication app;
    protected ServiceController<BleService> service;
    /** The service start MyApplication asked for. */
    protected Intent started;

    @Before
    public void startApp() throws Exception {
        // Clearing the private static defaultInstance makes EventBus.getDefault() build a new bus,
        // so subscribers registered by an earlier test's service or activities get nothing posted
        // in this one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Both are set before the service is created below, so anything BleService reads when it
        // is created already sees Bluetooth on and the permission granted.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // This is the one service start MyApplication issued when Robolectric created it; the
        // service is built from this same intent, so it sees whatever the app put in it.
        started = shadowOf(app).getNextStartedService();
        // Only onCreate runs here; onStartCommand is never called, so in tests the service is
        // created but not started.
        service = Robolectric.buildService(BleService.class, started).create();
    }

    @After
    public void stopApp() {
        // The service is destroyed first and then ViseBle's shared instance is cleared, so this
        // test's connections and callbacks do not reach the next test.
        service.destroy();
        com.vise.baseble.ViseBle.getInstance().clear();
    }

    protected DaoSession dao() {
        return app.getDaoSession();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (greenDAO works on its own thread). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of an idle plus a 10 ms sleep, about five seconds, give background
        // threads time to finish. The final assertTrue checks once more, so a late success still
        // passes and anything else fails with "timed out".
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    protected static void post(int type) {
        EventBus.getDefault().post(new CommandEvent(type));
    }

    protected static void post(int type, String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        EventBus.getDefault().post(new CommandEvent(data, type));
    }

    /** Connects the service to a checker that answers 0xbb, and lets its answer be parsed. */
    protected FakeChecker connectChecker() throws Exception {
        FakeChecker checker = new FakeChecker("00:11:22:33:44:55", "GTP-01");
        // Command type 2 with key BleOptionDevice asks the service to connect to this device,
        // which carries the checker's marked scan record and RSSI -42.
        post(2, "BleOptionDevice", new com.vise.baseble.model.BluetoothLeDevice(checker.device, "GTP-01", -42, checker.scanResult(true).getScanRecord().getBytes()));
        // accept picks up the service's latest connectGatt, so it must follow the post. The 200 ms
        // idle then lets discovery, notification setup, the 0xbb write and the checker's answer
        // packets be handled.
        checker.accept();
        idleFor(200);
        return checker;
    }
}
