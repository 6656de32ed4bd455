/*
 * Maps NotificationProfile objects to the `NotificationProfile` table for DBFlow, with an
 * auto-incremented integer id. Saving goes through the auto-increment saver. A model with id 0 or
 * less is reported as not existing and is inserted with the id-less insert query; the new row id
 * is then written back through updateAutoIncrement. The two booleans are stored as 1 or 0 in
 * INTEGER columns and read back as booleans. bindToStatement reuses bindToInsertStatement with an
 * offset so that both insert forms share one binding order.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class NotificationProfileAdapter extends ModelAdapter<NotificationProfile> {
   public static final Property<Integer> ID;
   public static final Property<Boolean> ENABLED;
   public static final Property<Integer> DELAY;
   public static final Property<Boolean> PERSISTENT;
   public static final Property<Integer> CHANNEL;
   public static final IProperty[] ALL_COLUMN_PROPERTIES;

   static {
      ID = new Property(NotificationProfile.class, "id");
      ENABLED = new Property(NotificationProfile.class, "enabled");
      DELAY = new Property(NotificationProfile.class, "delay");
      PERSISTENT = new Property(NotificationProfile.class, "persistent");
      CHANNEL = new Property(NotificationProfile.class, "channel");
      ALL_COLUMN_PROPERTIES = new IProperty[]{ID, ENABLED, DELAY, PERSISTENT, CHANNEL};
   }

   public NotificationProfileAdapter(DatabaseDefinition definition) {
      super(definition);
   }

   @Override
   public final void bindToDeleteStatement(DatabaseStatement statement, NotificationProfile model) {
      statement.bindLong(1, (long)model.id);
   }

   @Override
   public final void bindToInsertStatement(DatabaseStatement statement, NotificationProfile model, int start) {
      // Booleans become 1 for true and 0 for false because the columns are INTEGER.
      boolean enabled = model.enabled;
      byte trueFlag = 1;
      long persistentFlag;
      byte flag;
      if (enabled) {
         flag = 1;
      } else {
         flag = 0;
      }

      // With start 0 this fills placeholders 1 to 4 of the id-less insert query: enabled, delay,
      // persistent, channel.
      statement.bindLong(start + 1, (long)flag);
      statement.bindLong(start + 2, (long)model.delay);
      if (model.persistent) {
         flag = trueFlag;
      } else {
         flag = 0;
      }

      persistentFlag = (long)flag;
      statement.bindLong(start + 3, persistentFlag);
      statement.bindLong(start + 4, (long)model.channel);
   }

   @Override
   public final void bindToStatement(DatabaseStatement statement, NotificationProfile model) {
      // Binds the id first and then shifts the other four values by 1. For example, enabled goes
      // to placeholder 2 and channel to 5, matching the compiled query's column list.
      statement.bindLong(1, (long)model.id);
      this.bindToInsertStatement(statement, model, 1);
   }

   @Override
   public final void bindToUpdateStatement(DatabaseStatement statement, NotificationProfile model) {
      byte trueFlag = 1;
      // Placeholders 1 to 5 fill the SET list, id included, and 6 is the WHERE id.
      statement.bindLong(1, (long)model.id);
      byte flag;
      if (model.enabled) {
         flag = 1;
      } else {
         flag = 0;
      }

      statement.bindLong(2, (long)flag);
      statement.bindLong(3, (long)model.delay);
      if (model.persistent) {
         flag = trueFlag;
      } else {
         flag = 0;
      }

      statement.bindLong(4, (long)flag);
      statement.bindLong(5, (long)model.channel);
      statement.bindLong(6, (long)model.id);
   }

   @Override
   public final boolean exists(NotificationProfile model, DatabaseWrapper wrapper) {
      // Short-circuits on id 0 or less, the default for a new model, so no query runs and the
      // model is treated as new.
      return model.id > 0 && SQLite.selectCountOf().from(NotificationProfile.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
   }

   @Override
   public final Number getAutoIncrementingId(NotificationProfile model) {
      // Gives the saver the current id, which is boxed from int.
      return model.id;
   }

   @Override
   public final OperatorGroup getPrimaryConditionClause(NotificationProfile model) {
      OperatorGroup clause = OperatorGroup.clause();
      // Rows are matched on id alone, the table's primary key.
      clause.and(ID.eq(model.id));
      return clause;
   }

   @Override
   public final void loadFromCursor(FlowCursor cursor, NotificationProfile model) {
      model.id = cursor.getIntOrDefault("id");
      // The boolean columns are read by index so that a missing column or NULL value yields false
      // instead of failing.
      int columnIndex = cursor.getColumnIndex("enabled");
      boolean persistent = false;
      if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.enabled = cursor.getBoolean(columnIndex);
      } else {
         model.enabled = false;
      }

      // Integer columns use the default getter, so a missing column does not throw.
      model.delay = cursor.getIntOrDefault("delay");
      columnIndex = cursor.getColumnIndex("persistent");
      if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
         persistent = cursor.getBoolean(columnIndex);
      }

      model.persistent = persistent;
      model.channel = cursor.getIntOrDefault("channel");
   }

   @Override
   public final NotificationProfile newInstance() {
      return new NotificationProfile();
   }

   @Override
   public final void updateAutoIncrement(NotificationProfile model, Number id) {
      // Stores the generated row id on the model after insert; the number is narrowed with
      // intValue, so a row id beyond the int range would wrap.
      model.id = id.intValue();
   }

   @Override
   public final Class<NotificationProfile> getModelClass() {
      return NotificationProfile.class;
   }

   @Override
   public final ModelSaver<NotificationProfile> createSingleModelSaver() {
      // This saver makes inserts use the id-less insert query and then record the generated id.
      return new AutoIncrementModelSaver<>();
   }

   @Override
   public final String getCompiledStatementQuery() {
      return "INSERT INTO `NotificationProfile`(`id`,`enabled`,`delay`,`persistent`,`channel`) VALUES (?,?,?,?,?)";
   }

   @Override
   public final String getCreationQuery() {
      // SQLite assigns ids through AUTOINCREMENT, so an insert that leaves id out gets the next
      // value.
      return "CREATE TABLE IF NOT EXISTS `NotificationProfile`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `enabled` INTEGER, `delay` INTEGER, `persistent` INTEGER, `channel` INTEGER)";
   }

   @Override
   public final String getDeleteStatementQuery() {
      return "DELETE FROM `NotificationProfile` WHERE `id`=?";
   }

   @Override
   public final String getInsertStatementQuery() {
      // The id column is omitted so the database picks the key; pair this query with
      // bindToInsertStatement at start 0.
      return "INSERT INTO `NotificationProfile`(`enabled`,`delay`,`persistent`,`channel`) VALUES (?,?,?,?)";
   }

   @Override
   public final String getUpdateStatementQuery() {
      return "UPDATE `NotificationProfile` SET `id`=?,`enabled`=?,`delay`=?,`persistent`=?,`channel`=? WHERE `id`=?";
   }

   @Override
   public final String getTableName() {
      return "`NotificationProfile`";
   }
}
