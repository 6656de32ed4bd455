/*
 * Maps PushDeliveryRecord objects to rows of the ScheduledDutyLocal table, keyed by a text id,
 * with start and end dates stored as integers. The shared dateConverter turns each Date into a
 * number when insert and update statements are bound, and turns it back into a Date in
 * loadFromCursor. A null id is written as an empty string, while a null date becomes SQL NULL. The
 * static date properties fetch the same converter from whichever adapter is registered for the
 * model class, so queries built from them convert dates the same way.
 */
package com.welvilio.signl4.data.local;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

import java.util.Date;

/**
 * Database adapter between {@link PushDeliveryRecord} and the ScheduledDutyLocal table.
 */
public final class ScheduledDutyLocalAdapter extends ModelAdapter<PushDeliveryRecord> {

  /**
   * The converter comes from the database holder's registry for Date and must be set before any
   * statement is bound or row loaded, because every date column goes through it.
   */
  public ScheduledDutyLocalAdapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (DateConverter) databaseHolder.getTypeConverterForClass(Date.class);
  }

  /**
   * Checks whether a row with the model's primary key exists.
   */
  @Override
  public final boolean exists(PushDeliveryRecord model, DatabaseWrapper wrapper) {
    // Runs a count query on the id condition and is true only when a matching row is found.
    return SQLite.selectCountOf().from(PushDeliveryRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Binds the primary key to a delete statement.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement at, PushDeliveryRecord model) {
    
    // A null id is bound as an empty string, so deleting a model without an id targets the row
    // whose id is empty.
    if (model.getId() != null) {
      at.bindString(1, model.getId());
    } else {
      at.bindString(1, "");
    }
  }

  /**
   * Binds the column values, starting after the given offset.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement at, PushDeliveryRecord model, int start) {
    
    // Positions are offset by start, so with start 0 the id fills parameter 1, start fills 2 and
    // end fills 3, in the insert query's column order.
    if (model.getId() != null) {
      at.bindString(start + 1, model.getId());
    } else {
      at.bindString(start + 1, "");
    }

    // A null date binds SQL NULL instead of a converted number, so the column records that no
    // value was set.
    at.bindNumberOrNull(start + 2, model.getStart() != null ? dateConverter.getDBValue(model.getStart()) : null);

    at.bindNumberOrNull(start + 3, model.getEnd() != null ? dateConverter.getDBValue(model.getEnd()) : null);
  }

  /**
   * Used to bind model to an update statement.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PushDeliveryRecord model) {
    
    if (model.getId() != null) {
      statement.bindString(1, model.getId());
    } else {
      statement.bindString(1, "");
    }

    statement.bindNumberOrNull(2, model.getStart() != null ? dateConverter.getDBValue(model.getStart()) : null);

    statement.bindNumberOrNull(3, model.getEnd() != null ? dateConverter.getDBValue(model.getEnd()) : null);

    // Parameter 4 fills the WHERE clause and repeats the id bound to parameter 1, so the row keeps
    // its key.
    if (model.getId() != null) {
      statement.bindString(4, model.getId());
    } else {
      statement.bindString(4, "");
    }
  }

  /**
   * Builds the condition that matches the model's primary key.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(PushDeliveryRecord model) {
    OperatorGroup conditionGroup= OperatorGroup.clause();

    // The condition compares against the raw id, whereas the statement binders replace a null id
    // with an empty string.
    conditionGroup.and(idProperty.eq(model.getId()));

    return conditionGroup;
  }

  /**
   * Converter used for the Date columns.
   */
  private final DateConverter dateConverter;

  /**
   * Loads the model's fields from the cursor.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, PushDeliveryRecord model) {
    
    // A missing or NULL id column yields an empty string.
    model.setId(cursor.getStringOrDefault("id", ""));

    int startdbIndex= cursor.getColumnIndex("start");

    // When the start column is absent or NULL, the model's current start value is left as it was
    // rather than cleared, and the end column below follows the same rule.
    if (startdbIndex != -1 && !cursor.isNull(startdbIndex)) {
        Long resultvalueLong= cursor.getLong(startdbIndex);
        model.setStart(dateConverter.getModelValue(resultvalueLong));
    }

    int enddbIndex= cursor.getColumnIndex("end");

    if (enddbIndex != -1 && !cursor.isNull(enddbIndex)) {
        Long resultvalueLong= cursor.getLong(enddbIndex);
        model.setEnd(dateConverter.getModelValue(resultvalueLong));
    }
  }

  /**
   * Creates a new instance of a model class when loading models from DB.
   */
  @Override
  public final PushDeliveryRecord newInstance() {
    return new PushDeliveryRecord();
  }

  /**
   * Returns the query that creates the table for this adapter.
   */
  @Override
  public final String getCreationQuery() {
    // The column order here matches the insert and update queries and the bind positions above, so
    // changing one means changing all of them.
    return "CREATE TABLE IF NOT EXISTS `ScheduledDutyLocal`(`id` TEXT, "
    + "`start` INTEGER, "
    + "`end` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getTableName() {
    return "`ScheduledDutyLocal`";
  }

  /**
   * Primary Keys reference
   */
  public static final Property<String> idProperty = new Property<String>(PushDeliveryRecord.class,"id");

  /**
   * The converter is looked up through the adapter registered for the table's class at the time it
   * is needed, which lets the property turn a Date operand into the stored number.
   */
  public static final TypeConvertedProperty<Long,Date> startProperty = new TypeConvertedProperty<Long,Date>(PushDeliveryRecord.class, "start", true,new TypeConvertedProperty.TypeConverterGetter(){

    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
        return ((ScheduledDutyLocalAdapter)FlowManager.getInstanceAdapter(table)).dateConverter;
    }
  });

  public static final TypeConvertedProperty<Long,Date> endProperty = new TypeConvertedProperty<Long,Date>(PushDeliveryRecord.class, "end", true,new TypeConvertedProperty.TypeConverterGetter(){

    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
        return ((ScheduledDutyLocalAdapter)FlowManager.getInstanceAdapter(table)).dateConverter;
    }
  });

  public static final IProperty[] allColumnProperties = {idProperty,startProperty,endProperty};

  @Override
  public final Class<PushDeliveryRecord> getModelClass() {
    return PushDeliveryRecord.class;
  }

  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ScheduledDutyLocal`(`id`,`start`,`end`) VALUES (?,?,?)";
  }

  public final String getUpdateStatementQuery() {
    // Takes four parameters: the three new column values, then the id that selects the row.
    return "UPDATE `ScheduledDutyLocal` SET `id`=?,`start`=?,`end`=? WHERE `id`=?";
  }

  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ScheduledDutyLocal` WHERE `id`=?";
  }
}
