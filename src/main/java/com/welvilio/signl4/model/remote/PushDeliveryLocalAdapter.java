package com.welvilio.signl4.model.remote;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j;

import d.b.a.a.f.e.m;
import d.b.a.a.f.e.p;
import d.b.a.a.f.e.v.b_2;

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
  public final boolean g(MessageRecord model, i_2 wrapper) {
    return p.d().b(MessageRecord.class).z(l(model)).g(wrapper);
  }

  /**
   * Binds the primary key to a delete statement.
   */
  @Override
  public final void a(g_2 at, MessageRecord model) {
    
    // messageId is the primary key. A null one is bound as an empty string, as it is in insert and
    // update.
    if (model.getMessageId() != null) {
      at.b(1, model.getMessageId());
    } else {
      at.b(1, "");
    }
  }

  /**
   * Binds the column values, starting after the given offset.
   */
  @Override
  public final void d(g_2 at, MessageRecord model, int start) {
    
    // With start 0, messageId, channelId and receivedAt take parameters 1 to 3, matching the
    // column order of C().
    if (model.getMessageId() != null) {
      at.b(start + 1, model.getMessageId());
    } else {
      at.b(start + 1, "");
    }

    // A null channelId is written as an empty string, not as NULL.
    if (model.getChannelId() != null) {
      at.b(start + 2, model.getChannelId());
    } else {
      at.b(start + 2, "");
    }

    at.g(start + 3, model.getReceivedAt());
  }

  /**
   * Used to bind model to an update statement.
   */
  @Override
  public final void b(g_2 statement, MessageRecord model) {
    
    if (model.getMessageId() != null) {
      statement.b(1, model.getMessageId());
    } else {
      statement.b(1, "");
    }

    if (model.getChannelId() != null) {
      statement.b(2, model.getChannelId());
    } else {
      statement.b(2, "");
    }

    statement.g(3, model.getReceivedAt());

    // Parameter 4 is the WHERE messageId of N(). It and parameter 1 both come from getMessageId(),
    // so the row keeps its key.
    if (model.getMessageId() != null) {
      statement.b(4, model.getMessageId());
    } else {
      statement.b(4, "");
    }
  }

  /**
   * Builds the condition that matches the model's primary key.
   */
  @Override
  public final m l(MessageRecord model) {
    m conditionGroup= m.F();

    conditionGroup.B(messageIdProperty.c(model.getMessageId()));

    return conditionGroup;
  }

  /**
   * Loads the model's fields from the cursor.
   */
  @Override
  public final void o(j cursor, MessageRecord model) {
    
    model.setMessageId(cursor.z("messageId", ""));

    model.setChannelId(cursor.z("channelId", ""));

    model.setReceivedAt(cursor.k("receivedAt"));
  }

  /**
   * Creates a new instance of a model class when loading models from DB.
   */
  @Override
  public final MessageRecord r() {
    return new MessageRecord();
  }

  /**
   * Returns the query that creates the table for this adapter.
   */
  @Override
  public final String D() {
    // messageId is the primary key, so an insert with a messageId already stored fails the PRIMARY
    // KEY constraint and has to be an update instead.
    return "CREATE TABLE IF NOT EXISTS `PushDeliveryLocal`(`messageId` TEXT, "
    + "`channelId` TEXT, "
    + "`receivedAt` INTEGER, PRIMARY KEY(`messageId`))";
  }

  @Override
  public final String c() {
    return "`PushDeliveryLocal`";
  }

  /**
   * Primary Keys reference
   */
  public static final b_2<String> messageIdProperty = new b_2<String>(MessageRecord.class,"messageId");

  public static final b_2<String> channelIdProperty = new b_2<String>(MessageRecord.class,"channelId");

  public static final b_2<Long> receivedAtProperty = new b_2<Long>(MessageRecord.class,"receivedAt");

  public static final d.b.a.a.f.e.v.a[] allColumnProperties = {messageIdProperty,channelIdProperty,receivedAtProperty};

  @Override
  public final Class<MessageRecord> i() {
    return MessageRecord.class;
  }

  public final String C() {
    return "INSERT INTO `PushDeliveryLocal`(`messageId`,`channelId`,`receivedAt`) VALUES (?,?,?)";
  }

  public final String N() {
    return "UPDATE `PushDeliveryLocal` SET `messageId`=?,`channelId`=?,`receivedAt`=? WHERE `messageId`=?";
  }

  public final String F() {
    return "DELETE FROM `PushDeliveryLocal` WHERE `messageId`=?";
  }
}
