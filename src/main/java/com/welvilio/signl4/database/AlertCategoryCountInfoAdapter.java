/*
 * DBFlow model adapter for AlertCategoryCountInfo rows, keyed by timeframe and categoryId so that
 * one category holds one row per timeframe. Column Property objects serve queries, and the SQL
 * strings define the table and the statements. Every bind method writes the model fields into
 * placeholders in the column order of its matching string, and loadFromCursor reads them back by
 * column name.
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

public final class AlertCategoryCountInfoAdapter extends ModelAdapter<AlertCategoryCountInfo> {
  public static final Property<Integer> timeframeColumn = new Property<Integer>(AlertCategoryCountInfo.class, "timeframe");

  public static final Property<String> categoryIdColumn = new Property<String>(AlertCategoryCountInfo.class, "categoryId");

  public static final Property<Integer> unhandledColumn = new Property<Integer>(AlertCategoryCountInfo.class, "unhandled");

  public static final Property<Integer> ackedColumn = new Property<Integer>(AlertCategoryCountInfo.class, "acked");

  public static final Property<Integer> closedColumn = new Property<Integer>(AlertCategoryCountInfo.class, "closed");

  public static final IProperty[] allColumns = {timeframeColumn,categoryIdColumn,unhandledColumn,ackedColumn,closedColumn};

  public AlertCategoryCountInfoAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      AlertCategoryCountInfo model) {
    // timeframe is bound as a number and categoryId as text, in the order of the placeholders in
    // getDeleteStatementQuery.
    statement.bindLong(1, model.timeframe);
    statement.bindStringOrNull(2, model.categoryId);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      AlertCategoryCountInfo model, int start) {
    // Five values follow the offset start, in the column order of getCompiledStatementQuery.
    statement.bindLong(start + 1, model.timeframe);
    statement.bindStringOrNull(start + 2, model.categoryId);
    statement.bindLong(start + 3, model.unhandled);
    statement.bindLong(start + 4, model.acked);
    statement.bindLong(start + 5, model.closed);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      AlertCategoryCountInfo model) {
    statement.bindLong(1, model.timeframe);
    statement.bindStringOrNull(2, model.categoryId);
    statement.bindLong(3, model.unhandled);
    statement.bindLong(4, model.acked);
    statement.bindLong(5, model.closed);
    // Positions 6 and 7 are the WHERE key and come from the same model as the SET values, so the
    // key columns are written back unchanged. Changing timeframe or categoryId on a loaded model
    // makes the update look for a row under the new key.
    statement.bindLong(6, model.timeframe);
    statement.bindStringOrNull(7, model.categoryId);
  }

  @Override
  public final boolean exists(AlertCategoryCountInfo model,
      DatabaseWrapper wrapper) {
    // True when the count for this key is non-zero. The library's save path uses this to choose
    // between update and insert.
    return SQLite.selectCountOf().from(AlertCategoryCountInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(
      AlertCategoryCountInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Rows with the same category but different timeframes are distinct: timeframe 1 and timeframe
    // 7 for category A are two separate rows.
    clause.and(timeframeColumn.eq(model.timeframe));
    clause.and(categoryIdColumn.eq(model.categoryId));
    return clause;
  }

  @Override
  public final String getTableName() {
    return "`AlertCategoryCountInfo`";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AlertCategoryCountInfo` WHERE `timeframe`=? AND `categoryId`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `AlertCategoryCountInfo`(`timeframe` INTEGER, `categoryId` TEXT, `unhandled` INTEGER, `acked` INTEGER, `closed` INTEGER, PRIMARY KEY(`timeframe`, `categoryId`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AlertCategoryCountInfo`(`timeframe`,`categoryId`,`unhandled`,`acked`,`closed`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `AlertCategoryCountInfo` SET `timeframe`=?,`categoryId`=?,`unhandled`=?,`acked`=?,`closed`=? WHERE `timeframe`=? AND `categoryId`=?";
  }

  @Override
  public final AlertCategoryCountInfo newInstance() {
    return new AlertCategoryCountInfo();
  }

  @Override
  public final Class<AlertCategoryCountInfo> getModelClass() {
    return AlertCategoryCountInfo.class;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor,
      AlertCategoryCountInfo model) {
    // Integer columns and categoryId that are absent or NULL fall back to the cursor's default
    // value.
    model.timeframe = cursor.getIntOrDefault("timeframe");
    model.categoryId = cursor.getStringOrDefault("categoryId");
    model.unhandled = cursor.getIntOrDefault("unhandled");
    model.acked = cursor.getIntOrDefault("acked");
    model.closed = cursor.getIntOrDefault("closed");
  }
}
