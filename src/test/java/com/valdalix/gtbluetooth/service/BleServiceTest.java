package com.valdalix.gtbluetooth.service;

import android.widget.Toast;

import com.valdalix.gtbluetooth.AppHarness;
import com.valdalix.gtbluetooth.FakeChecker;
import com.valdalix.gtbluetooth.model.BleShowDevice;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class BleServiceTest extends AppHarness {

    @Test
    public void connectRequestsDataAndStoresTheFinishedTest() throws Exception {
        FakeChecker checker = connectChecker();
        assertArrayEquals(new byte[]{(byte) 0xbb}, checker.written.get(checker.written.size() - 1));
        waitFor(() -> dao().getBleShowDeviceDao().count() == 1);
        List<BleShowDevice> stored = dao().getBleShowDeviceDao().loadAll();
        BleShowDevice battery = stored.get(0);
        assertEquals("00:11:22:33:44:55", battery.getMac());
        assertEquals("Pack A", battery.getBatteryName());
        assertEquals("Acme", battery.getBatteryBrand());
        assertEquals(4, battery.getBatteryNum());
        assertEquals(2200, battery.getBatteryCapacity());
        assertEquals(30.0f, battery.getChargeCurrent(), 0.001f);
        assertEquals(135, battery.getTotalUseTime());
        assertEquals(12, battery.getTotalUseCount());
        assertEquals(6, battery.getOverDisCharge6());
        assertEquals("2024-03-15", com.valdalix.gtbluetooth.util.BleCommand.formatDate(battery.getFirstTime(), false));
        idleFor(5000);
        assertEquals(null, ShadowToast.getLatestToast());
    }
}
