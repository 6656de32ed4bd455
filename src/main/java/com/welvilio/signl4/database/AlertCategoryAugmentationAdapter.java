/*
 * DBFlow model adapter that maps AlertCategoryAugmentation to its table, keyed by the pair id and
 * categoryId. The static Property objects name the columns for queries such as
 * AlertCategory.getAugmentations. The SQL strings fix the column order, and each bind method fills
 * the placeholders of its matching string in that same order, so the two must change together.
 * loadFromCursor reads the columns back by name.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class AlertCategoryAugmentationAdapter extends ModelAdapter<AlertCategoryAugmentation> {
  public static final Property<String> idColumn = new Property<String>(AlertCategoryAugmentation.class, "id");

  public static final Property<String> categoryIdColumn = new Property<String>(AlertCategoryAugmentation.class, "categoryId");

  public static final Property<String> nameColumn = new Property<String>(AlertCategoryAugmentation.class, "name");

  public static final Property<String> valueColumn = new Property<String>(AlertCategoryAugmentation.class, "value");

  public static final Property<Integer> typeColumn = new Property<Integer>(AlertCategoryAugmentation.class, "type");

  public static final Property<Boolean> enabledColumn = new Property<Boolean>(AlertCategoryAugmentation.class, "enabled");

  public static final IProperty[] allColumns = {idColumn,categoryIdColumn,nameColumn,valueColumn,typeColumn,enabledColumn};

  public AlertCategoryAugmentationAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      AlertCategoryAugmentation model) {
    // Positions 1 and 2 match the two placeholders of getDeleteStatementQuery, so the key order,
    // id then categoryId, must stay in step with that string.
    statement.bindStringOrNull(1, model.id);
    statement.bindStringOrNull(2, model.categoryId);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      AlertCategoryAugmentation model, int start) {
    // The start offset lets the library bind into a statement whose placeholders begin after it.
    // Positions start+1 to start+6 follow the column list in getCompiledStatementQuery.
    statement.bindStringOrNull(start + 1, model.id);
    statement.bindStringOrNull(start + 2, model.categoryId);
    statement.bindStringOrNull(start + 3, model.name);
    statement.bindStringOrNull(start + 4, model.value);
    statement.bindLong(start + 5, model.type);
    // Booleans are stored as INTEGER 1 or 0.
    statement.bindLong(start + 6, model.enabled ? 1L: 0L);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      AlertCategoryAugmentation model) {
    // Positions 1 to 6 fill the SET list and 7 to 8 fill the WHERE key. Both come from the current
    // model, so the key columns are rewritten with their own values, and a model whose id or
    // categoryId was changed in memory is looked up under the new key.
    statement.bindStringOrNull(1, model.id);
    statement.bindStringOrNull(2, model.categoryId);
    statement.bindStringOrNull(3, model.name);
    statement.bindStringOrNull(4, model.value);
    statement.bindLong(5, model.type);
    statement.bindLong(6, model.enabled ? 1L: 0L);
    statement.bindStringOrNull(7, model.id);
    statement.bindStringOrNull(8, model.categoryId);
  }

  @Override
  public final boolean exists(AlertCategoryAugmentation model,
      DatabaseWrapper wrapper) {
    // Counts the rows that match the composite key, and hasData turns a non-zero count into true.
    return SQLite.selectCountOf().from(AlertCategoryAugmentation.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(
      AlertCategoryAugmentation model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Because the key is the pair, one augmentation id can exist once per category, so both
    // conditions are needed to address a single row.
    clause.and(idColumn.eq(model.id));
    clause.and(categoryIdColumn.eq(model.categoryId));
    return clause;
  }

  @Override
  public final String getTableName() {
    return "`AlertCategoryAugmentation`";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AlertCategoryAugmentation` WHERE `id`=? AND `categoryId`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `AlertCategoryAugmentation`(`id` TEXT, `categoryId` TEXT, `name` TEXT, `value` TEXT, `type` INTEGER, `enabled` INTEGER, PRIMARY KEY(`id`, `categoryId`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AlertCategoryAugmentation`(`id`,`categoryId`,`name`,`value`,`type`,`enabled`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `AlertCategoryAugmentation` SET `id`=?,`categoryId`=?,`name`=?,`value`=?,`type`=?,`enabled`=? WHERE `id`=? AND `categoryId`=?";
  }

  @Override
  public final AlertCategoryAugmentation newInstance() {
    return new AlertCategoryAugmentation();
  }

  @Override
  public final Class<AlertCategoryAugmentation> getModelClass() {
    return AlertCategoryAugmentation.class;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor,
      AlertCategoryAugmentation model) {
    // Text and integer columns that are missing or NULL fall back to the cursor's default value
    // instead of failing.
    model.id = cursor.getStringOrDefault("id");
    model.categoryId = cursor.getStringOrDefault("categoryId");
    model.name = cursor.getStringOrDefault("name");
    model.value = cursor.getStringOrDefault("value");
    model.type = cursor.getIntOrDefault("type");
    int index_enabled = cursor.getColumnIndex("enabled");
    // A missing column (index -1) and a NULL value both read as false.
    if(index_enabled != -1 && !cursor.isNull(index_enabled)) {
      model.enabled = cursor.getBoolean(index_enabled);
    } else {
      model.enabled = false;
    }
  }
}
