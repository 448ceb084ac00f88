/*
 * Maps BleShowDevice objects to rows of the BLE_SHOW_DEVICE SQLite table for greenDAO, which calls
 * these overrides when it saves, loads or refreshes an entity. Properties fixes each field's
 * column ordinal, and createTable declares the columns in that same order. bindValues writes each
 * field to statement parameter ordinal plus one, and both readEntity forms read it back from
 * cursor column offset plus ordinal. A column added or moved must be changed in all four places
 * together, or values land in the wrong column. The row key lives in the entity's device id, which
 * updateKeyAfterInsert fills in after an insert.
 */
package com.valdalix.gtbluetooth.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valdalix.gtbluetooth.model.BleShowDevice;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long so that a null id can stand for a row not yet inserted; the key is stored
 * in the _id column.
 */
public class BleShowDeviceDao extends AbstractDao<BleShowDevice, Long> {

    /**
     * The SQL in createTable and dropTable spells this same table name out literally, so a rename
     * has to change all three.
     */
    public static final String TABLENAME = "BLE_SHOW_DEVICE";

    /**
     * Column properties of entity BleShowDevice.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, key flag and column name, and
         * only id is flagged as key. Property names do not always match the entity accessors: id
         * is read through getDeviceId and chargeC through getChargeCurrent.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property bleName = new Property(2, String.class, "bleName", false, "BLE_NAME");
        public final static Property batteryName = new Property(3, String.class, "batteryName", false, "BATTERY_NAME");
        public final static Property type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property batteryNum = new Property(5, int.class, "batteryNum", false, "BATTERY_NUM");
        public final static Property batteryCapacity = new Property(6, int.class, "batteryCapacity", false, "BATTERY_CAPACITY");
        /**
         * Stored as REAL. bindValues widens the float with bindDouble and readEntity narrows it
         * back with getFloat, so a value that started as a float round-trips exactly.
         */
        public final static Property chargeC = new Property(7, float.class, "chargeC", false, "CHARGE_C");
        public final static Property dischargeC = new Property(8, float.class, "dischargeC", false, "DISCHARGE_C");
        public final static Property overChargeNum = new Property(9, int.class, "overChargeNum", false, "OVER_CHARGE_NUM");
        public final static Property overDischargeNum = new Property(10, int.class, "overDischargeNum", false, "OVER_DISCHARGE_NUM");
        public final static Property totalCharge = new Property(11, int.class, "totalCharge", false, "TOTAL_CHARGE");
        public final static Property totalDischarge = new Property(12, int.class, "totalDischarge", false, "TOTAL_DISCHARGE");
        public final static Property totalUseTime = new Property(13, int.class, "totalUseTime", false, "TOTAL_USE_TIME");
        public final static Property totalUseCount = new Property(14, int.class, "totalUseCount", false, "TOTAL_USE_COUNT");
        public final static Property overcharge1 = new Property(15, int.class, "overcharge1", false, "OVERCHARGE1");
        public final static Property overcharge2 = new Property(16, int.class, "overcharge2", false, "OVERCHARGE2");
        public final static Property overcharge3 = new Property(17, int.class, "overcharge3", false, "OVERCHARGE3");
        public final static Property overcharge4 = new Property(18, int.class, "overcharge4", false, "OVERCHARGE4");
        public final static Property overcharge5 = new Property(19, int.class, "overcharge5", false, "OVERCHARGE5");
        public final static Property overcharge6 = new Property(20, int.class, "overcharge6", false, "OVERCHARGE6");
        public final static Property overDisCharge1 = new Property(21, int.class, "overDisCharge1", false, "OVER_DIS_CHARGE1");
        public final static Property overDisCharge2 = new Property(22, int.class, "overDisCharge2", false, "OVER_DIS_CHARGE2");
        public final static Property overDisCharge3 = new Property(23, int.class, "overDisCharge3", false, "OVER_DIS_CHARGE3");
        public final static Property overDisCharge4 = new Property(24, int.class, "overDisCharge4", false, "OVER_DIS_CHARGE4");
        public final static Property overDisCharge5 = new Property(25, int.class, "overDisCharge5", false, "OVER_DIS_CHARGE5");
        public final static Property overDisCharge6 = new Property(26, int.class, "overDisCharge6", false, "OVER_DIS_CHARGE6");
        public final static Property batteryBrand = new Property(27, String.class, "batteryBrand", false, "BATTERY_BRAND");
        /**
         * Both Date properties are stored in INTEGER columns as epoch milliseconds.
         */
        public final static Property firstTime = new Property(28, Date.class, "firstTime", false, "FIRST_TIME");
        public final static Property updateTime = new Property(29, Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property ivPath = new Property(30, String.class, "ivPath", false, "IV_PATH");
    }


