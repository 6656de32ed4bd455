/*
 * Maps AlertStatistics objects to and from the AlertCountInfo table, with timeframe as its only
 * primary key. Static Property fields name the columns for queries, while the bind methods fill
 * statement placeholders in the same column order as the SQL strings returned at the bottom. Two
 * date columns go through a DateConverter taken from the database holder, so a Date is stored as a
 * number and read back from one. The model field time backs the timeframe column and startDate
 * backs the timestamp column. Deleting a row also deletes the model's category counts through
 * their own adapter.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

public final class AlertCountInfoAdapter extends ModelAdapter<AlertStatistics> {
    /**
     * Backs model.time and is the key used by the delete, update and exists paths.
     */
    public static final Property<Integer> timeframeColumn = new Property<>(AlertStatistics.class, "timeframe");
    public static final Property<Integer> ackedColumn = new Property<>(AlertStatistics.class, "acked");
    public static final Property<Integer> unhandledColumn = new Property<>(AlertStatistics.class, "unhandled");
    public static final Property<Integer> closedColumn = new Property<>(AlertStatistics.class, "closed");
    /**
     * A static field cannot reach the instance converter directly, so the getter looks up the
     * registered adapter for the table and reads its dateConverter when the converter is first
     * needed.
     */
    public static final TypeConvertedProperty<Long, Date> timestampColumn = new TypeConvertedProperty<>(AlertStatistics.class, "timestamp", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
            return ((AlertCountInfoAdapter) FlowManager.getInstanceAdapter(table)).dateConverter;
        }
    });
    public static final TypeConvertedProperty<Long, Date> endDateColumn = new TypeConvertedProperty<>(AlertStatistics.class, "endDate", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
            return ((AlertCountInfoAdapter) FlowManager.getInstanceAdapter(table)).dateConverter;
        }
    });
    public static final Property<Integer> orderColumn = new Property<>(AlertStatistics.class, "order");
    /**
     * Listed in the same order as the columns of the insert and creation queries.
     */
    public static final IProperty[] allColumns = {timeframeColumn, ackedColumn, unhandledColumn, closedColumn, timestampColumn, endDateColumn, orderColumn};
    /**
     * Shared by every bind and load of a date column; the cast requires the holder to have a
     * DateConverter registered for Date.
     */
    private final DateConverter dateConverter;

    public AlertCountInfoAdapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Set once in the constructor; the static column getters reach it through the adapter
        // instance the library registers.
        dateConverter = (DateConverter) databaseHolder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, AlertStatistics model) {
        // Fills the single placeholder of the delete query, which matches on timeframe.
        databaseStatement.bindLong(1, model.time);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, AlertStatistics model, int start) {
        // Positions are offset by start so the library can bind these seven values after any
        // placeholders it places before them.
        databaseStatement.bindLong(start + 1, model.time);
        databaseStatement.bindLong(start + 2, model.acked);
        databaseStatement.bindLong(start + 3, model.unhandled);
        databaseStatement.bindLong(start + 4, model.closed);
        // A null date binds SQL NULL instead of calling the converter; otherwise the converter
        // turns the Date into a Long.
        databaseStatement.bindNumberOrNull(start + 5, model.startDate != null ? dateConverter.getDBValue(model.startDate) : null);
        databaseStatement.bindNumberOrNull(start + 6, model.endDate != null ? dateConverter.getDBValue(model.endDate) : null);
        databaseStatement.bindLong(start + 7, model.order);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, AlertStatistics model) {
        // Positions 1 to 7 follow the SET list of the update query in order.
        databaseStatement.bindLong(1, model.time);
        databaseStatement.bindLong(2, model.acked);
        databaseStatement.bindLong(3, model.unhandled);
        databaseStatement.bindLong(4, model.closed);
        databaseStatement.bindNumberOrNull(5, model.startDate != null ? dateConverter.getDBValue(model.startDate) : null);
        databaseStatement.bindNumberOrNull(6, model.endDate != null ? dateConverter.getDBValue(model.endDate) : null);
        databaseStatement.bindLong(7, model.order);
        // Position 8 is the WHERE placeholder and takes the same time value, so with time 3 the
        // statement becomes SET timeframe=3 ... WHERE timeframe=3 and updates only the row already
        // keyed 3.
        databaseStatement.bindLong(8, model.time);
    }

    @Override
    public final boolean delete(AlertStatistics model, DatabaseWrapper wrapper) {
        // The parent row goes first and the result reflects only that delete; child rows are
        // removed afterwards through the same wrapper.
        boolean result = super.delete(model, wrapper);
        if (model.getCategoryCounts() != null) {
            FlowManager.getModelAdapter(AlertCategoryCountInfo.class).deleteAll(model.getCategoryCounts(), wrapper);
        }
        // Cleared even when there were no children, so the model holds no stale child list after
        // deletion.
        model.categoryCounts = null;
        return result;
    }

    @Override
    public final boolean exists(AlertStatistics model, DatabaseWrapper databaseWrapper) {
        // Counts rows that match the primary key clause; any match means the row exists.
        return SQLite.selectCountOf().from(AlertStatistics.class).where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AlertStatistics model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Only timeframe is matched, since it is the sole key column.
        clause.and(timeframeColumn.eq(model.time));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, AlertStatistics model) {
        // getIntOrDefault yields 0 when the column is missing or NULL, so older rows load as
        // zeros.
        model.time = cursor.getIntOrDefault("timeframe");
        model.acked = cursor.getIntOrDefault("acked");
        model.unhandled = cursor.getIntOrDefault("unhandled");
        model.closed = cursor.getIntOrDefault("closed");
        int index_timestamp = cursor.getColumnIndex("timestamp");
        // A missing column (index -1) or a NULL value goes through the converter with null, which
        // yields a null date rather than a zero date.
        if (index_timestamp == -1 || cursor.isNull(index_timestamp)) {
            model.startDate = this.dateConverter.getModelValue(null);
        } else {
            model.startDate = this.dateConverter.getModelValue(Long.valueOf(cursor.getLong(index_timestamp)));
        }
        int index_endDate = cursor.getColumnIndex("endDate");
        if (index_endDate == -1 || cursor.isNull(index_endDate)) {
            model.endDate = this.dateConverter.getModelValue(null);
        } else {
            model.endDate = this.dateConverter.getModelValue(Long.valueOf(cursor.getLong(index_endDate)));
        }
        // The order column also falls back to 0 when absent or NULL.
        model.order = cursor.getIntOrDefault("order");
        // The return value is dropped; the call runs only for whatever getCategoryCounts does on
        // its own.
        model.getCategoryCounts();
    }

    @Override
    public final AlertStatistics newInstance() {
        return new AlertStatistics();
    }

    @Override
    public final boolean save(AlertStatistics model) {
        // The save and update overrides only pass through to the base adapter.
        return super.save(model);
    }

    @Override
    public final boolean save(AlertStatistics model, DatabaseWrapper databaseWrapper) {
        return super.save(model, databaseWrapper);
    }

    @Override
    public final boolean update(AlertStatistics model) {
        return super.update(model);
    }

    @Override
    public final Class<AlertStatistics> getModelClass() {
        return AlertStatistics.class;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Column order here sets which value each insert position in bindToInsertStatement must
        // hold.
        return "INSERT INTO `AlertCountInfo`(`timeframe`,`acked`,`unhandled`,`closed`,`timestamp`,`endDate`,`order`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // `order` is backtick-quoted because it is an SQL keyword; PRIMARY KEY on timeframe allows
        // one row per timeframe value.
        return "CREATE TABLE IF NOT EXISTS `AlertCountInfo`(`timeframe` INTEGER, `acked` INTEGER, `unhandled` INTEGER, `closed` INTEGER, `timestamp` INTEGER, `endDate` INTEGER, `order` INTEGER, PRIMARY KEY(`timeframe`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `AlertCountInfo` WHERE `timeframe`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Eight placeholders: seven SET values followed by the old key in the WHERE clause.
        return "UPDATE `AlertCountInfo` SET `timeframe`=?,`acked`=?,`unhandled`=?,`closed`=?,`timestamp`=?,`endDate`=?,`order`=? WHERE `timeframe`=?";
    }

    @Override
    public final String getTableName() {
        return "`AlertCountInfo`";
    }
}
