/*
 * Tests the two lists on MainActivity's home screen against rows written straight into greenDAO.
 * The device list shows stored BleShowDevices with the newest update time first, gains the device
 * the service stores once a connected checker answers, and opens DetailActivity for a tapped row.
 * The history list shows BatteryRecords, reloads them on refresh with a Refreshed toast after a
 * delay, and deletes a record from the database through the popup of a long press.
 */
package com.valdalix.gtbluetooth.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdalix.gtbluetooth.AppHarness;
import com.valdalix.gtbluetooth.MainActivity;
import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.model.BatteryRecord;
import com.valdalix.gtbluetooth.model.BleShowDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeListsTest extends AppHarness {
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    private ListView list(int id) {
        // Each call builds a new MainActivity, so it is called once per test, after the rows that
        // should load at start have been inserted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return (ListView) activity.findViewById(id);
    }

    private static String names(ListView list) {
        idle();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row's battery name is read through the adapter and joined with semicolons, so
            // order and contents compare as one string.
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_battery_name)).getText()).append(';');
        }
        return names.toString();
    }

    private static Date day(int day) {
        // Day n lies n × 86,400,000 ms after a fixed base, so a larger day means a later update
        // time.
        return new Date(1700000000000L + day * 86400000L);
    }

    private void record(String name, int day) {
        BatteryRecord record = new BatteryRecord();
        // The given name goes into the MAC field, which is why the delete check below queries by
        // MAC with it.
        record.setMac(name);
        record.setBatteryName("Acme");
        record.setType(1);
        record.setBatteryCapacity(12);
        record.setBatteryNum(135);
        record.setFirstTime(day(0));
        record.setUpdateTime(day(day));
        dao().getBleRecordDeviceDao().insert(record);
    }

    @Test
    public void deviceListShowsStoredNewestFirstAddsFinishedTestAndOpensDetail() throws Exception {
        for (int day = 1; day <= 2; day++) {
            BleShowDevice device = new BleShowDevice();
            device.setMac("AA:BB:CC:DD:EE:0" + day);
            device.setBatteryName("Old " + day);
            device.setUpdateTime(day(day));
            dao().getBleShowDeviceDao().insert(device);
        }
        final ListView lv = list(R.id.lv);
        waitFor(() -> lv.getCount() == 2);
        // Old 2 has the later update time, so it comes first.
        assertEquals("Old 2;Old 1;", names(lv));
        connectChecker();
        waitFor(() -> lv.getCount() == 3);
        // Pack A, stored from the answer, is the newest and goes on top.
        assertEquals("Pack A;Old 2;Old 1;", names(lv));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("00:11:22:33:44:55", ((BleShowDevice) intent.getParcelableExtra("BleShowDevice")).getMac());
    }

    @Test
    public void historyShowsRecordsRefreshesAndDeletesOnLongPress() throws Exception {
        record("Pack A", 1);
        record("Pack B", 2);
        final ListView listView = list(R.id.listview);
        waitFor(() -> listView.getCount() == 2);
        assertEquals("Pack B;Pack A;", names(listView));
        // Pack C is inserted after the list has loaded, so it appears only once a refresh reloads
        // the list.
        record("Pack C", 3);
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_ly);
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // stand-in for the pull gesture: SwipeRefreshLayout 25.3.1 has no public way to fire its listener
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        // onRefresh runs with refreshing already on, as after a pull. The list updates first, and
        // only after a further two seconds of idling does the toast appear and refreshing end.
        refresh.onRefresh();
        waitFor(() -> listView.getCount() == 3);
        assertNull(ShadowToast.getLatestToast());
        idleFor(2000);
        assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        assertEquals("Pack C;Pack B;Pack A;", names(listView));
        // The second row is Pack B. Its long press opens a popup whose delete button removes that
        // record from the database and the list, then dismisses the popup.
        listView.getChildAt(1).performLongClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_delete).performClick();
        waitFor(() -> listView.getCount() == 2);
        assertEquals("Pack C;Pack A;", names(listView));
        assertEquals(2, dao().getBleRecordDeviceDao().count());
        assertEquals(0, dao().getBleRecordDeviceDao().queryRaw("WHERE MAC = ?", "Pack B").size());
        assertFalse(popup.isShowing());

        record("Pack D", 4);
        // This refresh is still pending when the activity is destroyed, and the idle afterwards
        // lets its delayed work run after the destroy without failing the test.
        refresh.onRefresh();
        waitFor(() -> listView.getCount() == 3);
        controller.destroy();
        idleFor(2000);
    }
}
