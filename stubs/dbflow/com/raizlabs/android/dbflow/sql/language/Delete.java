// Stand-in for the DBFlow library class Delete, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language;

/**
 * DELETE; from() names the table, and a From without where() deletes every row.
 */
public class Delete {
    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE", table, false);
    }
}
