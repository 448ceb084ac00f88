/*
 * Stand-in written for this project: replaces SQLCipher's net.sqlcipher.database.SQLiteDatabase
 * (net.zetetic:android-database-sqlcipher), whose native code cannot load on this JVM.
 * NOT ENCRYPTED: every call is handed to Android's own android.database.sqlite.SQLiteDatabase;
 * the password given to SQLiteOpenHelper is ignored and the file is plain SQLite.
 * Only the members greenDAO 3.3.0 (EncryptedDatabase, SqlCipherEncryptedHelper) calls.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

public class SQLiteDatabase {

    /** Only a type for SQLiteOpenHelper's constructor; this stand-in never calls it. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** SQLCipher loads its native libraries here; there are none to load. */
    public static void loadLibs(Context context) {
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return new CursorImpl(db.rawQuery(sql, selectionArgs));
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public boolean isDbLockedByCurrentThread() {
        return db.isDbLockedByCurrentThread();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    /** An Android cursor seen as a net.sqlcipher.Cursor. */
    private static final class CursorImpl extends CursorWrapper implements net.sqlcipher.Cursor {
        CursorImpl(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
