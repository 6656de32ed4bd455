// Stand-in for the DBFlow library class Property, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.OrderBy;

import java.util.Collection;

/**
 * A column of a table, holding values of type T; makes the conditions and assignments on it.
 */
public class Property<T> implements IProperty {
    final Class<?> table;
    private final String columnName;
    private final String tableAlias;
    private final String alias;

    public Property(Class<?> table, String columnName) {
        this(table, columnName, null, null);
    }

    private Property(Class<?> table, String columnName, String tableAlias, String alias) {
        this.table = table;
        this.columnName = columnName;
        this.tableAlias = tableAlias;
        this.alias = alias;
    }

    private String getName() {
        return (tableAlias != null ? "`" + tableAlias + "`." : "") + "`" + columnName + "`";
    }

    @Override
    public String getQuery() {
        return getName() + (alias != null ? " AS `" + alias + "`" : "");
    }

    /**
     * The converter applied to values before they are bound; none for a plain column.
     */
    TypeConverter getTypeConverter() {
        return null;
    }

    private Operator<T> operator(String operation, Object value) {
        return new Operator<>(getName(), operation, value, getTypeConverter());
    }

    public Operator<T> eq(T value) {
        return operator("=", value);
    }

    public Operator<T> is(T value) {
        return operator("=", value);
    }

    public Operator<T> notEq(T value) {
        return operator("!=", value);
    }

    public Operator<T> greaterThan(T value) {
        return operator(">", value);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return operator(">=", value);
    }

    public Operator<T> lessThanOrEq(T value) {
        return operator("<=", value);
    }

    public Operator<T> in(Collection<T> values) {
        return operator(" IN ", values);
    }

    public Operator<T> notIn(Collection<T> values) {
        return operator(" NOT IN ", values);
    }

    /**
     * This column equals another column (a join condition).
     */
    public Operator<T> eq(IProperty property) {
        return new Operator<>(getName(), "=", property, null);
    }

    public Property<T> withTable(NameAlias tableAlias) {
        return new Property<>(table, columnName, tableAlias.nameRaw(), alias);
    }

    public Property<T> as(String aliasName) {
        return new Property<>(table, columnName, tableAlias, aliasName);
    }

    public OrderBy asc() {
        return new OrderBy(getName() + " ASC");
    }
}
