// Stand-in for the DBFlow library class OrderBy, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language;

/**
 * One ORDER BY term, made by Property.asc().
 */
public class OrderBy {
    private final String query;

    public OrderBy(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
