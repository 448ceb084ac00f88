/*
 * Holds schema version 1 and creates or drops the tables of the three DAOs, either directly or
 * through the Android open helpers. The constructor registers each DAO class so that its config
 * appears in daoConfigMap. newSession hands that map to a DaoSession, which builds the DAO objects
 * from it.
 */
package com.valdalix.gtbluetooth.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version, so raising it makes Android call
     * onUpgrade on databases created at an older version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BleRecordDeviceDao.createTable(db, ifNotExists);
        BleSaveDataDao.createTable(db, ifNotExists);
        BleShowDeviceDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BleRecordDeviceDao.dropTable(db, ifExists);
        BleSaveDataDao.dropTable(db, ifExists);
        BleShowDeviceDao.dropTable(db, ifExists);
    }
    
    /**
     * onUpgrade is left to subclasses. onCreate passes false because a newly created database has
     * no tables yet.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing true tolerates tables that are missing. Every row in all three tables is
            // lost on upgrade before the empty tables are recreated.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which DaoSession's constructor reads for each of these
        // three classes.
        registerDaoClass(BleRecordDeviceDao.class);
        registerDaoClass(BleSaveDataDao.class);
        registerDaoClass(BleShowDeviceDao.class);
    }
    
    public DaoSession newSession() {
        // Without an argument, a session uses IdentityScopeType.Session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
