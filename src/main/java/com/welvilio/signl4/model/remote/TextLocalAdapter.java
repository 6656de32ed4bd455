package com.welvilio.signl4.model.remote;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

/**
 * Database adapter between {@link NotificationEntry} and the TextLocal table.
 */
public final class TextLocalAdapter extends ModelAdapter<NotificationEntry> {

  public TextLocalAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Checks whether a row with the model's primary key exists; unsaved models (id 0) never do.
   */
  @Override
  public final boolean exists(NotificationEntry model, DatabaseWrapper wrapper) {
    // The id check runs first, so an unsaved model costs no query.
    return model.getPriority() > 0
    && SQLite.selectCountOf().from(NotificationEntry.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Binds the primary key to a delete statement.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement at, NotificationEntry model) {
    
    at.bindLong(1, model.getPriority());
  }

  /**
   * Binds the column values other than the id, starting after the given offset.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement at, NotificationEntry model, int start) {
    

    // The group is stored by enum constant name, so renaming a constant makes older rows load with
    // a null group.
    at.bindStringOrNull(start + 1, model.getGroup() != null ? model.getGroup().name() : null);

    if (model.getText() != null) {
      at.bindString(start + 2, model.getText());
    } else {
      at.bindString(start + 2, "");
    }

    at.bindLong(start + 3, model.getTimestamp());
  }

  /**
   * Binds the id and then all other column values to an insert statement.
   */
  @Override
  public final void bindToStatement(DatabaseStatement at, NotificationEntry model) {
    
    // The id takes parameter 1, and offset 1 moves the other columns to 2 to 4, as in C(). With
    // offset 0 they fill 1 to 3, as in I(), which leaves id to AUTOINCREMENT.
    at.bindLong(1, model.getPriority());

    bindToInsertStatement(at, model, 1);
  }

  /**
   * Used to bind model to an update statement.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, NotificationEntry model) {
    
    statement.bindLong(1, model.getPriority());

    statement.bindStringOrNull(2, model.getGroup() != null ? model.getGroup().name() : null);

    if (model.getText() != null) {
      statement.bindString(3, model.getText());
    } else {
      statement.bindString(3, "");
    }

    statement.bindLong(4, model.getTimestamp());

    // Parameter 5 is the WHERE id of N(), after the four SET values.
    statement.bindLong(5, model.getPriority());
  }

  /**
   * Builds the condition that matches the model's primary key.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(NotificationEntry model) {
    OperatorGroup conditionGroup= OperatorGroup.clause();

    conditionGroup.and(idProperty.eq(model.getPriority()));

    return conditionGroup;
  }

  /**
   * Returns the auto-incrementing id of the model.
   */
  @Override
  public final Number getAutoIncrementingId(NotificationEntry model) {
    return model.getPriority();
  }

  /**
   * Loads the model's fields from the cursor.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, NotificationEntry model) {
    
    model.setPriority(cursor.getIntOrDefault("id"));

    int groupdbIndex= cursor.getColumnIndex("group");

    if (groupdbIndex != -1 && !cursor.isNull(groupdbIndex)) {
        // valueOf throws IllegalArgumentException for a name with no matching constant. Such rows
        // load with a null group instead of failing.
        try {
          model.setGroup(com.welvilio.signl4.repository.Notifications.NotificationKind.valueOf(cursor.getString(groupdbIndex)));

        } catch (IllegalArgumentException e) {
          model.setGroup(null);

        }
    }

    model.setText(cursor.getStringOrDefault("text", ""));

    model.setTimestamp(cursor.getLongOrDefault("timestamp"));
  }

  /**
   * Creates a new instance of a model class when loading models from DB.
   */
  @Override
  public final NotificationEntry newInstance() {
    return new NotificationEntry();
  }

  /**
   * Stores the new row id as the model's id.
   */
  @Override
  public final void updateAutoIncrement(NotificationEntry model, Number newRowId) {
    // The model's id is an int, so the row id is narrowed with intValue(). Row ids beyond
    // Integer.MAX_VALUE do not fit.
    model.setPriority(newRowId.intValue());
  }

  /**
   * Returns the query that creates the table for this adapter.
   */
  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT lets SQLite assign the id. Rows inserted through I(), which has no id column,
    // take the next one.
    return "CREATE TABLE IF NOT EXISTS `TextLocal`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
    + "`group` TEXT, "
    + "`text` TEXT, "
    + "`timestamp` INTEGER)";
  }

  @Override
  public final String getTableName() {
    return "`TextLocal`";
  }

  /**
   * Primary Keys reference
   */
  public static final Property<Integer> idProperty = new Property<Integer>(NotificationEntry.class,"id");

  public static final WrapperProperty<String,com.welvilio.signl4.repository.Notifications.NotificationKind> groupConverter = new WrapperProperty<String,com.welvilio.signl4.repository.Notifications.NotificationKind>(NotificationEntry.class,"group");

  public static final Property<String> textProperty = new Property<String>(NotificationEntry.class,"text");

  public static final Property<Long> timestampProperty = new Property<Long>(NotificationEntry.class,"timestamp");

  public static final IProperty[] allColumnProperties = {idProperty,groupConverter,textProperty,timestampProperty};

  @Override
  public final Class<NotificationEntry> getModelClass() {
    return NotificationEntry.class;
  }

  public final String getCompiledStatementQuery() {
    return "INSERT INTO `TextLocal`(`id`,`group`,`text`,`timestamp`) VALUES (?,?,?,?)";
  }

  public final String getInsertStatementQuery() {
    return "INSERT INTO `TextLocal`(`group`,`text`,`timestamp`) VALUES (?,?,?)";
  }

  public final String getUpdateStatementQuery() {
    return "UPDATE `TextLocal` SET `id`=?,`group`=?,`text`=?,`timestamp`=? WHERE `id`=?";
  }

  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TextLocal` WHERE `id`=?";
  }

  @Override
  public final ModelSaver<NotificationEntry> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }
}
