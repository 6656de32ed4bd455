// Stand-in for the DBFlow library class SQLite, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Starts SELECT, UPDATE and DELETE statements.
 */
public final class SQLite {
    private SQLite() {
    }

    /**
     * No properties selects every column.
     */
    public static Select select(IProperty... properties) {
        return new Select(properties);
    }

    /**
     * SELECT COUNT(...), read by Where.hasData.
     */
    public static Select selectCountOf(IProperty... properties) {
        return new Select("COUNT(" + (properties.length == 0 ? "*" : Select.columns(properties)) + ")", true);
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }

    public static Delete delete() {
        return new Delete();
    }

    public static <T> From<T> delete(Class<T> table) {
        return delete().from(table);
    }
}
