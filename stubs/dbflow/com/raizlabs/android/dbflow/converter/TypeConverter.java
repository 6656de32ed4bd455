// Stand-in for the DBFlow library class TypeConverter, written from this app's calls.
package com.raizlabs.android.dbflow.converter;

/**
 * Converts a model value to the value stored in its column and back.
 */
public abstract class TypeConverter<DataClass, ModelClass> {
    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
