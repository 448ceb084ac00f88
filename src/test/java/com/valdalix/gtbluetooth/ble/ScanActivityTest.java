/*
 * Drives ScanActivity with FakeChecker advertisements. scan declares BLE support, builds the
 * activity so it starts scanning, and delivers one marked GTP-01 advertisement. The tests check
 * that the list keeps only marked GTP devices and that the menu swaps between stop and scan. They
 * also cover the toast when BLE is missing, a tap that connects, writes 0xbb and finishes, and the
 * toasts after a connect that times out or a checker that never answers.
 */
package com.valdalix.gtbluetooth.ble;

import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdalix.gtbluetooth.AppHarness;
import com.valdalix.gtbluetooth.FakeChecker;
import com.valdalix.gtbluetooth.R;
import com.vise.baseble.model.BluetoothLeDeviceStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanActivityTest extends AppHarness {
    private final FakeChecker checker = new FakeChecker("00:11:22:33:44:55", "GTP-01");

    private ScanActivity scan() {
        // BLE support has to be declared before setup because the activity checks it on creation,
        // as withoutBleTheScanRefuses shows by turning it off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        idle();
        // advertise reaches only the callbacks of scans already running, so it has to follow the
        // idle that lets the activity start its scan.
        checker.advertise(true);
        idle();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void tap(ScanActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idleFor(100);
    }

    @Test
    public void scanListsOnlyMarkedGtpDevicesAndMenuFollowsTheScan() {
        ScanActivity activity = scan();
        // GTP-02 lacks the marker bytes and ABC-03 lacks the prefix, so the list keeps a count of
        // one.
        new FakeChecker("00:11:22:33:44:66", "GTP-02").advertise(false);
        new FakeChecker("00:11:22:33:44:77", "ABC-03").advertise(true);
        idle();
        ListView list = (ListView) activity.findViewById(R.id.lv);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("GTP-01", text(row, R.id.txt_name));
        assertEquals("00:11:22:33:44:55", text(row, R.id.txt_mac));
        assertEquals("-42", text(row, R.id.txt_rssi));
        Menu menu = ((Toolbar) activity.findViewById(R.id.bar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_stop).isVisible());
        assertFalse(menu.findItem(R.id.menu_scan).isVisible());
        // Ten seconds of idling end the scan, after which the menu offers scan again instead of
        // stop.
        idleFor(10000);
        assertFalse(menu.findItem(R.id.menu_stop).isVisible());
        assertTrue(menu.findItem(R.id.menu_scan).isVisible());
    }

    @Test
    public void withoutBleTheScanRefuses() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        Robolectric.buildActivity(ScanActivity.class).setup();
        assertEquals(app.getString(R.string.DonotsupportBle), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapConnectsRequestsDataAndCloses() {
        ScanActivity activity = scan();
        ListView list = (ListView) activity.findViewById(R.id.lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // An empty BluetoothLeDeviceStore posted on the bus empties the list, which the zero count
        // below confirms.
        EventBus.getDefault().post(new BluetoothLeDeviceStore());
        idleFor(100);
        assertEquals(0, list.getAdapter().getCount());
        // The connection completes only once the checker accepts, and the first thing the app then
        // writes is the single byte 0xbb.
        checker.accept();
        idleFor(200);
        assertEquals(app.getString(R.string.ConnectedSuccessfully), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertArrayEquals(new byte[]{(byte) 0xbb}, checker.written.get(0));
    }

    @Test
    public void failedConnectAndSilentCheckerGiveTheirToasts() {
        ScanActivity activity = scan();
        tap(activity);
        // Without accept, ten seconds of idling let the connect attempt time out; the failure
        // toast appears and the activity stays open.
        idleFor(10000);
        assertEquals(app.getString(R.string.ConnectionFailed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A silent checker accepts but never answers 0xbb. At 2900 ms the gatt is still open, and
        // by 3200 ms the app has shown its toast and closed it, so the app gives up somewhere
        // between the two.
        checker.silent = true;
        tap(activity);
        checker.accept();
        idleFor(2900);
        List<BluetoothGatt> gatts = shadowOf(checker.device).getBluetoothGatts();
        assertFalse(shadowOf(gatts.get(gatts.size() - 1)).isClosed());
        idleFor(300);
        assertEquals(app.getString(R.string.Communication_failed_Disconnected), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(gatts.get(gatts.size() - 1)).isClosed());
    }
}
