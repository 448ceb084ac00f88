/*
 * Checks DeviceFilter.onFilter with the prefix GTP. It returns the same device only when the name
 * starts with the prefix and the scan record is at least 16 bytes long, with 0x88 at index 13 and
 * 0xA0 at index 14. Every other case gives null: a name like XGTP-01 that merely contains the
 * prefix, a wrong marker byte, a short record, or a null name, record or device.
 */
package com.valdalix.gtbluetooth.ble;

import com.vise.baseble.model.BluetoothLeDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DeviceFilterTest {

    @Test
    public void keepsOnlyPrefixedNamesWithMarkerBytesAt13And14() {
        DeviceFilter filter = new DeviceFilter(null).setPrefix("GTP");
        BluetoothLeDevice checker = device("GTP-01", record(0x88, 0xA0, 16));
        assertSame(checker, filter.onFilter(checker));
        assertNull(filter.onFilter(device("XGTP-01", record(0x88, 0xA0, 16))));
        assertNull(filter.onFilter(device("GTP-01", record(0x00, 0xA0, 16))));
        assertNull(filter.onFilter(device("GTP-01", record(0x88, 0x00, 16))));
        // A 15-byte record still holds both marker bytes, so it is rejected for its length alone.
        assertNull(filter.onFilter(device("GTP-01", record(0x88, 0xA0, 15))));
        assertNull(filter.onFilter(device("GTP-01", null)));
        assertNull(filter.onFilter(device(null, record(0x88, 0xA0, 16))));
        assertNull(filter.onFilter(null));
    }

    private static BluetoothLeDevice device(String name, byte[] record) {
        return new BluetoothLeDevice(null, name, -42, record);
    }

    /**
     * The length must be at least 15, or writing index 14 throws ArrayIndexOutOfBoundsException.
     */
    private static byte[] record(int at13, int at14, int length) {
        byte[] record = new byte[length];
        record[13] = (byte) at13;
        record[14] = (byte) at14;
        return record;
    }
}
