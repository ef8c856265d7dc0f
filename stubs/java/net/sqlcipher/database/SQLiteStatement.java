/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteStatement: wraps Android's own
 * android.database.sqlite.SQLiteStatement (no encryption). Only the members the app calls.
 */
package net.sqlcipher.database;

public class SQLiteStatement {

    final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public long executeInsert() {
        return statement.executeInsert();
    }
}
