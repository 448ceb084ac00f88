/*
 * Stand-in written for this project: replaces SQLCipher's net.sqlcipher.database.SQLiteOpenHelper
 * (net.zetetic:android-database-sqlcipher), whose native code cannot load on this JVM.
 * NOT ENCRYPTED: the password is accepted and ignored; the database is opened by Android's own
 * android.database.sqlite.SQLiteOpenHelper as a plain SQLite file.
 * Only the members greenDAO 3.3.0 (SqlCipherEncryptedHelper) uses.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    /** Wrapper of the Android database currently open, so callbacks and callers see one object. */
    private SQLiteDatabase wrapped;
    private android.database.sqlite.SQLiteDatabase wrappedRaw;

    /** The factory is ignored (greenDAO passes null). */
    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (wrapped == null || wrappedRaw != db) {
            wrappedRaw = db;
            wrapped = new SQLiteDatabase(db);
        }
        return wrapped;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

    /** The password is ignored: nothing is encrypted. */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return wrap(helper.getWritableDatabase());
    }

    /** The password is ignored: nothing is encrypted. */
    public synchronized SQLiteDatabase getWritableDatabase(char[] password) {
        return wrap(helper.getWritableDatabase());
    }

    /** The password is ignored: nothing is encrypted. */
    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return wrap(helper.getReadableDatabase());
    }

    /** The password is ignored: nothing is encrypted. */
    public synchronized SQLiteDatabase getReadableDatabase(char[] password) {
        return wrap(helper.getReadableDatabase());
    }
}
