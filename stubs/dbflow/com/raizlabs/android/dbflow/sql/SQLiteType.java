// Stand-in for the DBFlow library class SQLiteType, written from this app's calls.
package com.raizlabs.android.dbflow.sql;

/**
 * Column types that migrations add.
 */
public enum SQLiteType {
    INTEGER,
    TEXT
}
