// Stand-in for the DBFlow library class BaseModelQueriable, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.InstanceAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a statement: rows load into the table's model (or a query model), or it is executed.
 * Without a DatabaseWrapper the table's database is used.
 */
public abstract class BaseModelQueriable<T> {
    final Class<T> table;

    BaseModelQueriable(Class<T> table) {
        this.table = table;
    }

    abstract void appendQuery(StringBuilder sql, List<Object> args);

    boolean isCountQuery() {
        return false;
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    private FlowCursor query(DatabaseWrapper wrapper) {
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        appendQuery(sql, args);
        return wrapper.rawQuery(sql.toString(), args);
    }

    private <M> List<M> load(DatabaseWrapper wrapper, Class<M> modelClass, boolean single) {
        InstanceAdapter<M> adapter = FlowManager.getInstanceAdapter(modelClass);
        List<M> models = new ArrayList<>();
        try (FlowCursor cursor = query(wrapper)) {
            while ((!single || models.isEmpty()) && cursor.moveToNext()) {
                M model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    public List<T> queryList() {
        return queryList(database());
    }

    public List<T> queryList(DatabaseWrapper wrapper) {
        return load(wrapper, table, false);
    }

    /**
     * The first row, or null.
     */
    public T querySingle() {
        return querySingle(database());
    }

    public T querySingle(DatabaseWrapper wrapper) {
        List<T> models = load(wrapper, table, true);
        return models.isEmpty() ? null : models.get(0);
    }

    public <Q> List<Q> queryCustomList(Class<Q> queryModelClass) {
        return load(database(), queryModelClass, false);
    }

    public <Q> Q queryCustomSingle(Class<Q> queryModelClass) {
        List<Q> models = load(database(), queryModelClass, true);
        return models.isEmpty() ? null : models.get(0);
    }

    /**
     * For a count query: whether the count is above 0; otherwise whether any row matches.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        try (FlowCursor cursor = query(wrapper)) {
            return cursor.moveToFirst() && (!isCountQuery() || cursor.getLong(0) > 0);
        }
    }

    public void execute() {
        execute(database());
    }

    public void execute(DatabaseWrapper wrapper) {
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        appendQuery(sql, args);
        wrapper.execSQL(sql.toString(), args.toArray());
    }
}
