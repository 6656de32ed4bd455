// Stand-in for the DBFlow library class Operator, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.Collection;
import java.util.List;

/**
 * column operation value. The value is bound as a parameter after the column's converter;
 * Booleans become 1 or 0 and enums their name. A collection value gives a list (IN), a property
 * value a column-to-column comparison.
 */
public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final Object value;
    private final TypeConverter converter;

    public Operator(String column, String operation, Object value, TypeConverter converter) {
        this.column = column;
        this.operation = operation;
        this.value = value;
        this.converter = converter;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append(column).append(operation);
        if (value instanceof IProperty) {
            sql.append(((IProperty) value).getQuery());
        } else if (value instanceof Collection) {
            sql.append('(');
            String separator = "";
            for (Object item : (Collection<?>) value) {
                sql.append(separator).append('?');
                args.add(toDatabaseValue(item));
                separator = ",";
            }
            sql.append(')');
        } else {
            sql.append('?');
            args.add(toDatabaseValue(value));
        }
    }

    @SuppressWarnings("unchecked")
    private Object toDatabaseValue(Object item) {
        if (item != null && converter != null) {
            item = converter.getDBValue(item);
        }
        if (item instanceof Boolean) {
            return (Boolean) item ? 1L : 0L;
        }
        if (item instanceof Enum) {
            return ((Enum<?>) item).name();
        }
        return item;
    }
}
