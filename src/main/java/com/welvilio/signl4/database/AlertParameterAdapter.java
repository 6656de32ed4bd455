/*
 * Maps AlertParameter objects to the AlertParameter table, whose key is the pair of parameter id
 * and alert id. The fields parameterId, alertId and title map to the columns id, alertId_auid and
 * title, and the static properties build the key clause used by exists. The bind methods fill
 * placeholders in the column order of the insert, update and delete strings, so those strings and
 * the bind order must change together. The creation query declares a foreign key from alertId_auid
 * to the id column of the Signl table, with no cascading on update or delete.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.config.FlowManager;

public final class AlertParameterAdapter extends ModelAdapter<AlertParameter> {
    public static final Property<String> idColumn = new Property<>(AlertParameter.class, "id");
    /**
     * The model's alertId is stored under the column name alertId_auid.
     */
    public static final Property<String> alertIdColumn = new Property<>(AlertParameter.class, "alertId_auid");
    public static final Property<String> titleColumn = new Property<>(AlertParameter.class, "title");
    public static final Property<String> valueColumn = new Property<>(AlertParameter.class, "value");
    public static final Property<Integer> optionsColumn = new Property<>(AlertParameter.class, "options");
    public static final Property<Integer> orderColumn = new Property<>(AlertParameter.class, "order");
    public static final Property<Integer> typeColumn = new Property<>(AlertParameter.class, "type");
    /**
     * Same order as the insert and creation column lists.
     */
    public static final IProperty[] allColumns = {idColumn, alertIdColumn, titleColumn, valueColumn, optionsColumn, orderColumn, typeColumn};

    public AlertParameterAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getCreationQuery() {
        // The referenced table name is resolved through FlowManager each time the query is built;
        // NO ACTION means deleting an alert does not remove its parameters.
        return "CREATE TABLE IF NOT EXISTS `AlertParameter`(`id` TEXT, `alertId_auid` TEXT, `title` TEXT, `value` TEXT, `options` INTEGER, `order` INTEGER, `type` INTEGER, PRIMARY KEY(`id`, `alertId_auid`), FOREIGN KEY(`alertId_auid`) REFERENCES " + FlowManager.getTableName(Signl.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, AlertParameter model) {
        // Binds both key parts in the order the delete query lists them: id, then alertId_auid.
        databaseStatement.bindStringOrNull(1, model.parameterId);
        databaseStatement.bindStringOrNull(2, model.alertId);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, AlertParameter model, int start) {
        // Offsets start+1 to start+7 follow the insert column list; null strings bind SQL NULL.
        databaseStatement.bindStringOrNull(start + 1, model.parameterId);
        databaseStatement.bindStringOrNull(start + 2, model.alertId);
        databaseStatement.bindStringOrNull(start + 3, model.title);
        databaseStatement.bindStringOrNull(start + 4, model.value);
        databaseStatement.bindLong(start + 5, model.options);
        databaseStatement.bindLong(start + 6, model.order);
        databaseStatement.bindLong(start + 7, model.type);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, AlertParameter model) {
        // The running indices walk the placeholders: alertId at 2, title at 3, value at 4, options
        // at 5, order at 6, type at 7, then start7 is 8.
        int start = 1 + 1;
        databaseStatement.bindStringOrNull(1, model.parameterId);
        int start2 = start + 1;
        databaseStatement.bindStringOrNull(start, model.alertId);
        int start3 = start2 + 1;
        databaseStatement.bindStringOrNull(start2, model.title);
        int start4 = start3 + 1;
        databaseStatement.bindStringOrNull(start3, model.value);
        int start5 = start4 + 1;
        databaseStatement.bindLong(start4, model.options);
        int start6 = start5 + 1;
        databaseStatement.bindLong(start5, model.order);
        databaseStatement.bindLong(start6, model.type);
        int start7 = start6 + 1;
        // Positions 8 and 9 fill the WHERE clause with the current key, so the row keeps its key
        // and only the other columns change.
        databaseStatement.bindStringOrNull(start7, model.parameterId);
        databaseStatement.bindStringOrNull(start7 + 1, model.alertId);
    }

    @Override
    public final boolean exists(AlertParameter model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(AlertParameter.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AlertParameter model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Both key parts must match, since either alone can repeat across rows.
        clause.and(idColumn.eq(model.parameterId));
        clause.and(alertIdColumn.eq(model.alertId));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, AlertParameter model) {
        // String columns read back as null when missing or NULL.
        model.parameterId = cursor.getStringOrDefault("id");
        model.alertId = cursor.getStringOrDefault("alertId_auid");
        model.title = cursor.getStringOrDefault("title");
        model.value = cursor.getStringOrDefault("value");
        // Integer columns fall back to 0 when missing or NULL.
        model.options = cursor.getIntOrDefault("options");
        model.order = cursor.getIntOrDefault("order");
        model.type = cursor.getIntOrDefault("type");
    }

    @Override
    public final AlertParameter newInstance() {
        return new AlertParameter();
    }

    @Override
    public final Class<AlertParameter> getModelClass() {
        return AlertParameter.class;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `AlertParameter`(`id`,`alertId_auid`,`title`,`value`,`options`,`order`,`type`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override 
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `AlertParameter` WHERE `id`=? AND `alertId_auid`=?";
    }

    @Override 
    public final String getUpdateStatementQuery() {
        // Nine placeholders in all: seven SET values and the two key parts of the WHERE clause.
        return "UPDATE `AlertParameter` SET `id`=?,`alertId_auid`=?,`title`=?,`value`=?,`options`=?,`order`=?,`type`=? WHERE `id`=? AND `alertId_auid`=?";
    }

    @Override 
    public final String getTableName() {
        return "`AlertParameter`";
    }
}
