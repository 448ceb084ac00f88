/*
 * Tests DetailActivity with a device the service stored from FakeChecker's answer. openConnected
 * connects the checker, waits until greenDAO holds one BleShowDevice, marks it connected, and
 * opens the screen with it as the BleShowDevice extra. Packets sent after that update the line
 * chart, the bar chart and the text fields. A different, unconnected device gets neither live data
 * nor a save. Saving writes a BatteryStats row only after both a total and the cell values have
 * arrived.
 */
package com.valdalix.gtbluetooth.home;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.valdalix.gtbluetooth.AppHarness;
import com.valdalix.gtbluetooth.FakeChecker;
import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.model.BatteryStats;
import com.valdalix.gtbluetooth.model.BleShowDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valdalix.gtbluetooth.FakeChecker.ints;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DetailActivityTest extends AppHarness {
    private FakeChecker checker;

    private DetailActivity open(BleShowDevice device) {
        Intent intent = new Intent(app, DetailActivity.class).putExtra("BleShowDevice", device);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private DetailActivity openConnected() throws Exception {
        checker = connectChecker();
        // greenDAO writes the row on its own thread, so the count is polled instead of read once.
        waitFor(() -> dao().getBleShowDeviceDao().count() == 1);
        BleShowDevice stored = dao().getBleShowDeviceDao().loadAll().get(0);
        // The connected flag is set only on this object, which travels as the intent extra; the
        // stored row is left as it was.
        stored.setConnected(true);
        return open(stored);
    }

    private static String text(DetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Collects each entry's y value so that a chart's series can be compared as one list.
     */
    private static List<Float> ys(DataSet<?> set) {
        List<Float> ys = new ArrayList<>();
        for (Entry e : set.getValues()) ys.add(e.getY());
        return ys;
    }

    /**
     * 0x11 and 0x12 each carry three little-endian values, together six cells from 3700 to 3750
     * that the screen shows as 3.70 to 3.75.
     */
    private void sendCells() {
        checker.send(ints(0x11, 3700, 3710, 3720));
        checker.send(ints(0x12, 3730, 3740, 3750));
        idle();
    }

    private static boolean save(DetailActivity a) {
        View item = a.findViewById(R.id.menu_save);
        // Returns false when the menu item has no view, as for the unconnected device; otherwise
        // performClick reports whether a click listener ran.
        return item != null && item.performClick();
    }

    @Test
    public void showsDeviceAndTakesLiveVoltages() throws Exception {
        DetailActivity a = openConnected();
        assertEquals("Pack A", text(a, R.id.tv_battery_name));
        assertEquals("Acme", text(a, R.id.tv_battery_brand));
        assertEquals("LIPO", text(a, R.id.tv_battery_type));
        // The answer's use time of 135 shows as 2 h 15 min, since 135 = 2 × 60 + 15.
        assertEquals("2 h 15 min", text(a, R.id.tv_total_use_time));
        assertEquals("2200mA", text(a, R.id.tv_battery_capacity));
        assertEquals("6", text(a, R.id.tv_over_discharge6));
        for (int id : new int[]{R.id.table_voltage, R.id.table_charge}) {
            TableLayout table = (TableLayout) a.findViewById(id);
            // With the answer's 4 cells, column 4 stays visible while columns 5 and 6 collapse;
            // the 2-cell device in the next test collapses column 3.
            assertFalse(table.isColumnCollapsed(4));
            assertTrue(table.isColumnCollapsed(5) && table.isColumnCollapsed(6));
        }
        checker.send(ints(0x13, 14000));
        checker.send(ints(0x13, 14500));
        idle();
        LineChart line = (LineChart) a.findViewById(R.id.linechart);
        // The first point, 14.8, is the total from the answer's 0x13 packet; the live 14000 and
        // 14500 add 14.0 and 14.5.
        assertEquals(Arrays.asList(14.8f, 14.0f, 14.5f), ys(line.getLineData().getDataSetByIndex(0)));
        assertEquals("14.50V", text(a, R.id.tv_total_voltage));
        // The x-axis formatter reads its value as seconds: 3900 s is 1 h and 5 min.
        assertEquals("1h5min", line.getXAxis().getValueFormatter().getFormattedValue(3900, line.getXAxis()));
        sendCells();
        BarChart bar = (BarChart) a.findViewById(R.id.barchart);
        // Only four cells enter the bar chart, matching the 4-cell battery, while all six text
        // fields below are filled.
        assertEquals(Arrays.asList(3.7f, 3.71f, 3.72f, 3.73f), ys(bar.getBarData().getDataSetByIndex(0)));
        int[] cells = {R.id.tv_voltage1, R.id.tv_voltage2, R.id.tv_voltage3, R.id.tv_voltage4, R.id.tv_voltage5, R.id.tv_voltage6};
        // 3.70 + i / 100 runs from 3.70 to 3.75 and is formatted to two decimals, as the screen
        // shows it.
        for (int i = 0; i < 6; i++) assertEquals(String.format("%.2f", 3.70 + i / 100.0), text(a, cells[i]));
    }

    @Test
    public void disconnectedDeviceShowsUnknownTypeNoLiveDataNoSave() throws Exception {
        // The checker is connected so live packets really flow; the test then shows that none of
        // them reach this other device's screen.
        checker = connectChecker();
        BleShowDevice other = new BleShowDevice();
        other.setDeviceId(7L);
        other.setMac("AA:BB:CC:DD:EE:FF");
        // Type 9 is not a type the screen knows, so it shows UnknownType.
        other.setType(9);
        other.setBatteryNum(2);
        DetailActivity a = open(other);
        assertEquals(app.getString(R.string.UnknownType), text(a, R.id.tv_battery_type));
        assertTrue(((TableLayout) a.findViewById(R.id.table_voltage)).isColumnCollapsed(3));
        checker.send(ints(0x13, 14000));
        sendCells();
        assertNull(((LineChart) a.findViewById(R.id.linechart)).getLineData());
        assertNull(((BarChart) a.findViewById(R.id.barchart)).getBarData());
        assertFalse(save(a));
    }

    @Test
    public void saveStoresTotalAndSixCells() throws Exception {
        DetailActivity a = openConnected();
        checker.send(ints(0x13, 14600));
        sendCells();
        assertTrue(save(a));
        waitFor(() -> dao().getBleSaveDataDao().count() == 1);
        BatteryStats s = dao().getBleSaveDataDao().loadAll().get(0);
        assertEquals("00:11:22:33:44:55", s.getName());
        assertEquals(4, s.getCycleCount());
        // The getters are taken as they are: voltage holds the total, and the six fields after it
        // hold cells one to six in order.
        assertEquals(Arrays.asList(14.6f, 3.7f, 3.71f, 3.72f, 3.73f, 3.74f, 3.75f), Arrays.asList(s.getVoltage(),
                s.getCurrent(), s.getTemperature(), s.getCapacity(), s.getPower(), s.getEnergy(), s.getResistance()));
        // The success toast can follow the background insert, so it is polled as well.
        waitFor(() -> app.getString(R.string.SaveSucceed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void saveWithoutVoltageOrCellValuesRefuses() throws Exception {
        DetailActivity a = openConnected();
        // Values from the answer that arrived before the activity opened do not count. With no
        // live total or cells, the click is handled but the save is refused, and a total alone is
        // refused as well.
        assertTrue(save(a));
        assertEquals(app.getString(R.string.SaveFailed), ShadowToast.getTextOfLatestToast());
        // The toast record is reset so the second check sees a new toast and not the first one
        // again.
        ShadowToast.reset();
        checker.send(ints(0x13, 14600));
        idle();
        assertTrue(save(a));
        assertEquals(app.getString(R.string.SaveFailed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, dao().getBleSaveDataDao().count());
    }
}
