// Stand-in for the DBFlow library class FlowManager, written from this app's calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.InstanceAdapter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point: holds the context and the hand-registered database holders, and finds the database
 * and adapter of a table class.
 */
public final class FlowManager {
    private static Context context;
    private static List<DatabaseHolder> holders = new ArrayList<>();

    private FlowManager() {
    }

    /**
     * Builds every holder named in the config and applies each DatabaseConfig. A second call (a new
     * Application in tests) closes the databases opened so far and starts over.
     */
    public static synchronized void init(FlowConfig flowConfig) {
        for (DatabaseHolder holder : holders) {
            for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
                definition.close();
            }
        }
        context = flowConfig.context;
        List<DatabaseHolder> created = new ArrayList<>();
        for (Class<? extends DatabaseHolder> holderClass : flowConfig.databaseHolders) {
            try {
                created.add(holderClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create database holder " + holderClass, e);
            }
        }
        holders = created;
        for (DatabaseConfig config : flowConfig.databaseConfigs) {
            DatabaseDefinition definition = getDatabase(config.databaseClass);
            if (config.databaseName != null) {
                definition.setDatabaseName(config.databaseName);
            }
        }
    }

    static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return context;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        for (DatabaseHolder holder : holders) {
            DatabaseDefinition definition = holder.databaseByClass.get(databaseClass);
            if (definition != null) {
                return definition;
            }
        }
        throw new IllegalArgumentException("No database registered for " + databaseClass);
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        for (DatabaseHolder holder : holders) {
            DatabaseDefinition definition = holder.databaseForTable.get(table);
            if (definition != null) {
                return definition;
            }
        }
        throw new IllegalArgumentException(table + " is not registered in any database");
    }

    public static DatabaseWrapper getWritableDatabase(String databaseName) {
        for (DatabaseHolder holder : holders) {
            for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
                if (definition.getDatabaseName().equals(databaseName)) {
                    return definition.getWritableDatabase();
                }
            }
        }
        throw new IllegalArgumentException("No database named " + databaseName);
    }

    /**
     * The table's ModelAdapter, or the QueryModelAdapter of a query model.
     */
    public static <T> InstanceAdapter<T> getInstanceAdapter(Class<T> modelClass) {
        return getDatabaseForTable(modelClass).getInstanceAdapter(modelClass);
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = getDatabaseForTable(modelClass).getModelAdapter(modelClass);
        if (adapter == null) {
            throw new IllegalArgumentException(modelClass + " is not a table");
        }
        return adapter;
    }

    /**
     * The quoted table name, as the adapter gives it.
     */
    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }
}
