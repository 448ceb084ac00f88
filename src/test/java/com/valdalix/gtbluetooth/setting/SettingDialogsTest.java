/*
 * Checks that each edit dialog on the settings tab either turns user input into the right command
 * written to a connected FakeChecker or rejects it. connected opens MainActivity, switches to the
 * settings tab and waits for the connected label. open, type and confirm then drive one dialog,
 * and rename and info return the last written bytes so they can be compared with the BleCommand
 * builders. The photo test also follows the permission request and feeds gallery and camera
 * results back into the activity, then checks the image saved on the battery row.
 */
package com.valdalix.gtbluetooth.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.valdalix.gtbluetooth.AppHarness;
import com.valdalix.gtbluetooth.FakeChecker;
import com.valdalix.gtbluetooth.MainActivity;
import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.util.BitmapUtil;
import com.valdalix.gtbluetooth.util.BleCommand;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingDialogsTest extends AppHarness {
    private MainActivity main;
    private FakeChecker checker;

    private void connected() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rb2 switches to the settings tab, which find expects to be attached under the tag
        // SettingFragment.
        main.findViewById(R.id.rb2).performClick();
        checker = connectChecker();
        // Every test waits for the connected label before opening dialogs that write to the
        // checker.
        waitFor(() -> "Connected".equals(((TextView) find(R.id.tv_connect_state)).getText().toString()));
    }

    private View find(int id) {
        return main.getSupportFragmentManager().findFragmentByTag("SettingFragment").getView().findViewById(id);
    }

    private Dialog open(int icon) {
        find(icon).performClick();
        idle();
        // Returns the most recently shown dialog, so each call must follow its own click.
        return ShadowDialog.getLatestDialog();
    }

    private void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private void confirm(View button) {
        button.performClick();
        idle();
    }

    private byte[] rename(int icon, String name) {
        Dialog dialog = open(icon);
        type(dialog, R.id.et, name);
        confirm(dialog.findViewById(R.id.btn_confirm));
        // When the input is rejected nothing new is written and this returns the previous command,
        // so callers count writes to tell the two cases apart.
        return checker.lastWritten();
    }

    private byte[] info(String capacity, String charge, String discharge) {
        Dialog dialog = open(R.id.iv_change_battery_info);
        ((Spinner) dialog.findViewById(R.id.spinner_type)).setSelection(2);
        ((Spinner) dialog.findViewById(R.id.spinner_num)).setSelection(4);
        type(dialog, R.id.et_battery_capacity, capacity);
        type(dialog, R.id.et_battery_chargeC, charge);
        type(dialog, R.id.et_battery_dischargeC, discharge);
        confirm(dialog.findViewById(R.id.btn_confirm));
        return checker.lastWritten();
    }

    @Test
    public void renameAndBrandOfThreeOrMoreCharactersReachTheDevice() throws Exception {
        connected();
        int sent = checker.written.size();
        rename(R.id.iv_change_battery_name, "Ab");
        // A two-letter name writes nothing and shows the length toast instead.
        assertEquals(sent, checker.written.size());
        assertEquals("长度不能少于3", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(BleCommand.buildNameCommand("Pack B"), rename(R.id.iv_change_battery_name, "Pack B"));
        assertArrayEquals(BleCommand.buildBrandCommand("Bolt"), rename(R.id.iv_change_battery_brand, "Bolt"));
        rename(R.id.iv_change_battery_brand, "Bo");
        // Of the four attempts, only the two names of three or more characters were written.
        assertEquals(sent + 2, checker.written.size());
    }

    @Test
    public void firstUseDateChosenOnThePickerReachesTheDevice() throws Exception {
        connected();
        View picker = open(R.id.iv_change_firstUseTime).getWindow().getDecorView();
        ((WheelView) picker.findViewWithTag("year")).setCurrentItem(0);
        ((WheelView) picker.findViewWithTag("month")).setCurrentItem(2);
        ((WheelView) picker.findViewWithTag("day")).setCurrentItem(14);
        confirm(picker.findViewWithTag("submit"));
        int year = Calendar.getInstance().get(Calendar.YEAR) - 5;
        byte[] expected = BleCommand.buildFirstUseTimeCommand(year, 3, 15, 0, 0, 0);
        // Only header, type, year, month and day are compared; the time-of-day bytes are left out.
        assertArrayEquals(Arrays.copyOf(expected, 6), Arrays.copyOf(checker.lastWritten(), 6));
    }

    @Test
    public void batteryInfoReachesTheDeviceAndANonNumberSendsNothing() throws Exception {
        connected();
        // Decimal inputs are sent in tenths: charge 2.5 becomes 25 and discharge 40 becomes 400,
        // while capacity 3000 goes through unchanged.
        assertArrayEquals(BleCommand.buildBatteryInfoCommand(3, 6, 3000, 25, 400), info("3000", "2.5", "40"));
        int sent = checker.written.size();
        // An unparsable charge aborts the whole command and shows a toast.
        info("3000", "x", "40");
        assertEquals("Input error", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, checker.written.size());
    }

    @Test
    public void batteryInfoIsClampedToItsLimits() throws Exception {
        connected();
        // Out-of-range values are clamped: capacity 99 goes up to 100, charge 0.01 goes up to 1
        // (0.1 in tenths), and discharge 150 comes down to 1000 (100 in tenths).
        assertArrayEquals(BleCommand.buildBatteryInfoCommand(3, 6, 100, 1, 1000), info("99", "0.01", "150"));
        // The other ends: capacity 50001 becomes 50000, charge 100.5 becomes 1000, and discharge 0
        // becomes 1.
        assertArrayEquals(BleCommand.buildBatteryInfoCommand(3, 6, 50000, 1000, 1), info("50001", "100.5", "0"));
        // Values lying exactly on the limits pass through unchanged.
        assertArrayEquals(BleCommand.buildBatteryInfoCommand(3, 6, 100, 1, 1000), info("100", "0.1", "100"));
    }

    private String storedPath() {
        // Reads the column with raw SQL so a cached entity cannot hide the write; returns null
        // when the table has no row.
        try (Cursor c = dao().getDatabase().rawQuery("SELECT IV_PATH FROM BLE_SHOW_DEVICE", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private String photo(int source, Intent result) throws Exception {
        String before = storedPath();
        open(R.id.iv).findViewById(source).performClick();
        // Hands RESULT_OK with the given intent back for whichever activity the source button
        // started.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, result);
        // Waits for a path different from the previous one, since a second photo replaces the
        // first.
        waitFor(() -> storedPath() != null && !storedPath().equals(before));
        Bitmap saved = BitmapUtil.loadBitmap(storedPath());
        // Either source must end as a 350 by 350 bitmap at the stored path.
        assertEquals("350x350", saved.getWidth() + "x" + saved.getHeight());
        idleFor(1000); // the next photo's file name is timestamped
        return storedPath();
    }

    /**
     * NATIVE graphics mode makes PNG compression and bitmap decoding real, so the saved size can
     * be checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoFromGalleryOrCameraIsSaved350SquareOnTheBatteryOnceAllowed() throws Exception {
        connected();
        find(R.id.iv).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Denying both permissions shows the denied toast; the grant that follows lets the later
        // photo picks go ahead.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        // storedPath reads the battery row, so the test waits for the connection to create it.
        waitFor(() -> dao().getBleShowDeviceDao().count() == 1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 800 by 500 gallery image and a 160 by 120 camera bitmap both end up 350 square,
        // covering a downscale and an upscale.
        Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        String gallery = photo(R.id.choosePhoto, new Intent().setData(uri));
        Bitmap shot = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // The camera photo is stored under a new path rather than over the gallery file.
        assertNotEquals(gallery, photo(R.id.takePhoto, new Intent().putExtra("data", shot)));
    }
}
