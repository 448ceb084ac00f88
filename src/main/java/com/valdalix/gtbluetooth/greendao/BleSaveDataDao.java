/*
 * Persists BatteryStats snapshots through greenDAO's AbstractDao. bindValues copies one entity
 * into a cached insert or update statement, and readEntity turns a cursor row back into a new
 * entity or overwrites an existing one. The key methods tie each entity to its _id. The Properties
 * ordinals, the createTable column list, the 1-based bind indexes and the 0-based cursor offsets
 * describe one column order, so adding or moving a column means editing all of them. Only _id, MAC
 * and DATE accept NULL; the seven measurements are floats stored as REAL, and the cycle count is a
 * NOT NULL INTEGER.
 */
package com.valdalix.gtbluetooth.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valdalix.gtbluetooth.model.BatteryStats;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps BatteryStats rows (saved voltage snapshots) to the BLE_SAVE_DATA table; the key is the
 * entity's recordId, and the property mac holds the entity's name, which is the device's MAC.
 * The entity's enabled flag is not stored.
 */
public class BleSaveDataDao extends AbstractDao<BatteryStats, Long> {

    /**
     * Must match the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "BLE_SAVE_DATA";

    /**
     * Column properties of entity BatteryStats.
    */
    public static class Properties {
        /**
         * Ordinals are cursor column offsets in readEntity, and ordinal plus one is the bind
         * index in bindValues; DaoConfig reads these fields by reflection.
         */
        public final static Property recordId = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property mac = new Property(1, String.class, "mac", false, "MAC");
        /**
         * DATE holds epoch milliseconds and, unlike the measurement columns, may be NULL.
         */
        public final static Property date = new Property(2, Date.class, "date", false, "DATE");
        public final static Property cycleCount = new Property(3, int.class, "cycleCount", false, "CYCLE_COUNT");
        /**
         * float properties are written with bindDouble into REAL columns and read back with
         * getFloat.
         */
        public final static Property voltage = new Property(4, float.class, "voltage", false, "VOLTAGE");
        public final static Property current = new Property(5, float.class, "current", false, "CURRENT");
        public final static Property temperature = new Property(6, float.class, "temperature", false, "TEMPERATURE");
        public final static Property capacity = new Property(7, float.class, "capacity", false, "CAPACITY");
        public final static Property power = new Property(8, float.class, "power", false, "POWER");
        public final static Property energy = new Property(9, float.class, "energy", false, "ENERGY");
        /**
         * Ordinal 10 is the last column, so bind index 11 is the last placeholder.
         */
        public final static Property resistance = new Property(10, float.class, "resistance", false, "RESISTANCE");
    }


    public BleSaveDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // As in dropTable, the optional keyword text ends in a space so that it joins cleanly to
        // the quoted table name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the rowid alias _id means the ids of deleted snapshots are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"BLE_SAVE_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordId
                "\"MAC\" TEXT," + // 1: mac
                "\"DATE\" INTEGER," + // 2: date
                "\"CYCLE_COUNT\" INTEGER NOT NULL ," + // 3: cycleCount
                "\"VOLTAGE\" REAL NOT NULL ," + // 4: voltage
                "\"CURRENT\" REAL NOT NULL ," + // 5: current
                "\"TEMPERATURE\" REAL NOT NULL ," + // 6: temperature
                "\"CAPACITY\" REAL NOT NULL ," + // 7: capacity
                "\"POWER\" REAL NOT NULL ," + // 8: power
                "\"ENERGY\" REAL NOT NULL ," + // 9: energy
                "\"RESISTANCE\" REAL NOT NULL );"); // 10: resistance
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // dropTable(db, true) runs DROP TABLE IF EXISTS "BLE_SAVE_DATA", which does nothing when
        // the table is absent; with false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLE_SAVE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BatteryStats entity) {
        // Statements are cached and reused between entities; clearing makes each field skipped
        // below bind as SQL NULL.
        stmt.clearBindings();
 
        // With no recordId, the insert leaves _id to SQLite, which assigns the next value.
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        // The entity's name fills the MAC column; a null name leaves it NULL.
        String mac = entity.getName();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
 
        // A Date of 60000 ms is stored as 60000; a null date stays NULL.
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
        stmt.bindLong(4, entity.getCycleCount());
        // A float widens to a double exactly, so 3.7f is stored as 3.700000047683716, the double
        // value of 3.7f, not as 3.7.
        stmt.bindDouble(5, entity.getVoltage());
        stmt.bindDouble(6, entity.getCurrent());
        stmt.bindDouble(7, entity.getTemperature());
        stmt.bindDouble(8, entity.getCapacity());
        stmt.bindDouble(9, entity.getPower());
        stmt.bindDouble(10, entity.getEnergy());
        stmt.bindDouble(11, entity.getResistance());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BatteryStats entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement; both must keep
        // the same indexes.
        stmt.clearBindings();
 
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String mac = entity.getName();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
        stmt.bindLong(4, entity.getCycleCount());
        stmt.bindDouble(5, entity.getVoltage());
        stmt.bindDouble(6, entity.getCurrent());
        stmt.bindDouble(7, entity.getTemperature());
        stmt.bindDouble(8, entity.getCapacity());
        stmt.bindDouble(9, entity.getPower());
        stmt.bindDouble(10, entity.getEnergy());
        stmt.bindDouble(11, entity.getResistance());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset + 0; offset moves all reads when this entity's columns start
        // later in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BatteryStats readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 10; the NOT NULL columns are read without isNull
        // checks.
        BatteryStats entity = new BatteryStats(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // date
            cursor.getInt(offset + 3), // cycleCount
            cursor.getFloat(offset + 4), // voltage
            cursor.getFloat(offset + 5), // current
            cursor.getFloat(offset + 6), // temperature
            cursor.getFloat(offset + 7), // capacity
            cursor.getFloat(offset + 8), // power
            cursor.getFloat(offset + 9), // energy
            cursor.getFloat(offset + 10) // resistance
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BatteryStats entity, int offset) {
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // The MAC column goes back into the entity's name.
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setCycleCount(cursor.getInt(offset + 3));
        // getFloat narrows the stored double back to a float, recovering the value that bindValues
        // widened.
        entity.setVoltage(cursor.getFloat(offset + 4));
        entity.setCurrent(cursor.getFloat(offset + 5));
        entity.setTemperature(cursor.getFloat(offset + 6));
        entity.setCapacity(cursor.getFloat(offset + 7));
        entity.setPower(cursor.getFloat(offset + 8));
        entity.setEnergy(cursor.getFloat(offset + 9));
        entity.setResistance(cursor.getFloat(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BatteryStats entity, long rowId) {
        // _id is the rowid alias, so rowId is the new key; setting it makes hasKey true and stops
        // a later save from inserting the snapshot again.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BatteryStats entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BatteryStats entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null.
        return entity.getRecordId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on stored snapshots.
        return true;
    }
    
}
