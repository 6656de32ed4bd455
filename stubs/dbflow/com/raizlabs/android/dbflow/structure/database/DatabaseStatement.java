// Stand-in for the DBFlow library class DatabaseStatement, written from this app's calls.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled INSERT, UPDATE or DELETE whose placeholders the adapters fill (1-based).
 */
public class DatabaseStatement {
    private final SQLiteStatement statement;

    public DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindStringOrNull(int index, String value) {
        DatabaseWrapper.bind(statement, index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindNumberOrNull(int index, Number value) {
        DatabaseWrapper.bind(statement, index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    /**
     * The new row id, or -1.
     */
    public long executeInsert() {
        return statement.executeInsert();
    }

    public long executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }
}
