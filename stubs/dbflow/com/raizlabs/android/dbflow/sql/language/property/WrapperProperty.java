// Stand-in for the DBFlow library class WrapperProperty, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A column stored as T for model values of type V; an enum value is bound by its name.
 */
public class WrapperProperty<T, V> extends Property<V> {
    public WrapperProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
