/*
 * Maps AlertTimelineEntry objects to the AlertTimelineEntry table, keyed by entry id together with
 * alert id. The bind methods and the SQL strings share one column order, and the update binds the
 * key twice: once in SET and once in WHERE. The timestamp passes through a DateConverter from the
 * database holder, so a Date is stored as a number, and the boolean anonymous is stored as 1 or 0.
 * The creation query ties alertId_auid to the id column of the Signl table, with no cascading on
 * update or delete.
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

public final class AlertTimelineEntryAdapter extends ModelAdapter<AlertTimelineEntry> {
    public static final Property<String> idColumn = new Property<>(AlertTimelineEntry.class, "id");
    /**
     * The model's alertId is stored in the column alertId_auid.
     */
    public static final Property<String> alertIdColumn = new Property<>(AlertTimelineEntry.class, "alertId_auid");
    public static final Property<Integer> timelineTypeColumn = new Property<>(AlertTimelineEntry.class, "timelineType");
    /**
     * The getter looks up the registered adapter instance at use time, because the static field
     * cannot hold the instance-owned converter.
     */
    public static final TypeConvertedProperty<Long, Date> timestampColumn = new TypeConvertedProperty<>(AlertTimelineEntry.class, "timestamp", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
            return ((AlertTimelineEntryAdapter) FlowManager.getInstanceAdapter(table)).dateConverter;
        }
    });
    public static final Property<String> userIdColumn = new Property<>(AlertTimelineEntry.class, "userId");
    public static final Property<String> textColumn = new Property<>(AlertTimelineEntry.class, "text");
    public static final Property<Integer> annotationTypeColumn = new Property<>(AlertTimelineEntry.class, "annotationType");
    public static final Property<Boolean> anonymousColumn = new Property<>(AlertTimelineEntry.class, "anonymous");
    public static final IProperty[] allColumns = {idColumn, alertIdColumn, timelineTypeColumn, timestampColumn, userIdColumn, textColumn, annotationTypeColumn, anonymousColumn};
    /**
     * Set once in the constructor; the cast requires the holder's converter for Date to be a
     * DateConverter.
     */
    private final DateConverter dateConverter;

    public AlertTimelineEntryAdapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        dateConverter = (DateConverter) databaseHolder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final String getCreationQuery() {
        // The foreign key uses NO ACTION, so removing an alert row leaves its timeline rows in
        // place.
        return "CREATE TABLE IF NOT EXISTS `AlertTimelineEntry`(`id` TEXT, `alertId_auid` TEXT, `timelineType` INTEGER, `timestamp` INTEGER, `userId` TEXT, `text` TEXT, `annotationType` INTEGER, `anonymous` INTEGER, PRIMARY KEY(`id`, `alertId_auid`), FOREIGN KEY(`alertId_auid`) REFERENCES " + FlowManager.getTableName(Signl.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, AlertTimelineEntry model) {
        databaseStatement.bindStringOrNull(1, model.id);
        databaseStatement.bindStringOrNull(2, model.alertId);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, AlertTimelineEntry model, int start) {
        databaseStatement.bindStringOrNull(start + 1, model.id);
        databaseStatement.bindStringOrNull(start + 2, model.alertId);
        databaseStatement.bindLong(start + 3, model.timelineType);
        // A null timestamp binds SQL NULL; otherwise the converter supplies a Long.
        databaseStatement.bindNumberOrNull(start + 4, model.timestamp != null ? dateConverter.getDBValue(model.timestamp) : null);
        databaseStatement.bindStringOrNull(start + 5, model.userId);
        databaseStatement.bindStringOrNull(start + 6, model.text);
        databaseStatement.bindLong(start + 7, model.annotationType);
        // Booleans have no SQL type here, so true binds 1 and false binds 0.
        databaseStatement.bindLong(start + 8, model.anonymous ? 1 : 0);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, AlertTimelineEntry model) {
        // Trace of the indices: alertId at 2, timelineType at 3, timestamp at 4, userId at 5, text
        // at 6, annotationType at 7, anonymous at 8.
        int start = 1 + 1;
        databaseStatement.bindStringOrNull(1, model.id);
        int start2 = start + 1;
        databaseStatement.bindStringOrNull(start, model.alertId);
        int start3 = start2 + 1;
        databaseStatement.bindLong(start2, model.timelineType);
        // Bound at start3 before start4 is computed, so the timestamp takes position 4 and userId
        // takes 5.
        databaseStatement.bindNumberOrNull(start3, model.timestamp != null ? dateConverter.getDBValue(model.timestamp) : null);
        int start4 = start3 + 1;
        databaseStatement.bindStringOrNull(start4, model.userId);
        int start5 = start4 + 1;
        databaseStatement.bindStringOrNull(start5, model.text);
        int start6 = start5 + 1;
        databaseStatement.bindLong(start6, model.annotationType);
        databaseStatement.bindLong(start6 + 1, model.anonymous ? 1 : 0);
        // start7 is 9, so the old id and alertId fill the two WHERE placeholders at 9 and 10.
        int start7 = start6 + 2;
        databaseStatement.bindStringOrNull(start7, model.id);
        databaseStatement.bindStringOrNull(start7 + 1, model.alertId);
    }

    @Override
    public final boolean exists(AlertTimelineEntry model, DatabaseWrapper wrapper) {
        // Counts rows matching both key parts; any match means the entry exists.
        return SQLite.selectCountOf().from(AlertTimelineEntry.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AlertTimelineEntry model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Both parts are required, since an entry id is unique only within one alert.
        clause.and(idColumn.eq(model.id));
        clause.and(alertIdColumn.eq(model.alertId));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, AlertTimelineEntry model) {
        model.id = cursor.getStringOrDefault("id");
        model.alertId = cursor.getStringOrDefault("alertId_auid");
        // Integer columns fall back to 0 when missing or NULL.
        model.timelineType = cursor.getIntOrDefault("timelineType");
        int index_timestamp = cursor.getColumnIndex("timestamp");
        // A missing column or a NULL value yields a null date through the converter instead of a
        // zero date.
        if (index_timestamp == -1 || cursor.isNull(index_timestamp)) {
            model.timestamp = dateConverter.getModelValue(null);
        } else {
            model.timestamp = dateConverter.getModelValue(Long.valueOf(cursor.getLong(index_timestamp)));
        }
        model.userId = cursor.getStringOrDefault("userId");
        model.text = cursor.getStringOrDefault("text");
        model.annotationType = cursor.getIntOrDefault("annotationType");
        int index_anonymous = cursor.getColumnIndex("anonymous");
        // A missing or NULL value reads as false, matching the 0 written for false.
        if (index_anonymous == -1 || cursor.isNull(index_anonymous)) {
            model.anonymous = false;
        } else {
            // getBoolean reads the stored integer back, so the 1 written for true loads as true.
            model.anonymous = cursor.getBoolean(index_anonymous);
        }
    }

    @Override
    public final AlertTimelineEntry newInstance() {
        return new AlertTimelineEntry();
    }

    @Override
    public final Class<AlertTimelineEntry> getModelClass() {
        return AlertTimelineEntry.class;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `AlertTimelineEntry`(`id`,`alertId_auid`,`timelineType`,`timestamp`,`userId`,`text`,`annotationType`,`anonymous`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `AlertTimelineEntry` WHERE `id`=? AND `alertId_auid`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Ten placeholders: eight SET values followed by the two key parts.
        return "UPDATE `AlertTimelineEntry` SET `id`=?,`alertId_auid`=?,`timelineType`=?,`timestamp`=?,`userId`=?,`text`=?,`annotationType`=?,`anonymous`=? WHERE `id`=? AND `alertId_auid`=?";
    }

    @Override
    public final String getTableName() {
        return "`AlertTimelineEntry`";
    }
}
