/*
 * Covers the settings tab itself: the battery details shown while connected, the manage popup,
 * clearing data and cached photos, and the feedback and version rows. open launches MainActivity,
 * switches to the tab and keeps its controller, so a test can destroy the activity and check that
 * delayed work no longer shows a toast. connected waits for the connected label, and screen, text
 * and click find and drive views inside the fragment by its tag.
 */
package com.valdalix.gtbluetooth.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdalix.gtbluetooth.AppHarness;
import com.valdalix.gtbluetooth.FakeChecker;
import com.valdalix.gtbluetooth.MainActivity;
import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.ble.ScanActivity;
import com.valdalix.gtbluetooth.model.BatteryRecord;
import com.valdalix.gtbluetooth.model.BatteryStats;
import com.valdalix.gtbluetooth.model.BleShowDevice;
import com.valdalix.gtbluetooth.util.BitmapUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingFragmentTest extends AppHarness {
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    private View screen() {
        return main.getSupportFragmentManager().findFragmentByTag("SettingFragment").getView();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen().findViewById(id).performClick();
        // Idles after each click so posted UI work has run before the next check.
        idle();
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.rb2).performClick();
        idle();
    }

    private FakeChecker connected() throws Exception {
        FakeChecker checker = connectChecker();
        waitFor(() -> "Connected".equals(text(R.id.tv_connect_state)));
        return checker;
    }

    private void popup(int item) {
        click(R.id.btn_manage);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        idle();
    }

    private boolean gattClosed(FakeChecker checker) {
        List<android.bluetooth.BluetoothGatt> gatts = shadowOf(checker.device).getBluetoothGatts();
        // The last gatt in the list belongs to the latest connection.
        return shadowOf(gatts.get(gatts.size() - 1)).isClosed();
    }

    @Test
    public void savedBatteryShowsItsInfoUntilDisconnectedAndFailureToasts() throws Exception {
        open();
        FakeChecker checker = connected();
        // The saved battery's name, brand, type, cell count, capacity and first-use date are
        // joined with | and compared in one assertion.
        assertEquals("Pack A|Acme|LIPO|4|2200|2024-03-15", text(R.id.tv_battery_name) + "|" + text(R.id.tv_battery_brand) + "|"
                + text(R.id.tv_battery_type) + "|" + text(R.id.tv_battery_num) + "|" + text(R.id.tv_battery_capacity) + "|"
                + text(R.id.tv_first_use_time));
        // Dropping the link resets the label to Disconnected and blanks the shown name, type and
        // first-use date.
        checker.drop();
        idle();
        assertEquals("Disconnected", text(R.id.tv_connect_state));
        assertEquals("", text(R.id.tv_battery_name) + text(R.id.tv_battery_type) + text(R.id.tv_first_use_time));
        post(2, "BleOptionDevice", new com.vise.baseble.model.BluetoothLeDevice(checker.device, "GTP-01", -42, null));
        // A new connect request the checker never accepts ends, within ten idle seconds, in the
        // connection error toast.
        idleFor(10_000);
        assertEquals("Connection error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void managePopupDisconnectsOrDisconnectsAndOpensScan() throws Exception {
        open();
        FakeChecker checker = connected();
        popup(R.id.pop_disconnected);
        // Disconnect closes the gatt and starts no other activity.
        assertTrue(gattClosed(checker));
        assertEquals("Disconnected", text(R.id.tv_connect_state));
        assertNull(shadowOf(main).getNextStartedActivity());
        checker = connected();
        popup(R.id.pop_scan);
        // The scan item also closes the gatt, and then opens ScanActivity.
        assertTrue(gattClosed(checker));
        assertEquals("Disconnected", text(R.id.tv_connect_state));
        assertEquals(ScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearDataEmptiesAllTablesThenToasts() throws Exception {
        open();
        BleShowDevice battery = new BleShowDevice();
        battery.setMac("AA:BB:CC:DD:EE:FF");
        dao().getBleShowDeviceDao().insert(battery);
        dao().getBleRecordDeviceDao().insert(new BatteryRecord());
        dao().getBleSaveDataDao().insert(new BatteryStats());
        click(R.id.btn_clearData);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dao().getBleShowDeviceDao().count() + dao().getBleRecordDeviceDao().count() + dao().getBleSaveDataDao().count() == 0);
        // The Deleted toast comes after a delay: there is none right after the rows are gone, and
        // one appears two seconds later.
        assertNull(ShadowToast.getTextOfLatestToast());
        idleFor(2000);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        dao().getBleSaveDataDao().insert(new BatteryStats());
        click(R.id.btn_clearData);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dao().getBleSaveDataDao().count() == 0);
        // Destroying the activity before that delay ends means no toast is shown.
        controller.destroy();
        idleFor(2000);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearImagesDeletesOnlyPhotosNoBatteryUses() throws Exception {
        open();
        File dir = new File(app.getExternalCacheDir(), "photos");
        dir.mkdirs();
        File used = new File(dir, "used.jpg");
        File unused = new File(dir, "unused.jpg");
        assertTrue(used.createNewFile() && unused.createNewFile());
        // getCacheFiles lists both files in the photos cache folder.
        assertEquals(2, BitmapUtil.getCacheFiles(app).size());
        BleShowDevice battery = new BleShowDevice();
        battery.setMac("AA:BB:CC:DD:EE:FF");
        // Only used.jpg is referenced by a battery row.
        battery.setIvPath(used.getAbsolutePath());
        dao().getBleShowDeviceDao().insert(battery);
        click(R.id.btn_clearImage);
        waitFor(() -> !unused.exists());
        // The photo still referenced by a battery survives the clear.
        assertTrue(used.exists());
        controller.destroy();
        idleFor(2000);
    }

    @Test
    public void feedbackChooserCarriesMailAndVersionIsShown() {
        open();
        assertEquals("1.0", text(R.id.tv_edition));
        click(R.id.tv_email);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent, whose recipient, subject and body are then checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Comments and feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("We would be glad to hear your suggestions.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
