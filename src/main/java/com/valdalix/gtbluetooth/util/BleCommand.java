package com.valdalix.gtbluetooth.util;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The battery checker's packet codec. Every packet, in both directions, is one 16-byte frame:
 * byte 0 is HEADER (0xAA), byte 1 the packet type, bytes 2..15 the payload. Multi-byte numbers
 * are little-endian. A command the app sends has the layout of the packet the device sends
 * for the same data (see BleService.parseResponse), so the device echoes back what it stored.
 */
public class BleCommand {

    public static final byte HEADER = (byte) 0xAA;
    public static final int FRAME_LENGTH = 16;

    public static final byte TYPE_NAME = 0x04;
    public static final byte TYPE_NEW_BATTERY = 0x05;
    public static final byte TYPE_BATTERY_INFO = 0x07;
    public static final byte TYPE_FIRST_USE_TIME = 0x18;
    public static final byte TYPE_BRAND = 0x19;

    /** True when data is a battery packet: the header byte and at least a full frame. */
    public static boolean isBatteryPacket(byte[] data) {
        // Longer arrays are accepted; only the first 16 bytes are read.
        return data != null && data.length >= FRAME_LENGTH && data[0] == HEADER;
    }

    /** The 4-byte little-endian int at offset. */
    public static int readInt(byte[] data, int offset) {
        // Example: bytes 10 27 00 00 (hex) read as 0x2710 = 10000.
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
    }

    /** Packet 0x04: the battery name, UTF-8, NUL-padded (cut at a character edge) to 14 bytes. */
    public static byte[] buildNameCommand(String name) {
        return textFrame(TYPE_NAME, name);
    }

    /** Packet 0x19: the battery brand, laid out like the name. */
    public static byte[] buildBrandCommand(String brand) {
        return textFrame(TYPE_BRAND, brand);
    }

    /** Packet 0x18: year LE at 2..3, month (1-based) 4, day 5, hour 6, minute 7, second 8. */
    public static byte[] buildFirstUseTimeCommand(int year, int month, int day, int hour, int minute, int second) {
        byte[] frame = frame(TYPE_FIRST_USE_TIME);
        putLe(frame, 2, year, 2);
        frame[4] = (byte) month;
        frame[5] = (byte) day;
        frame[6] = (byte) hour;
        frame[7] = (byte) minute;
        frame[8] = (byte) second;
        return frame;
    }

    /**
     * Packet 0x07: type at 2, cell count at 3, capacity (mAh) LE at 6..9, charge and discharge
     * rates in tenths of C, LE at 10..11 and 12..13. Bytes 4..5 stay zero.
     */
    public static byte[] buildBatteryInfoCommand(int type, int cells, int capacity, int chargeX10, int dischargeX10) {
        byte[] frame = frame(TYPE_BATTERY_INFO);
        frame[2] = (byte) type;
        frame[3] = (byte) cells;
        putLe(frame, 6, capacity, 4);
        putLe(frame, 10, chargeX10, 2);
        putLe(frame, 12, dischargeX10, 2);
        return frame;
    }

    /** Answer to the device's new-battery packet 0x05: type 0x05, payload[0] 1 for yes, 0 for no. */
    public static byte[] newBatteryReply(boolean yes) {
        byte[] frame = frame(TYPE_NEW_BATTERY);
        frame[2] = (byte) (yes ? 1 : 0);
        return frame;
    }

    /** "yyyy-MM-dd", or "yyyy-MM-dd HH:mm:ss" with time; "" for a null date. */
    public static String formatDate(Date date, boolean withTime) {
        if (date == null) {
            return "";
        }
        // SimpleDateFormat is not thread-safe, so a new one is made per call. Locale.US keeps the
        // digits ASCII.
        return new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.US).format(date);
    }

    private static byte[] frame(byte type) {
        byte[] frame = new byte[FRAME_LENGTH];
        frame[0] = HEADER;
        frame[1] = type;
        return frame;
    }

    private static byte[] textFrame(byte type, String text) {
        byte[] frame = frame(type);
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        // At most 14 payload bytes fit. Bytes not copied stay zero, which is the NUL padding.
        int n = Math.min(bytes.length, FRAME_LENGTH - 2);
        // Do not cut a multi-byte character in half: back up to its first byte.
        while (n < bytes.length && n > 0 && (bytes[n] & 0xC0) == 0x80) {
            n--;
        }
        System.arraycopy(bytes, 0, frame, 2, n);
        return frame;
    }

    private static void putLe(byte[] frame, int offset, int value, int size) {
        for (int i = 0; i < size; i++) {
            // Only the low size bytes are written; higher bits are dropped. Example: capacity 5000
            // becomes 88 13 00 00 (hex).
            frame[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
