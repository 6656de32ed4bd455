/*
 * Maps AlertCategoryKeyword objects to rows of the AlertCategoryKeyword table. The SQL strings
 * below fix the column order, and each bind method fills that statement's placeholders from the
 * model in the same order. The field keywordId is stored in column Id and keyword in column text,
 * so the column names differ from the Gson names on the model. Rows are identified by Id alone,
 * which drives delete, update and exists.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class AlertCategoryKeywordAdapter
        extends ModelAdapter<AlertCategoryKeyword> {
    public static final Property<String> keywordId = new Property<>(AlertCategoryKeyword.class, "Id");

    public static final Property<String> categoryId = new Property<>(AlertCategoryKeyword.class, "categoryId");

    /**
     * Refers to the column text, which holds the model's keyword field.
     */
    public static final Property<String> text = new Property<>(AlertCategoryKeyword.class, "text");

    /**
     * Listed in the same order as the INSERT column list.
     */
    public static final IProperty[] allColumns = {keywordId, categoryId, text
    };

    public AlertCategoryKeywordAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, AlertCategoryKeyword model) {
        statement.bindStringOrNull(1, model.keywordId);
    }

    /**
     * Placeholders are offset by start; with start 0 the values fill positions 1 to 3 of the
     * INSERT query.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, AlertCategoryKeyword model, int start) {
        statement.bindStringOrNull(start + 1, model.keywordId);
        statement.bindStringOrNull(start + 2, model.categoryId);
        statement.bindStringOrNull(start + 3, model.keyword);
    }

    /**
     * There are four placeholders: the first three are the SET values and the fourth is the WHERE
     * Id. Both Id positions take keywordId, so the key stays the same; for keyword k1, positions 1
     * and 4 both bind k1.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, AlertCategoryKeyword model) {
        statement.bindStringOrNull(1, model.keywordId);
        statement.bindStringOrNull(2, model.categoryId);
        statement.bindStringOrNull(3, model.keyword);
        statement.bindStringOrNull(4, model.keywordId);
    }

    /**
     * Counts rows whose Id matches the model's keywordId, using the primary condition clause.
     */
    @Override
    public final boolean exists(AlertCategoryKeyword model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(AlertCategoryKeyword.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final Class<AlertCategoryKeyword> getModelClass() {
        return AlertCategoryKeyword.class;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AlertCategoryKeyword model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(keywordId.eq(model.keywordId));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `AlertCategoryKeyword`(`Id`,`categoryId`,`text`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `AlertCategoryKeyword`(`Id` TEXT, `categoryId` TEXT, `text` TEXT, PRIMARY KEY(`Id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `AlertCategoryKeyword` WHERE `Id`=?";
    }

    /**
     * Reads each column by name, so the column order in the cursor does not matter.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, AlertCategoryKeyword model) {
        model.keywordId = cursor.getStringOrDefault("Id");
        model.categoryId = cursor.getStringOrDefault("categoryId");
        model.keyword = cursor.getStringOrDefault("text");
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `AlertCategoryKeyword` SET `Id`=?,`categoryId`=?,`text`=? WHERE `Id`=?";
    }

    @Override
    public final String getTableName() {
        return "`AlertCategoryKeyword`";
    }

    @Override
    public final AlertCategoryKeyword newInstance() {
        return new AlertCategoryKeyword();
    }
}
