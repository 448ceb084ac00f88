/*
 * Exercises the Bluetooth service end to end with a FakeChecker from the harness: the connection,
 * the packets the checker sends, and the bytes the service writes back. The tests cover storing
 * and updating the battery row keyed by MAC, and the new-battery question answered through a
 * dialog activity. They also cover teardown of a scan and a pending link, and the reminder
 * notification driven by the last connect time in preferences. The last test checks the voltage
 * curve published on EventBus, registering this class so the sticky EntryList lands in curve.
 */
package com.valdalix.gtbluetooth.service;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Intent;
import android.content.SharedPreferences;

import com.github.mikephil.charting.data.Entry;
import com.valdalix.gtbluetooth.AppHarness;
import com.valdalix.gtbluetooth.FakeChecker;
import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.ble.NewBatteryDialogActivity;
import com.valdalix.gtbluetooth.greendao.BleSaveDataDao;
import com.valdalix.gtbluetooth.model.BatteryStats;
import com.valdalix.gtbluetooth.model.BleShowDevice;
import com.valdalix.gtbluetooth.util.BleCommand;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BleServiceTest extends AppHarness {
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Set by onCurve only in the test that registers this object; it stays null in the others.
     */
    private EntryList curve;

    /**
     * Sticky, so a curve posted before registration is still delivered when this object registers.
     */
    @Subscribe(sticky = true)
    public void onCurve(EntryList list) {
        curve = list;
    }

    @Test
    public void finishedTestIsStoredByMacAndUpdatedKeepingIdAndPhoto() throws Exception {
        FakeChecker checker = connectChecker();
        // Right after connecting, the last thing the service has written to the checker is the
        // single byte 0xbb.
        assertArrayEquals(new byte[]{(byte) 0xbb}, checker.lastWritten());
        waitFor(() -> dao().getBleShowDeviceDao().count() == 1);
        BleShowDevice battery = dao().getBleShowDeviceDao().loadAll().get(0);
        assertEquals(MAC, battery.getMac());
        assertEquals("Pack A", battery.getBatteryName());
        assertEquals("Acme", battery.getBatteryBrand());
        assertEquals(4, battery.getBatteryNum());
        assertEquals(2200, battery.getBatteryCapacity());
        assertEquals(30.0f, battery.getChargeCurrent(), 0.001f);
        assertEquals(135, battery.getTotalUseTime());
        assertEquals(12, battery.getTotalUseCount());
        assertEquals(6, battery.getOverDisCharge6());
        assertEquals("2024-03-15", BleCommand.formatDate(battery.getFirstTime(), false));
        // Five idle seconds with no toast show that a successful save raises no error message.
        idleFor(5000);
        assertNull(ShadowToast.getLatestToast());

        Long id = battery.getDeviceId();
        battery.setIvPath("/photos/a.jpg");
        dao().getBleShowDeviceDao().update(battery);
        post(3);
        connectChecker();
        // Waits for the reconnect to rewrite the row, seen when loadAll stops returning the edited
        // instance; detachAll then empties greenDAO's identity scope so the next load reads fresh
        // rows.
        waitFor(() -> dao().getBleShowDeviceDao().loadAll().get(0) != battery);
        dao().getBleShowDeviceDao().detachAll();
        List<BleShowDevice> rows = dao().getBleShowDeviceDao().loadAll();
        assertEquals(1, rows.size());
        // Same id and same photo path after the reconnect: the row of a known MAC is updated in
        // place, and the photo set by the user survives.
        assertEquals(id, rows.get(0).getDeviceId());
        assertEquals("/photos/a.jpg", rows.get(0).getIvPath());
    }

    @Test
    public void newBatteryPacketAsksAndRepliesNoOrYes() throws Exception {
        FakeChecker checker = connectChecker();
        waitFor(() -> dao().getBleShowDeviceDao().count() == 1);
        // One saved row per MAC, so the end of the test can show that only this MAC's rows are
        // removed.
        dao().getBleSaveDataDao().insert(stats(MAC));
        dao().getBleSaveDataDao().insert(stats("00:11:22:33:44:66"));

        newBatteryDialog(checker).findViewById(R.id.btn_no).performClick();
        idle();
        assertArrayEquals(BleCommand.newBatteryReply(false), checker.lastWritten());

        newBatteryDialog(checker).findViewById(R.id.btn_yes).performClick();
        idle();
        assertArrayEquals(BleCommand.newBatteryReply(true), checker.lastWritten());
        Calendar now = Calendar.getInstance();
        idleFor(1000);
        // Calendar.MONTH is zero-based, hence the +1; the time fields are zeroed because only the
        // first six bytes, header through day, are compared.
        byte[] date = BleCommand.buildFirstUseTimeCommand(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DATE), 0, 0, 0);
        assertArrayEquals(java.util.Arrays.copyOf(date, 6), java.util.Arrays.copyOf(checker.lastWritten(), 6));
        // Answering Yes also adds one battery record and deletes this MAC's saved stats, while the
        // other MAC's row stays.
        waitFor(() -> dao().getBleRecordDeviceDao().count() == 1);
        waitFor(() -> dao().getBleSaveDataDao().queryBuilder().where(BleSaveDataDao.Properties.mac.eq(MAC)).count() == 0);
        assertEquals(1, dao().getBleSaveDataDao().count());
    }

    private NewBatteryDialogActivity newBatteryDialog(FakeChecker checker) {
        // Packet type 0x05 makes the service start the dialog activity; the started intent is
        // replayed into a real activity so its buttons can be clicked.
        checker.send(FakeChecker.packet(0x05));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewBatteryDialogActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NewBatteryDialogActivity.class, started).setup().get();
    }

    private static BatteryStats stats(String mac) {
        BatteryStats stats = new BatteryStats();
        // Only the name is set, and it holds the MAC.
        stats.setName(mac);
        return stats;
    }

    @Test
    public void destroyEndsTheScanAndALinkStillInProgress() {
        FakeChecker checker = new FakeChecker(MAC, "GTP-01");
        post(0);
        post(2, "BleOptionDevice", new com.vise.baseble.model.BluetoothLeDevice(checker.device, "GTP-01", -42, null));
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // One scan callback shows that the scan is running, and the link to the checker is still
        // pending, when destroy is called.
        assertEquals(1, shadowOf(scanner).getScanCallbacks().size());
        service.destroy();
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
        // The checker accepts only after destroy; the gatt opened for that late link must still
        // end up closed.
        checker.accept();
        idleFor(200);
        assertTrue(shadowOf(shadowOf(checker.device).getBluetoothGatts().get(0)).isClosed());
        // a running service again, for the harness to stop
        service = Robolectric.buildService(BleService.class, started).create();
    }

    @Test
    public void reminderAfterThirtyDaysWithoutConnection() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        startServiceLastConnectedDaysAgo(29);
        assertEquals(0, shadowOf(notifications).size());
        startServiceLastConnectedDaysAgo(30);
        // 29 days posts nothing and 30 posts one notification, so the reminder starts at 30 days.
        assertEquals(1, shadowOf(notifications).size());
    }

    private void startServiceLastConnectedDaysAgo(int days) {
        SharedPreferences config = app.getSharedPreferences("config", 0);
        // The long literal keeps days * 86400000 in long range: 30 days is 2,592,000,000 ms, above
        // Integer.MAX_VALUE.
        config.edit().putLong("CONNECTTIME", System.currentTimeMillis() - days * 86400000L).commit();
        // Creating the service is enough for the reminder check, so each call creates and destroys
        // it.
        Robolectric.buildService(BleService.class).create().destroy();
    }

    @Test
    public void voltageCurveKeepsFirstPointsAveragesCloseReadingsAndHalvesAt300() throws Exception {
        EventBus.getDefault().register(this);
        FakeChecker checker = connectChecker();
        for (int millivolts : new int[]{14000, 14001, 14004, 14020}) {
            // Each 0x13 packet carries a reading in millivolts; the curve holds it in volts.
            checker.send(FakeChecker.ints(0x13, millivolts));
        }
        idle();
        // The point at x=2 exists before any reading; 14004 mV shows as 14.0025, the mean of
        // 14.001 and 14.004, while 14020 mV is kept as 14.02.
        assertCurve(new float[]{2, 14.8f, 3, 14.0f, 4, 14.001f, 5, 14.0025f, 6, 14.02f});
        for (int i = 0; i < 295; i++) {
            checker.send(FakeChecker.ints(0x13, 12000));
        }
        idle();
        // Five points plus 295 more readings reach 300, and the curve is thinned to 152 entries.
        assertEquals(152, curve.getEntries().size());
        // Neighbouring points are merged by averaging both coordinates: (4, 14.001) and (5,
        // 14.0025) become (4.5, 14.00175), while the leading points keep their places.
        assertCurve(new float[]{2, 14.8f, 3, 14.0f, 4.5f, 14.00175f, 6, 14.02f, 7, 12.0f, 8.5f, 12.0f});
    }

    private void assertCurve(float[] xy) {
        for (int i = 0; i < xy.length / 2; i++) {
            Entry e = curve.getEntries().get(i);
            assertEquals(xy[2 * i], e.getX(), 1e-4f);
            assertEquals(xy[2 * i + 1], e.getY(), 1e-4f);
        }
    }
}
