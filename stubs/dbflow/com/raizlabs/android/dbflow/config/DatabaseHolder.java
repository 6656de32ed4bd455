// Stand-in for the DBFlow library class DatabaseHolder, written from this app's calls.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Registry of databases, their tables and the type converters. The app writes a subclass whose
 * no-argument constructor fills typeConverters first, then creates each DatabaseDefinition and
 * adds its adapters (which registers the definition here).
 */
public abstract class DatabaseHolder {
    protected final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();
    final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();
    final Map<Class<?>, DatabaseDefinition> databaseByClass = new HashMap<>();

    public TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return typeConverters.get(clazz);
    }

    void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
        databaseForTable.put(table, databaseDefinition);
        databaseByClass.put(databaseDefinition.getAssociatedDatabaseClassFile(), databaseDefinition);
    }

    Collection<DatabaseDefinition> getDatabaseDefinitions() {
        return new LinkedHashSet<>(databaseByClass.values());
    }
}
