/*
 * Maps MessageRecord objects to rows of the PushDeliveryLocal table, keyed by message id, with the
 * channel id and the time the message was received. The model's timestamp is stored in the
 * receivedAt column, so the field and column names differ for that value. The insert and update
 * binders write a null message id or channel id as an empty string. loadFromCursor reads missing
 * string columns back as empty strings, so a reloaded record gets an empty string where a null
 * would be.
 */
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
 * Database adapter between {@link MessageRecord} and the PushDeliveryLocal table.
 */
public final class PushDeliveryLocalAdapter extends ModelAdapter<MessageRecord> {

  public PushDeliveryLocalAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Checks whether a row with the model's primary key exists.
   */
  @Override
  public final boolean exists(MessageRecord model, DatabaseWrapper wrapper) {
    // True only when a row with this message id is already stored.
    return SQLite.selectCountOf().from(MessageRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Binds the primary key to a delete statement.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement at, MessageRecord model) {
    
    // A null message id is bound as an empty string, matching how inserts store it.
    if (model.getMessageId() != null) {
      at.bindString(1, model.getMessageId());
    } else {
      at.bindString(1, "");
    }
  }

  /**
   * Binds the column values, starting after the given offset.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement at, MessageRecord model, int start) {
    
    // With start 0, the message id, channel id and timestamp fill parameters 1 to 3 in the insert
    // query's column order.
    if (model.getMessageId() != null) {
      at.bindString(start + 1, model.getMessageId());
    } else {
      at.bindString(start + 1, "");
    }

    if (model.getChannelId() != null) {
      at.bindString(start + 2, model.getChannelId());
    } else {
      at.bindString(start + 2, "");
    }

    // The timestamp is bound as a plain number into the receivedAt position.
    at.bindLong(start + 3, model.getTimestamp());
  }

  /**
   * Used to bind model to an update statement.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, MessageRecord model) {
    
    if (model.getMessageId() != null) {
      statement.bindString(1, model.getMessageId());
    } else {
      statement.bindString(1, "");
    }

    if (model.getChannelId() != null) {
      statement.bindString(2, model.getChannelId());
    } else {
      statement.bindString(2, "");
    }

    statement.bindLong(3, model.getTimestamp());

    // Parameter 4 is the WHERE key and repeats the id from parameter 1, so the row is updated in
    // place with its key unchanged.
    if (model.getMessageId() != null) {
      statement.bindString(4, model.getMessageId());
    } else {
      statement.bindString(4, "");
    }
  }

  /**
   * Builds the condition that matches the model's primary key.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(MessageRecord model) {
    OperatorGroup conditionGroup= OperatorGroup.clause();

    conditionGroup.and(messageIdProperty.eq(model.getMessageId()));

    return conditionGroup;
  }

  /**
   * Loads the model's fields from the cursor.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, MessageRecord model) {
    
    model.setMessageId(cursor.getStringOrDefault("messageId", ""));

    model.setChannelId(cursor.getStringOrDefault("channelId", ""));

    // receivedAt is read with the cursor's default when the column is missing or NULL.
    model.setTimestamp(cursor.getLongOrDefault("receivedAt"));
  }

  /**
   * Creates a new instance of a model class when loading models from DB.
   */
  @Override
  public final MessageRecord newInstance() {
    return new MessageRecord();
  }

  /**
   * Returns the query that creates the table for this adapter.
   */
  @Override
  public final String getCreationQuery() {
    // The column order matches the insert and update queries and every bind position above.
    return "CREATE TABLE IF NOT EXISTS `PushDeliveryLocal`(`messageId` TEXT, "
    + "`channelId` TEXT, "
    + "`receivedAt` INTEGER, PRIMARY KEY(`messageId`))";
  }

  @Override
  public final String getTableName() {
    return "`PushDeliveryLocal`";
  }

  /**
   * Primary Keys reference
   */
  public static final Property<String> messageIdProperty = new Property<String>(MessageRecord.class,"messageId");

  public static final Property<String> channelIdProperty = new Property<String>(MessageRecord.class,"channelId");

  /**
   * Refers to the column that holds the model's timestamp.
   */
  public static final Property<Long> receivedAtProperty = new Property<Long>(MessageRecord.class,"receivedAt");

  public static final IProperty[] allColumnProperties = {messageIdProperty,channelIdProperty,receivedAtProperty};

  @Override
  public final Class<MessageRecord> getModelClass() {
    return MessageRecord.class;
  }

  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PushDeliveryLocal`(`messageId`,`channelId`,`receivedAt`) VALUES (?,?,?)";
  }

  public final String getUpdateStatementQuery() {
    return "UPDATE `PushDeliveryLocal` SET `messageId`=?,`channelId`=?,`receivedAt`=? WHERE `messageId`=?";
  }

  public final String getDeleteStatementQuery() {
    // The single parameter is the message id bound by bindToDeleteStatement.
    return "DELETE FROM `PushDeliveryLocal` WHERE `messageId`=?";
  }
}
