package com.welvilio.signl4.model.remote;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Database adapter between {@link CategorySetting} and the PermissionLocal table.
 */
public final class PermissionLocalAdapter extends ModelAdapter<CategorySetting> {

  public PermissionLocalAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Checks whether a row with the model's primary key exists.
   */
  @Override
  public final boolean exists(CategorySetting model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(CategorySetting.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Binds the primary key to a delete statement.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement at, CategorySetting model) {
    
    // A null id is bound as an empty string. Insert and update below follow the same rule, so all
    // three statements agree on the key.
    if (model.getTypeValue() != null) {
      at.bindString(1, model.getTypeValue());
    } else {
      at.bindString(1, "");
    }
  }

  /**
   * Binds the column values, starting after the given offset.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement at, CategorySetting model, int start) {
    
    if (model.getTypeValue() != null) {
      at.bindString(start + 1, model.getTypeValue());
    } else {
      at.bindString(start + 1, "");
    }

    // isGranted is always written as 1 or 0, never as NULL.
    at.bindLong(start + 2, model.getEnabled() ? 1 : 0);
  }

  /**
   * Used to bind model to an update statement.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CategorySetting model) {
    
    if (model.getTypeValue() != null) {
      statement.bindString(1, model.getTypeValue());
    } else {
      statement.bindString(1, "");
    }

    statement.bindLong(2, model.getEnabled() ? 1 : 0);

    // Parameter 3 fills the WHERE clause of N(), after the two SET values.
    if (model.getTypeValue() != null) {
      statement.bindString(3, model.getTypeValue());
    } else {
      statement.bindString(3, "");
    }
  }

  /**
   * Builds the condition that matches the model's primary key.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(CategorySetting model) {
    OperatorGroup conditionGroup= OperatorGroup.clause();

    conditionGroup.and(idProperty.eq(model.getTypeValue()));

    return conditionGroup;
  }

  /**
   * Loads the model's fields from the cursor.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, CategorySetting model) {
    
    model.setTypeValue(cursor.getStringOrDefault("id", ""));

    int isGrateddbIndex= cursor.getColumnIndex("isGranted");

    // An absent or NULL isGranted column reads back as false, the same as a stored 0.
    if (isGrateddbIndex != -1 && !cursor.isNull(isGrateddbIndex)) {
        model.setEnabled(cursor.getBoolean(isGrateddbIndex));
    } else {
      model.setEnabled(false);
    }
  }

  /**
   * Creates a new instance of a model class when loading models from DB.
   */
  @Override
  public final CategorySetting newInstance() {
    return new CategorySetting();
  }

  /**
   * Returns the query that creates the table for this adapter.
   */
  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an already created table unchanged, so editing the columns here does
    // not alter it.
    return "CREATE TABLE IF NOT EXISTS `PermissionLocal`(`id` TEXT, "
    + "`isGranted` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getTableName() {
    return "`PermissionLocal`";
  }

  /**
   * Primary Keys reference
   */
  public static final Property<String> idProperty = new Property<String>(CategorySetting.class,"id");

  public static final Property<Boolean> isGrantedProperty = new Property<Boolean>(CategorySetting.class,"isGranted");

  public static final IProperty[] allColumnProperties = {idProperty,isGrantedProperty};

  @Override
  public final Class<CategorySetting> getModelClass() {
    return CategorySetting.class;
  }

  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PermissionLocal`(`id`,`isGranted`) VALUES (?,?)";
  }

  public final String getUpdateStatementQuery() {
    return "UPDATE `PermissionLocal` SET `id`=?,`isGranted`=? WHERE `id`=?";
  }

  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PermissionLocal` WHERE `id`=?";
  }
}
