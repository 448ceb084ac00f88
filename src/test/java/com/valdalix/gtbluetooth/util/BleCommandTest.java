/*
 * Checks the 16-byte frame that BleCommand reads and writes, as frame builds it: byte 0 is the
 * 0xAA header, byte 1 the type, the payload starts at byte 2, and the rest stays zero.
 */
package com.valdalix.gtbluetooth.util;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BleCommandTest {

    @Test
    public void packetCheckNeedsHeaderAndFullFrameAndIntsReadLittleEndian() {
        byte[] frame = frame(0x13);
        assertTrue(BleCommand.isBatteryPacket(frame));
        // A frame one byte short, a null array or another header is rejected.
        assertFalse(BleCommand.isBatteryPacket(Arrays.copyOf(frame, 15)));
        assertFalse(BleCommand.isBatteryPacket(null));
        frame[0] = 0x55;
        assertFalse(BleCommand.isBatteryPacket(frame));
        // readInt is little-endian from the given offset: bytes 1, 2, 3, 4 read as 0x04030201, and
        // fe ff ff ff read as -2 in two's complement.
        assertEquals(0x04030201, BleCommand.readInt(new byte[]{9, 1, 2, 3, 4}, 1));
        assertEquals(200, BleCommand.readInt(new byte[]{(byte) 200, 0, 0, 0}, 0));
        assertEquals(-2, BleCommand.readInt(new byte[]{(byte) 0xfe, (byte) 0xff, (byte) 0xff, (byte) 0xff}, 0));
    }

    @Test
    public void commandsLayOutTheirFieldsInOneFrame() {
        assertArrayEquals(frame(0x04, 'P', 'a', 'c', 'k'), BleCommand.buildNameCommand("Pack"));
        // Text beyond the 14 payload bytes is cut: a 16-letter brand keeps only a to n.
        assertArrayEquals(frame(0x19, 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n'),
                BleCommand.buildBrandCommand("abcdefghijklmnop"));
        // The trailing é is not written, so the last byte stays zero.
        assertArrayEquals(frame(0x04, 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm'),
                BleCommand.buildNameCommand("abcdefghijklm\u00e9"));
        assertArrayEquals(frame(0x18, 0xE8, 0x07, 3, 15, 10, 20, 30), BleCommand.buildFirstUseTimeCommand(2024, 3, 15, 10, 20, 30));
        // Capacity 2200 takes four little-endian bytes, 0x98 0x08 0 0, then 300 and 250 take two
        // bytes each, 0x2C 0x01 and 0xFA 0x00.
        assertArrayEquals(frame(0x07, 1, 4, 0, 0, 0x98, 0x08, 0, 0, 0x2C, 0x01, 0xFA, 0x00),
                BleCommand.buildBatteryInfoCommand(1, 4, 2200, 300, 250));
        assertArrayEquals(frame(0x05, 1), BleCommand.newBatteryReply(true));
        assertArrayEquals(frame(0x05, 0), BleCommand.newBatteryReply(false));
    }

    private static byte[] frame(int type, int... payload) {
        byte[] frame = new byte[16];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) type;
        for (int i = 0; i < payload.length; i++) {
            frame[2 + i] = (byte) payload[i];
        }
        return frame;
    }
}
