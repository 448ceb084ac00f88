/*
 * Stores and loads BatteryRecord entities through greenDAO's AbstractDao. createTable and
 * dropTable manage the table, and bindValues copies an entity's fields into a reused insert or
 * update statement. readEntity builds a new entity from a cursor row or refills an existing one.
 * The Properties ordinals, the CREATE TABLE column list, the bind indexes (ordinal plus one) and
 * the cursor offsets (ordinal) describe one column order, so they must change in step. After an
 * insert, updateKeyAfterInsert copies the new _id into the entity so that later saves update that
 * row.
 */
package com.valdalix.gtbluetooth.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valdalix.gtbluetooth.model.BatteryRecord;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps BatteryRecord rows (the battery history) to the BLE_RECORD_DEVICE table; the key is the
 * entity's recordId, and the property endTime holds the entity's updateTime.
 */
public class BleRecordDeviceDao extends AbstractDao<BatteryRecord, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "BLE_RECORD_DEVICE";

    /**
     * Column properties of entity BatteryRecord.
    */
    public static class Properties {
        /**
         * Ordinals are cursor column offsets in readEntity, and ordinal plus one is the bind
         * index in bindValues; DaoConfig reads these fields by reflection.
         */
        public final static Property recordId = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property mac = new Property(1, String.class, "mac", false, "MAC");
        /**
         * Primitive int properties map to NOT NULL columns, and they are bound and read without
         * null checks.
         */
        public final static Property type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property batteryName = new Property(3, String.class, "batteryName", false, "BATTERY_NAME");
        public final static Property batteryNum = new Property(4, int.class, "batteryNum", false, "BATTERY_NUM");
        public final static Property batteryCapacity = new Property(5, int.class, "batteryCapacity", false, "BATTERY_CAPACITY");
        /**
         * Date properties are stored as INTEGER milliseconds since the epoch.
         */
        public final static Property firstTime = new Property(6, Date.class, "firstTime", false, "FIRST_TIME");
        public final static Property endTime = new Property(7, Date.class, "endTime", false, "END_TIME");
    }


    public BleRecordDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The keyword text carries its own trailing space; with ifNotExists true the statement
        // reads CREATE TABLE IF NOT EXISTS "BLE_RECORD_DEVICE" (...), which does nothing when the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid; AUTOINCREMENT keeps the ids of
        // deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"BLE_RECORD_DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordId
                "\"MAC\" TEXT," + // 1: mac
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"BATTERY_NAME\" TEXT," + // 3: batteryName
                "\"BATTERY_NUM\" INTEGER NOT NULL ," + // 4: batteryNum
                "\"BATTERY_CAPACITY\" INTEGER NOT NULL ," + // 5: batteryCapacity
                "\"FIRST_TIME\" INTEGER," + // 6: firstTime
                "\"END_TIME\" INTEGER);"); // 7: endTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLE_RECORD_DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BatteryRecord entity) {
        // greenDAO reuses compiled statements, so clearing first makes every null field skipped
        // below bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null recordId leaves _id unbound, so an insert lets SQLite pick the next id.
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        // BleService stores the battery name here, which may be unknown, so the column is
        // nullable.
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        stmt.bindLong(3, entity.getType());
 
        String batteryName = entity.getBatteryName();
        if (batteryName != null) {
            stmt.bindString(4, batteryName);
        }
        stmt.bindLong(5, entity.getBatteryNum());
        stmt.bindLong(6, entity.getBatteryCapacity());
 
        Date firstTime = entity.getFirstTime();
        if (firstTime != null) {
            // Stored as epoch milliseconds: a Date of 1500 ms is written as 1500, and readEntity
            // rebuilds it as new Date(1500).
            stmt.bindLong(7, firstTime.getTime());
        }
 
        Date endTime = entity.getUpdateTime();
        if (endTime != null) {
            stmt.bindLong(8, endTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BatteryRecord entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; the
        // two must stay identical.
        stmt.clearBindings();
 
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        stmt.bindLong(3, entity.getType());
 
        String batteryName = entity.getBatteryName();
        if (batteryName != null) {
            stmt.bindString(4, batteryName);
        }
        stmt.bindLong(5, entity.getBatteryNum());
        stmt.bindLong(6, entity.getBatteryCapacity());
 
        Date firstTime = entity.getFirstTime();
        if (firstTime != null) {
            stmt.bindLong(7, firstTime.getTime());
        }
 
        Date endTime = entity.getUpdateTime();
        if (endTime != null) {
            stmt.bindLong(8, endTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset shifts every read when this entity's columns do not start at column 0 of the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BatteryRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 7; getInt on the NOT NULL columns needs no isNull
        // check.
        BatteryRecord entity = new BatteryRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // batteryName
            cursor.getInt(offset + 4), // batteryNum
            cursor.getInt(offset + 5), // batteryCapacity
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // firstTime
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)) // endTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BatteryRecord entity, int offset) {
        // Overwrites every field of the given entity in place from the row, the key included.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setBatteryName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBatteryNum(cursor.getInt(offset + 4));
        entity.setBatteryCapacity(cursor.getInt(offset + 5));
        entity.setFirstTime(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setUpdateTime(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BatteryRecord entity, long rowId) {
        // rowId equals the new _id because _id aliases the rowid; storing it makes hasKey true, so
        // a later save updates this row instead of inserting a copy.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BatteryRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BatteryRecord entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null.
        return entity.getRecordId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this entity type.
        return true;
    }
    
}