    /**
     * DaoSession creates this DAO with its own DaoConfig for the table and passes itself as the
     * owning session.
     */
    public BleShowDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "BLE_SHOW_DEVICE"
        // (...), so running it against a database that already has the table does nothing instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MAC is NOT NULL UNIQUE, so a plain insert of a second row with the same mac violates the
        // constraint. The NOT NULL columns match primitive entity fields, and the nullable columns
        // match the reference-typed fields that readEntity null-checks.
        db.execSQL("CREATE TABLE " + constraint + "\"BLE_SHOW_DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MAC\" TEXT NOT NULL UNIQUE ," + // 1: mac
                "\"BLE_NAME\" TEXT," + // 2: bleName
                "\"BATTERY_NAME\" TEXT," + // 3: batteryName
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"BATTERY_NUM\" INTEGER NOT NULL ," + // 5: batteryNum
                "\"BATTERY_CAPACITY\" INTEGER NOT NULL ," + // 6: batteryCapacity
                "\"CHARGE_C\" REAL NOT NULL ," + // 7: chargeC
                "\"DISCHARGE_C\" REAL NOT NULL ," + // 8: dischargeC
                "\"OVER_CHARGE_NUM\" INTEGER NOT NULL ," + // 9: overChargeNum
                "\"OVER_DISCHARGE_NUM\" INTEGER NOT NULL ," + // 10: overDischargeNum
                "\"TOTAL_CHARGE\" INTEGER NOT NULL ," + // 11: totalCharge
                "\"TOTAL_DISCHARGE\" INTEGER NOT NULL ," + // 12: totalDischarge
                "\"TOTAL_USE_TIME\" INTEGER NOT NULL ," + // 13: totalUseTime
                "\"TOTAL_USE_COUNT\" INTEGER NOT NULL ," + // 14: totalUseCount
                "\"OVERCHARGE1\" INTEGER NOT NULL ," + // 15: overcharge1
                "\"OVERCHARGE2\" INTEGER NOT NULL ," + // 16: overcharge2
                "\"OVERCHARGE3\" INTEGER NOT NULL ," + // 17: overcharge3
                "\"OVERCHARGE4\" INTEGER NOT NULL ," + // 18: overcharge4
                "\"OVERCHARGE5\" INTEGER NOT NULL ," + // 19: overcharge5
                "\"OVERCHARGE6\" INTEGER NOT NULL ," + // 20: overcharge6
                "\"OVER_DIS_CHARGE1\" INTEGER NOT NULL ," + // 21: overDisCharge1
                "\"OVER_DIS_CHARGE2\" INTEGER NOT NULL ," + // 22: overDisCharge2
                "\"OVER_DIS_CHARGE3\" INTEGER NOT NULL ," + // 23: overDisCharge3
                "\"OVER_DIS_CHARGE4\" INTEGER NOT NULL ," + // 24: overDisCharge4
                "\"OVER_DIS_CHARGE5\" INTEGER NOT NULL ," + // 25: overDisCharge5
                "\"OVER_DIS_CHARGE6\" INTEGER NOT NULL ," + // 26: overDisCharge6
                "\"BATTERY_BRAND\" TEXT," + // 27: batteryBrand
                "\"FIRST_TIME\" INTEGER," + // 28: firstTime
                "\"UPDATE_TIME\" INTEGER," + // 29: updateTime
                "\"IV_PATH\" TEXT);"); // 30: ivPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there is an SQL error;
        // DaoMaster.dropAllTables passes its caller's flag straight through.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLE_SHOW_DEVICE\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement through the library's Database wrapper. Parameter n
     * holds column ordinal n-1, so mac, ordinal 1, goes to parameter 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BleShowDevice entity) {
        // Clearing first makes every nullable parameter skipped below bind as SQL NULL, instead of
        // keeping a value from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getDeviceId();
        // A null id leaves _id NULL, so SQLite assigns the next AUTOINCREMENT key on insert; that
        // key comes back through updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // mac is bound with no null check, matching its NOT NULL column, so it must be set before
        // the entity is saved.
        stmt.bindString(2, entity.getMac());
 
        String bleName = entity.getBleName();
        if (bleName != null) {
            stmt.bindString(3, bleName);
        }
 
        String batteryName = entity.getBatteryName();
        if (batteryName != null) {
            stmt.bindString(4, batteryName);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getBatteryNum());
        stmt.bindLong(7, entity.getBatteryCapacity());
        // The two current getters supply the chargeC and dischargeC columns, and their float
        // values are bound as doubles.
        stmt.bindDouble(8, entity.getChargeCurrent());
        stmt.bindDouble(9, entity.getDischargeCurrent());
        stmt.bindLong(10, entity.getOverChargeNum());
        stmt.bindLong(11, entity.getOverDischargeNum());
        stmt.bindLong(12, entity.getTotalCharge());
        stmt.bindLong(13, entity.getTotalDischarge());
        stmt.bindLong(14, entity.getTotalUseTime());
        stmt.bindLong(15, entity.getTotalUseCount());
        stmt.bindLong(16, entity.getOvercharge1());
        stmt.bindLong(17, entity.getOvercharge2());
        stmt.bindLong(18, entity.getOvercharge3());
        stmt.bindLong(19, entity.getOvercharge4());
        stmt.bindLong(20, entity.getOvercharge5());
        stmt.bindLong(21, entity.getOvercharge6());
        stmt.bindLong(22, entity.getOverDisCharge1());
        stmt.bindLong(23, entity.getOverDisCharge2());
        stmt.bindLong(24, entity.getOverDisCharge3());
        stmt.bindLong(25, entity.getOverDisCharge4());
        stmt.bindLong(26, entity.getOverDisCharge5());
        stmt.bindLong(27, entity.getOverDisCharge6());
 
        String batteryBrand = entity.getBatteryBrand();
        if (batteryBrand != null) {
            stmt.bindString(28, batteryBrand);
        }
 
        // A Date 1500 ms after the epoch is stored as 1500, and a null Date leaves the column
        // NULL.
        Date firstTime = entity.getFirstTime();
        if (firstTime != null) {
            stmt.bindLong(29, firstTime.getTime());
        }
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(30, updateTime.getTime());
        }
 
        String ivPath = entity.getIvPath();
        if (ivPath != null) {
            stmt.bindString(31, ivPath);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, for a raw Android
     * SQLiteStatement. The two overloads must stay identical, or the stored row would depend on
     * which path saved it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BleShowDevice entity) {
        stmt.clearBindings();
 
        Long id = entity.getDeviceId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getMac());
 
        String bleName = entity.getBleName();
        if (bleName != null) {
            stmt.bindString(3, bleName);
        }
 
        String batteryName = entity.getBatteryName();
        if (batteryName != null) {
            stmt.bindString(4, batteryName);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getBatteryNum());
        stmt.bindLong(7, entity.getBatteryCapacity());
        stmt.bindDouble(8, entity.getChargeCurrent());
        stmt.bindDouble(9, entity.getDischargeCurrent());
        stmt.bindLong(10, entity.getOverChargeNum());
        stmt.bindLong(11, entity.getOverDischargeNum());
        stmt.bindLong(12, entity.getTotalCharge());
        stmt.bindLong(13, entity.getTotalDischarge());
        stmt.bindLong(14, entity.getTotalUseTime());
        stmt.bindLong(15, entity.getTotalUseCount());
        stmt.bindLong(16, entity.getOvercharge1());
        stmt.bindLong(17, entity.getOvercharge2());
        stmt.bindLong(18, entity.getOvercharge3());
        stmt.bindLong(19, entity.getOvercharge4());
        stmt.bindLong(20, entity.getOvercharge5());
        stmt.bindLong(21, entity.getOvercharge6());
        stmt.bindLong(22, entity.getOverDisCharge1());
        stmt.bindLong(23, entity.getOverDisCharge2());
        stmt.bindLong(24, entity.getOverDisCharge3());
        stmt.bindLong(25, entity.getOverDisCharge4());
        stmt.bindLong(26, entity.getOverDisCharge5());
        stmt.bindLong(27, entity.getOverDisCharge6());
 
        String batteryBrand = entity.getBatteryBrand();
        if (batteryBrand != null) {
            stmt.bindString(28, batteryBrand);
        }
 
        Date firstTime = entity.getFirstTime();
        if (firstTime != null) {
            stmt.bindLong(29, firstTime.getTime());
        }
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(30, updateTime.getTime());
        }
 
        String ivPath = entity.getIvPath();
        if (ivPath != null) {
            stmt.bindString(31, ivPath);
        }
    }

    /**
     * Reads the key from the first of this entity's columns at offset, and returns null rather
     * than a number when _id is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the row, reading column offset+i for ordinal i. With offset 5, for
     * example, mac comes from cursor column 6, so the table's columns can start partway through a
     * wider row. The constructor arguments follow ordinal order.
     */
    @Override
    public BleShowDevice readEntity(Cursor cursor, int offset) {
        BleShowDevice entity = new BleShowDevice(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // mac
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bleName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // batteryName
            cursor.getInt(offset + 4), // type
            cursor.getInt(offset + 5), // batteryNum
            cursor.getInt(offset + 6), // batteryCapacity
            cursor.getFloat(offset + 7), // chargeC
            cursor.getFloat(offset + 8), // dischargeC
            cursor.getInt(offset + 9), // overChargeNum
            cursor.getInt(offset + 10), // overDischargeNum
            cursor.getInt(offset + 11), // totalCharge
            cursor.getInt(offset + 12), // totalDischarge
            cursor.getInt(offset + 13), // totalUseTime
            cursor.getInt(offset + 14), // totalUseCount
            cursor.getInt(offset + 15), // overcharge1
            cursor.getInt(offset + 16), // overcharge2
            cursor.getInt(offset + 17), // overcharge3
            cursor.getInt(offset + 18), // overcharge4
            cursor.getInt(offset + 19), // overcharge5
            cursor.getInt(offset + 20), // overcharge6
            cursor.getInt(offset + 21), // overDisCharge1
            cursor.getInt(offset + 22), // overDisCharge2
            cursor.getInt(offset + 23), // overDisCharge3
            cursor.getInt(offset + 24), // overDisCharge4
            cursor.getInt(offset + 25), // overDisCharge5
            cursor.getInt(offset + 26), // overDisCharge6
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // batteryBrand
            cursor.isNull(offset + 28) ? null : new Date(cursor.getLong(offset + 28)), // firstTime
            cursor.isNull(offset + 29) ? null : new Date(cursor.getLong(offset + 29)), // updateTime
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // ivPath
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance in place, using the same column positions and null handling
     * as the constructor form. Every field is overwritten, the device id included.
     */
    @Override
    public void readEntity(Cursor cursor, BleShowDevice entity, int offset) {
        entity.setDeviceId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.getString(offset + 1));
        entity.setBleName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBatteryName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setBatteryNum(cursor.getInt(offset + 5));
        entity.setBatteryCapacity(cursor.getInt(offset + 6));
        entity.setChargeCurrent(cursor.getFloat(offset + 7));
        entity.setDischargeCurrent(cursor.getFloat(offset + 8));
        entity.setOverChargeNum(cursor.getInt(offset + 9));
        entity.setOverDischargeNum(cursor.getInt(offset + 10));
        entity.setTotalCharge(cursor.getInt(offset + 11));
        entity.setTotalDischarge(cursor.getInt(offset + 12));
        entity.setTotalUseTime(cursor.getInt(offset + 13));
        entity.setTotalUseCount(cursor.getInt(offset + 14));
        entity.setOvercharge1(cursor.getInt(offset + 15));
        entity.setOvercharge2(cursor.getInt(offset + 16));
        entity.setOvercharge3(cursor.getInt(offset + 17));
        entity.setOvercharge4(cursor.getInt(offset + 18));
        entity.setOvercharge5(cursor.getInt(offset + 19));
        entity.setOvercharge6(cursor.getInt(offset + 20));
        entity.setOverDisCharge1(cursor.getInt(offset + 21));
        entity.setOverDisCharge2(cursor.getInt(offset + 22));
        entity.setOverDisCharge3(cursor.getInt(offset + 23));
        entity.setOverDisCharge4(cursor.getInt(offset + 24));
        entity.setOverDisCharge5(cursor.getInt(offset + 25));
        entity.setOverDisCharge6(cursor.getInt(offset + 26));
        entity.setBatteryBrand(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setFirstTime(cursor.isNull(offset + 28) ? null : new Date(cursor.getLong(offset + 28)));
        entity.setUpdateTime(cursor.isNull(offset + 29) ? null : new Date(cursor.getLong(offset + 29)));
        entity.setIvPath(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
     }
    
    /**
     * After an insert, stores SQLite's new row id as the entity's device id. A row given id 7
     * makes getDeviceId() return 7, so later key-based updates and deletes find that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(BleShowDevice entity, long rowId) {
        entity.setDeviceId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Long getKey(BleShowDevice entity) {
        if(entity != null) {
            return entity.getDeviceId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity, so it expects a non-null argument. It returns true when the entity
     * already carries a row id.
     */
    @Override
    public boolean hasKey(BleShowDevice entity) {
        return entity.getDeviceId() != null;
    }

    /**
     * Returning true lets the library run update statements for this entity type.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
