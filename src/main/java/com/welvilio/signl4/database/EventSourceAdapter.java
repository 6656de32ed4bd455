/*
 * Maps EventSource objects to the `EventSource` table for DBFlow, keyed by `address`. Every column
 * is a plain string or integer except `lastEvent`. That column is stored as a Long and converted
 * to and from a Date by a DateConverter that the adapter obtains from the database holder when it
 * is constructed. The static LAST_EVENT property cannot hold that converter itself. Instead it
 * looks up the adapter registered for the model class whenever a query asks for the converter, so
 * the adapter must be registered before such a query runs.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

import java.util.Date;

public final class EventSourceAdapter extends ModelAdapter<EventSource> {
   public static final Property<String> ADDRESS;
   public static final Property<String> GROUP_ID;
   public static final Property<String> SUBSCRIPTION_ID;
   public static final Property<Integer> TYPE;
   public static final Property<Long> EVENTS_COUNT;
   /**
    * Typed as stored Long and model Date, so query conditions on this property pass through the
    * date converter.
    */
   public static final TypeConvertedProperty<Long, Date> LAST_EVENT;
   public static final IProperty[] ALL_COLUMN_PROPERTIES;
   /**
    * Instance field rather than static because it comes from the holder given to the constructor;
    * the LAST_EVENT getter reaches it through the registered adapter.
    */
   private final DateConverter dateConverter;

   static {
      ADDRESS = new Property(EventSource.class, "address");
      // The column is spelled `groupID` while the model field is `groupId`; this property, the
      // queries and loadFromCursor all use the column spelling.
      GROUP_ID = new Property(EventSource.class, "groupID");
      SUBSCRIPTION_ID = new Property(EventSource.class, "subscriptionId");
      TYPE = new Property(EventSource.class, "type");
      EVENTS_COUNT = new Property(EventSource.class, "eventsCount");
      LAST_EVENT = new TypeConvertedProperty(EventSource.class, "lastEvent", true, new TypeConvertedProperty.TypeConverterGetter() {
         // the converter is taken from the adapter registered for the model class
         @Override
         public TypeConverter getTypeConverter(Class<?> modelClass) {
            // The cast assumes FlowManager returns this adapter type for the model class, and the
            // lookup only happens when a query first needs the converter.
            return ((EventSourceAdapter) FlowManager.getInstanceAdapter(modelClass)).dateConverter;
         }
      });
      ALL_COLUMN_PROPERTIES = new IProperty[]{ADDRESS, GROUP_ID, SUBSCRIPTION_ID, TYPE, EVENTS_COUNT, LAST_EVENT};
   }

   public EventSourceAdapter(DatabaseHolder holder, DatabaseDefinition definition) {
      super(definition);
      // The holder's converter for Date is cast to DateConverter, and all Date-to-column
      // conversions in this class go through it.
      this.dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
   }

   @Override
   public final void bindToDeleteStatement(DatabaseStatement statement, EventSource model) {
      statement.bindStringOrNull(1, model.address);
   }

   @Override
   public final void bindToInsertStatement(DatabaseStatement statement, EventSource model, int start) {
      // Six values in the insert query's column order, shifted by start; with start 0 they fill
      // placeholders 1 to 6.
      statement.bindStringOrNull(start + 1, model.address);
      statement.bindStringOrNull(start + 2, model.groupId);
      statement.bindStringOrNull(start + 3, model.subscriptionId);
      // The int type is widened to long because the statement binds integers only as long.
      statement.bindLong(start + 4, (long)model.type);
      statement.bindLong(start + 5, model.eventsCount);
      Date lastEvent = model.lastEvent;
      Long lastEventValue;
      // A null date is bound as SQL NULL without calling the converter, so a missing lastEvent
      // stays NULL in the row instead of becoming a number.
      if (lastEvent != null) {
         lastEventValue = this.dateConverter.getDBValue(lastEvent);
      } else {
         lastEventValue = null;
      }

      statement.bindNumberOrNull(start + 6, lastEventValue);
   }

   @Override
   public final void bindToUpdateStatement(DatabaseStatement statement, EventSource model) {
      // Placeholders 1 to 6 fill the SET list in column order.
      statement.bindStringOrNull(1, model.address);
      statement.bindStringOrNull(2, model.groupId);
      statement.bindStringOrNull(3, model.subscriptionId);
      statement.bindLong(4, (long)model.type);
      statement.bindLong(5, model.eventsCount);
      Date lastEvent = model.lastEvent;
      Long lastEventValue;
      if (lastEvent != null) {
         lastEventValue = this.dateConverter.getDBValue(lastEvent);
      } else {
         lastEventValue = null;
      }

      statement.bindNumberOrNull(6, lastEventValue);
      // Placeholder 7 is the WHERE key, taken from the model's current address.
      statement.bindStringOrNull(7, model.address);
   }

   @Override
   public final boolean exists(EventSource model, DatabaseWrapper wrapper) {
      // Count query on the address key; true when a matching row exists, which decides insert
      // versus update on save.
      return SQLite.selectCountOf().from(EventSource.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
   }

   @Override
   public final OperatorGroup getPrimaryConditionClause(EventSource model) {
      OperatorGroup clause = OperatorGroup.clause();
      clause.and(ADDRESS.eq(model.address));
      return clause;
   }

   @Override
   public final void loadFromCursor(FlowCursor cursor, EventSource model) {
      model.address = cursor.getStringOrDefault("address");
      model.groupId = cursor.getStringOrDefault("groupID");
      model.subscriptionId = cursor.getStringOrDefault("subscriptionId");
      model.type = cursor.getIntOrDefault("type");
      model.eventsCount = cursor.getLongOrDefault("eventsCount");
      // Read by index rather than by a default getter so that a missing column or a NULL value can
      // be told apart from a stored 0.
      int columnIndex = cursor.getColumnIndex("lastEvent");
      if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.lastEvent = this.dateConverter.getModelValue(cursor.getLong(columnIndex));
      } else {
         // Missing or NULL values are still passed through the converter, with null as the input.
         model.lastEvent = this.dateConverter.getModelValue(null);
      }

   }

   @Override
   public final EventSource newInstance() {
      return new EventSource();
   }

   @Override
   public final Class<EventSource> getModelClass() {
      return EventSource.class;
   }

   @Override
   public final String getCompiledStatementQuery() {
      return "INSERT INTO `EventSource`(`address`,`groupID`,`subscriptionId`,`type`,`eventsCount`,`lastEvent`) VALUES (?,?,?,?,?,?)";
   }

   @Override
   public final String getCreationQuery() {
      // address is the primary key; lastEvent is an INTEGER column holding the converter's Long
      // value.
      return "CREATE TABLE IF NOT EXISTS `EventSource`(`address` TEXT, `groupID` TEXT, `subscriptionId` TEXT, `type` INTEGER, `eventsCount` INTEGER, `lastEvent` INTEGER, PRIMARY KEY(`address`))";
   }

   @Override
   public final String getDeleteStatementQuery() {
      return "DELETE FROM `EventSource` WHERE `address`=?";
   }

   @Override
   public final String getUpdateStatementQuery() {
      return "UPDATE `EventSource` SET `address`=?,`groupID`=?,`subscriptionId`=?,`type`=?,`eventsCount`=?,`lastEvent`=? WHERE `address`=?";
   }

   @Override
   public final String getTableName() {
      return "`EventSource`";
   }
}
