// Stand-in for the DBFlow library class TypeConvertedProperty, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/**
 * A column stored as T for model values of type V (a Date kept as Long); values given to its
 * conditions pass through the converter the getter returns for the table.
 */
public class TypeConvertedProperty<T, V> extends Property<V> {
    private final boolean convertToDB;
    private final TypeConverterGetter getter;

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB,
                                 TypeConverterGetter getter) {
        super(table, columnName);
        this.convertToDB = convertToDB;
        this.getter = getter;
    }

    @Override
    TypeConverter getTypeConverter() {
        return convertToDB ? getter.getTypeConverter(table) : null;
    }

    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }
}
