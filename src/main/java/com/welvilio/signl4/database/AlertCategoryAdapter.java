/*
 * Persists AlertCategory objects through DBFlow. The static properties name each column for typed
 * queries, and the bind methods copy model fields into the prepared INSERT, UPDATE and DELETE
 * statements returned by the query getters. loadFromCursor copies a row back into a model. Every
 * statement is keyed on the `cuid` column, which holds the model's categoryId. Deleting a category
 * removes the category row first, then deletes its keyword and augmentation children through their
 * own adapters.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Maps AlertCategory to the `AlertCategory` table. Field and column names differ: description is
 * stored in `image`, sortOrder in `weight`, visible in `hide`,
 * enabled in `isDefault`, rank in `options`, level in `order`, and type in `keywordMatching`.
 */
public final class AlertCategoryAdapter extends ModelAdapter<AlertCategory> {
  public static final Property<String> cuid = new Property<>(AlertCategory.class, "cuid");

  public static final Property<String> teamId = new Property<>(AlertCategory.class, "teamId");

  public static final Property<String> color = new Property<>(AlertCategory.class, "color");

  public static final Property<String> image = new Property<>(AlertCategory.class, "image");

  public static final Property<String> name = new Property<>(AlertCategory.class, "name");

  public static final Property<Integer> weight = new Property<>(AlertCategory.class, "weight");

  public static final Property<String> ringtoneUri = new Property<>(AlertCategory.class, "ringtoneUri");

  public static final Property<Boolean> mute = new Property<>(AlertCategory.class, "mute");

  public static final Property<Boolean> hide = new Property<>(AlertCategory.class, "hide");

  public static final Property<Boolean> isDefault = new Property<>(AlertCategory.class, "isDefault");

  public static final Property<Integer> options = new Property<>(AlertCategory.class, "options");

  public static final Property<Integer> order = new Property<>(AlertCategory.class, "order");

  public static final Property<Integer> keywordMatching = new Property<>(AlertCategory.class, "keywordMatching");

  /**
   * The order matches the columns of the INSERT and UPDATE statements and of the CREATE TABLE
   * query.
   */
  public static final IProperty[] allProperties = new IProperty[] {cuid,teamId,color,image,name,weight,ringtoneUri,mute,hide,isDefault,options,order,keywordMatching};

  public AlertCategoryAdapter(DatabaseDefinition databaseHolder) {
    super(databaseHolder);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, AlertCategory model) {
    // Binds only the key, filling the single placeholder of getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.categoryId);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AlertCategory model, int start) {
    // The start offset lets this binder fill a statement whose first placeholders are used by
    // something else. With start 0, the thirteen values land on placeholders 1 to 13 in the column
    // order of getCompiledStatementQuery.
    statement.bindStringOrNull(start + 1, model.categoryId);
    statement.bindStringOrNull(start + 2, model.teamId);
    statement.bindStringOrNull(start + 3, model.color);
    statement.bindStringOrNull(start + 4, model.description);
    statement.bindStringOrNull(start + 5, model.name);
    statement.bindLong(start + 6, model.sortOrder);
    statement.bindStringOrNull(start + 7, model.ringtoneUri);
    // Booleans go in as 1 for true and 0 for false, matching the INTEGER columns.
    statement.bindLong(start + 8, (model.mute?1L:0L));
    statement.bindLong(start + 9, (model.visible?1L:0L));
    statement.bindLong(start + 10, (model.enabled?1L:0L));
    statement.bindLong(start + 11, model.rank);
    statement.bindLong(start + 12, model.level);
    statement.bindLong(start + 13, model.type);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, AlertCategory model) {
    // Positions 1 to 13 fill the SET list of getUpdateStatementQuery in the same order as the
    // insert binder.
    statement.bindStringOrNull(1, model.categoryId);
    statement.bindStringOrNull(2, model.teamId);
    statement.bindStringOrNull(3, model.color);
    statement.bindStringOrNull(4, model.description);
    statement.bindStringOrNull(5, model.name);
    statement.bindLong(6, model.sortOrder);
    statement.bindStringOrNull(7, model.ringtoneUri);
    statement.bindLong(8, (model.mute?1L:0L));
    statement.bindLong(9, (model.visible?1L:0L));
    statement.bindLong(10, (model.enabled?1L:0L));
    statement.bindLong(11, model.rank);
    statement.bindLong(12, model.level);
    statement.bindLong(13, model.type);
    // The fourteenth placeholder is the WHERE key. It is the same current categoryId as the SET
    // value at position 1, so an update only touches a row whose cuid already equals it; changing
    // categoryId and calling update does not rewrite the row stored under the old key.
    statement.bindStringOrNull(14, model.categoryId);
  }

