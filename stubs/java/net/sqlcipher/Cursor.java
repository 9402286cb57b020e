/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (the native SQLCipher library cannot run on this
 * JVM). It is Android's Cursor under SQLCipher's name; rows come from Android's own SQLite.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
