// Stand-in for the DBFlow library class QueryModelAdapter, written from this app's calls.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Loads a query model (the result of a custom query) from cursor rows; it has no table.
 */
public abstract class QueryModelAdapter<T> extends InstanceAdapter<T> {
    public QueryModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }
}
