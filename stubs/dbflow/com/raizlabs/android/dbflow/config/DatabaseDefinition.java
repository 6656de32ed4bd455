// Stand-in for the DBFlow library class DatabaseDefinition, written from this app's calls.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.InstanceAdapter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.QueryModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One SQLite database: its tables (ModelAdapters), query models, add-column migrations and the
 * open connection. Tables are created from each adapter's creation query when the file is new.
 */
public class DatabaseDefinition {
    private final Class<?> databaseClass;
    private final int databaseVersion;
    private String databaseName;
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private final Map<Class<?>, QueryModelAdapter<?>> queryModelAdapters = new HashMap<>();
    private final Map<Integer, List<AlterTableMigration<?>>> migrations = new TreeMap<>();
    private SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    /**
     * The database is registered under databaseClass; its file name defaults to that class's simple
     * name until a DatabaseConfig names it.
     */
    public DatabaseDefinition(Class<?> databaseClass, int databaseVersion) {
        this.databaseClass = databaseClass;
        this.databaseVersion = databaseVersion;
        this.databaseName = databaseClass.getSimpleName();
    }

    public void addModelAdapter(ModelAdapter<?> modelAdapter, DatabaseHolder holder) {
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
        holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
    }

    public void addQueryModelAdapter(QueryModelAdapter<?> queryModelAdapter, DatabaseHolder holder) {
        queryModelAdapters.put(queryModelAdapter.getModelClass(), queryModelAdapter);
        holder.putDatabaseForTable(queryModelAdapter.getModelClass(), this);
    }

    /**
     * The migration runs when an existing database is upgraded past version.
     */
    public void addMigration(int version, AlterTableMigration<?> migration) {
        List<AlterTableMigration<?>> list = migrations.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrations.put(version, list);
        }
        list.add(migration);
    }

    public Class<?> getAssociatedDatabaseClassFile() {
        return databaseClass;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    void setDatabaseName(String name) {
        databaseName = name;
    }

    @SuppressWarnings("unchecked")
    <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    @SuppressWarnings("unchecked")
    <T> InstanceAdapter<T> getInstanceAdapter(Class<T> modelClass) {
        InstanceAdapter<?> adapter = modelAdapters.get(modelClass);
        return (InstanceAdapter<T>) (adapter != null ? adapter : queryModelAdapters.get(modelClass));
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), databaseName, null, databaseVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Only each table's creation query runs when the file is new; DBFlow's own
                    // helper also runs the registered migrations up to the current version after
                    // creating the tables.
                    for (ModelAdapter<?> adapter : modelAdapters.values()) {
                        db.execSQL(adapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    DatabaseWrapper upgrading = new DatabaseWrapper(db);
                    for (Map.Entry<Integer, List<AlterTableMigration<?>>> entry : migrations.entrySet()) {
                        if (entry.getKey() > oldVersion && entry.getKey() <= newVersion) {
                            for (AlterTableMigration<?> migration : entry.getValue()) {
                                migration.onPreMigrate();
                                // DBFlow calls onPostMigrate on each migration after migrate; this
                                // stub never does.
                                migration.migrate(upgrading);
                            }
                        }
                    }
                }
            };
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return wrapper;
    }

    /**
     * Runs the transaction at once on the calling thread; it is rolled back if it throws.
     */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper database = getWritableDatabase();
        SQLiteDatabase db = database.getDatabase();
        db.beginTransaction();
        try {
            transaction.execute(database);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    synchronized void close() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        wrapper = null;
    }
}