  @Override
  public final boolean delete(AlertCategory model, DatabaseWrapper wrapper) {
    // The category row goes first, and the returned flag reflects only that deletion, not the
    // child deletions below.
    boolean hasDeletedData = super.delete(model, wrapper);
    if (model.getAlerts() != null) {
      // Children are deleted through the adapter of their own element type, on the same wrapper as
      // the category row.
      FlowManager.getModelAdapter(AlertCategoryKeyword.class).deleteAll(model.getAlerts(), wrapper);
    }
    // Clears the child list held on the model, so the model no longer carries rows that were just
    // deleted.
    model.alerts = null;
    if (model.getAugmentations() != null) {
      FlowManager.getModelAdapter(AlertCategoryAugmentation.class).deleteAll(model.getAugmentations(), wrapper);
    }
    model.augmentations = null;
    return hasDeletedData;
  }

  @Override
  public final boolean exists(AlertCategory model, DatabaseWrapper wrapper) {
    // Counts rows matching the cuid clause and reports whether any exist.
    return SQLite.selectCountOf().from(AlertCategory.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(AlertCategory model) {
    OperatorGroup clause = OperatorGroup.clause();
    // `cuid` is the table's only primary key column, so this one condition identifies a row.
    clause.and(AlertCategoryAdapter.cuid.eq(model.categoryId));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AlertCategory model) {
    // getStringOrDefault yields null and getIntOrDefault yields 0 when a column is absent from the
    // cursor or holds NULL.
    model.categoryId = cursor.getStringOrDefault("cuid");
    model.teamId = cursor.getStringOrDefault("teamId");
    model.color = cursor.getStringOrDefault("color");
    model.description = cursor.getStringOrDefault("image");
    model.name = cursor.getStringOrDefault("name");
    model.sortOrder = cursor.getIntOrDefault("weight");
    model.ringtoneUri = cursor.getStringOrDefault("ringtoneUri");
    int index_mute = cursor.getColumnIndex("mute");
    // Index -1 means the cursor has no such column; that case and a NULL value both leave mute
    // false.
    if(index_mute != -1 && !cursor.isNull(index_mute)) {
      model.mute = cursor.getBoolean(index_mute);
    } else {
      model.mute = false;
    }
    int index_hide = cursor.getColumnIndex("hide");
    if(index_hide != -1 && !cursor.isNull(index_hide)) {
      model.visible = cursor.getBoolean(index_hide);
    } else {
      model.visible = false;
    }
    int index_isDefault = cursor.getColumnIndex("isDefault");
    if(index_isDefault != -1 && !cursor.isNull(index_isDefault)) {
      model.enabled = cursor.getBoolean(index_isDefault);
    } else {
      model.enabled = false;
    }
    model.rank = cursor.getIntOrDefault("options");
    model.level = cursor.getIntOrDefault("order");
    model.type = cursor.getIntOrDefault("keywordMatching");
    // Both getter results are discarded here; any effect on the model comes from the getters
    // themselves.
    model.getAlerts();
    model.getAugmentations();
  }

  @Override
  public final AlertCategory newInstance() {
    return new AlertCategory();
  }

  @Override
  public final boolean save(AlertCategory model) {
    // Delegates unchanged to the base implementation.
    return super.save(model);
  }

  @Override
  public final boolean save(AlertCategory model, DatabaseWrapper wrapper) {
    return super.save(model, wrapper);
  }

  @Override
  public final boolean update(AlertCategory model) {
    return super.update(model);
  }

  @Override
  public final Class<AlertCategory> getModelClass() {
    return AlertCategory.class;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Placeholders follow the column order that bindToInsertStatement binds.
    return "INSERT INTO `AlertCategory`(`cuid`,`teamId`,`color`,`image`,`name`,`weight`,`ringtoneUri`,`mute`,`hide`,`isDefault`,`options`,`order`,`keywordMatching`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Names are wrapped in backticks because `order` is an SQL keyword. `cuid` is the primary key,
    // and no column is declared NOT NULL.
    return "CREATE TABLE IF NOT EXISTS `AlertCategory`(`cuid` TEXT, `teamId` TEXT, `color` TEXT, `image` TEXT, `name` TEXT, `weight` INTEGER, `ringtoneUri` TEXT, `mute` INTEGER, `hide` INTEGER, `isDefault` INTEGER, `options` INTEGER, `order` INTEGER, `keywordMatching` INTEGER, PRIMARY KEY(`cuid`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AlertCategory` WHERE `cuid`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Fourteen placeholders: thirteen for SET and a final one for the WHERE key.
    return "UPDATE `AlertCategory` SET `cuid`=?,`teamId`=?,`color`=?,`image`=?,`name`=?,`weight`=?,`ringtoneUri`=?,`mute`=?,`hide`=?,`isDefault`=?,`options`=?,`order`=?,`keywordMatching`=? WHERE `cuid`=?";
  }

  @Override
  public final String getTableName() {
    return "`AlertCategory`";
  }
}
