/*
 * Drives the voltage record screen under Robolectric against rows written straight into the stats
 * table through the harness DAO. Each test seeds rows with insert, opens the activity for one MAC
 * with open, and waits for the list to load. It then checks either ordering, selection and delete,
 * or the bar chart each row draws. Rows of another MAC are seeded too, so the tests also show that
 * only the opened MAC's rows are listed or deleted.
 */
package com.valdalix.gtbluetooth.home;

import android.content.Intent;
import android.support.v7.widget.ActionMenuView;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.valdalix.gtbluetooth.AppHarness;
import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.model.BatteryStats;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class VoltageRecordActivityTest extends AppHarness {

    /**
     * Stores a row with the given MAC, timestamp and cell count; the six cell voltages are v+1
     * through v+6, so v=10 gives 11 to 16 and each row's bars can be told apart.
     */
    private void insert(String mac, long time, int cells, float v) {
        dao().getBleSaveDataDao().insert(new BatteryStats(null, mac, new Date(time), cells, 14f, v + 1, v + 2, v + 3, v + 4, v + 5, v + 6));
    }

    private VoltageRecordActivity open(String mac) {
        Intent intent = new Intent(app, VoltageRecordActivity.class).putExtra("mac", mac);
        // setup() runs the activity through create, start and resume, so the list load has begun
        // before the test looks at it.
        return Robolectric.buildActivity(VoltageRecordActivity.class, intent).setup().get();
    }

    private static long date(ListView lv, int i) {
        return ((BatteryStats) lv.getItemAtPosition(i)).getDate().getTime();
    }

    @Test
    public void listsSortsAndDeletesRecordsOfOneMac() throws Exception {
        insert("A", 1000, 4, 0);
        insert("A", 2000, 4, 0);
        insert("B", 3000, 4, 0);
        VoltageRecordActivity a = open("A");
        ListView lv = (ListView) a.findViewById(R.id.lv);
        // The list fills asynchronously, so the test waits before reading; by default the newest
        // row comes first.
        waitFor(() -> lv.getCount() == 2);
        assertEquals(2000, date(lv, 0));
        assertEquals(1000, date(lv, 1));
        a.findViewById(R.id.menu_earliest).performClick();
        waitFor(() -> date(lv, 0) == 1000);
        assertEquals(2000, date(lv, 1));
        // After switching to oldest-first, the menu swaps the earliest item for the lastest one.
        assertNull(a.findViewById(R.id.menu_earliest));
        assertNotNull(a.findViewById(R.id.menu_lastest));

        lv.setItemChecked(0, true);
        View selectAll = a.findViewById(R.id.menu_selectAll);
        selectAll.performClick();
        assertEquals(2, lv.getCheckedItemCount());
        ((ActionMenuView) selectAll.getParent()).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        waitFor(() -> lv.getCount() == 0);
        assertEquals("B", dao().getBleSaveDataDao().loadAll().get(0).getName());
        assertEquals(1, dao().getBleSaveDataDao().count());
        assertEquals(View.VISIBLE, lv.getEmptyView().getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
    }

    @Test
    public void rowChartDrawsOneBarPerStoredCell() throws Exception {
        insert("A", 1000, 3, 0);
        insert("A", 2000, 6, 10);
        insert("A", 3000, 8, 20);
        ListView lv = (ListView) open("A").findViewById(R.id.lv);
        waitFor(() -> lv.getCount() == 3);
        // Rows are newest first: the 8-cell row with v=20 shows only six bars, 21 to 26, because
        // six voltages are stored, while the 3-cell row shows three.
        assertEquals(Arrays.asList(21f, 22f, 23f, 24f, 25f, 26f), bars(lv.getAdapter().getView(0, null, lv)));
        assertEquals(Arrays.asList(11f, 12f, 13f, 14f, 15f, 16f), bars(lv.getAdapter().getView(1, null, lv)));
        assertEquals(Arrays.asList(1f, 2f, 3f), bars(lv.getAdapter().getView(2, null, lv)));
    }

    private static List<Float> bars(View row) {
        List<Float> ys = new ArrayList<>();
        List<? extends Entry> entries = ((BarChart) row.findViewById(R.id.barchart)).getBarData().getDataSetByIndex(0).getValues();
        for (int i = 0; i < entries.size(); i++) {
            // Bars must sit at x = 1, 2, 3 and so on, in cell order.
            assertEquals(i + 1, entries.get(i).getX(), 0f);
            ys.add(entries.get(i).getY());
        }
        return ys;
    }
}
