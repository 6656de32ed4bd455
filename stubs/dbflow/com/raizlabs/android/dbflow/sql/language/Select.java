// Stand-in for the DBFlow library class Select, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * SELECT [DISTINCT] columns; from() names the table.
 */
public class Select {
    private final String columns;
    private final boolean count;
    private boolean distinct;

    public Select(IProperty... properties) {
        this(properties.length == 0 ? "*" : columns(properties), false);
    }

    Select(String columns, boolean count) {
        this.columns = columns;
        this.count = count;
    }

    static String columns(IProperty[] properties) {
        StringBuilder sql = new StringBuilder();
        for (IProperty property : properties) {
            sql.append(sql.length() == 0 ? "" : ",").append(property.getQuery());
        }
        return sql.toString();
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>("SELECT " + (distinct ? "DISTINCT " : "") + columns, table, count);
    }
}
