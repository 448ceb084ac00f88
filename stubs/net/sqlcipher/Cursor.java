/*
 * Stand-in written for this project: replaces SQLCipher's net.sqlcipher.Cursor
 * (net.zetetic:android-database-sqlcipher), whose native code cannot load on this JVM.
 * NOT ENCRYPTED: the cursors come straight from Android's own unencrypted SQLite.
 * Only what greenDAO 3.3.0 needs: the type returned by SQLiteDatabase.rawQuery.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
