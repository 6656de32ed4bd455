package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.structure.f_2;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j;
import d.b.a.a.c.h_2;
import d.b.a.a.f.e.m;
import d.b.a.a.f.e.p;
import d.b.a.a.f.e.v.a;
import d.b.a.a.f.e.v.b_2;
import d.b.a.a.f.e.v.c_2;

import java.util.Date;

/**
 * Maps EventSource to its table keyed by address; the field groupId is stored in the column
 * spelled groupID.
 */
public final class EventSourceAdapter extends f_2<EventSource> {
   public static final b_2<String> ADDRESS;
   public static final b_2<String> GROUP_ID;
   public static final b_2<String> SUBSCRIPTION_ID;
   public static final b_2<Integer> TYPE;
   public static final b_2<Long> EVENTS_COUNT;
   public static final c_2<Long, Date> LAST_EVENT;
   public static final a[] ALL_COLUMN_PROPERTIES;
   private final d.b.a.a.c.f_2 dateConverter;

   static {
      ADDRESS = new b_2(EventSource.class, "address");
      GROUP_ID = new b_2(EventSource.class, "groupID");
      SUBSCRIPTION_ID = new b_2(EventSource.class, "subscriptionId");
      TYPE = new b_2(EventSource.class, "type");
      EVENTS_COUNT = new b_2(EventSource.class, "eventsCount");
      LAST_EVENT = new c_2(EventSource.class, "lastEvent", true, new c_2.a() {
         // the converter is taken from the adapter registered for the model class
         @Override
         public h_2 a(Class<?> modelClass) {
            // The cast needs the adapter registered for the class to be an EventSourceAdapter; any
            // other adapter type throws ClassCastException.
            return ((EventSourceAdapter) FlowManager.g(modelClass)).dateConverter;
         }
      });
      ALL_COLUMN_PROPERTIES = new a[]{ADDRESS, GROUP_ID, SUBSCRIPTION_ID, TYPE, EVENTS_COUNT, LAST_EVENT};
   }

   public EventSourceAdapter(d_2 holder, com.raizlabs.android.dbflow.config.c_2 definition) {
      super(definition);
      // Every lastEvent read and write goes through this converter, so it must be set here before
      // any row is bound or loaded.
      this.dateConverter = (d.b.a.a.c.f_2) holder.getTypeConverterForClass(Date.class);
   }

   @Override
   public final void a(g_2 statement, EventSource model) {
      statement.d(1, model.address);
   }

   @Override
   public final void d(g_2 statement, EventSource model, int start) {
      statement.d(start + 1, model.address);
      statement.d(start + 2, model.groupId);
      statement.d(start + 3, model.subscriptionId);
      // The int type is widened to long without any change in value.
      statement.g(start + 4, (long)model.type);
      statement.g(start + 5, model.eventsCount);
      Date lastEvent = model.lastEvent;
      Long lastEventValue;
      // A null date is written as SQL NULL and is not passed to the converter.
      if (lastEvent != null) {
         lastEventValue = this.dateConverter.a(lastEvent);
      } else {
         lastEventValue = null;
      }

      statement.e(start + 6, lastEventValue);
   }

   @Override
   public final void b(g_2 statement, EventSource model) {
      statement.d(1, model.address);
      statement.d(2, model.groupId);
      statement.d(3, model.subscriptionId);
      statement.g(4, (long)model.type);
      statement.g(5, model.eventsCount);
      Date lastEvent = model.lastEvent;
      Long lastEventValue;
      if (lastEvent != null) {
         lastEventValue = this.dateConverter.a(lastEvent);
      } else {
         lastEventValue = null;
      }

      statement.e(6, lastEventValue);
      // The seventh placeholder is the WHERE key of the UPDATE, so the row is matched by the
      // model's current address.
      statement.d(7, model.address);
   }

   @Override
   public final boolean g(EventSource model, i_2 wrapper) {
      // Existence is tested by address alone.
      return p.d().b(EventSource.class).z(this.l(model)).g(wrapper);
   }

   @Override
   public final m l(EventSource model) {
      m clause = m.F();
      clause.B(ADDRESS.c(model.address));
      return clause;
   }

   @Override
   public final void o(j cursor, EventSource model) {
      model.address = cursor.w("address");
      model.groupId = cursor.w("groupID");
      model.subscriptionId = cursor.w("subscriptionId");
      model.type = cursor.g("type");
      model.eventsCount = cursor.k("eventsCount");
      int columnIndex = cursor.getColumnIndex("lastEvent");
      // A missing column (index -1) or a NULL value still goes to the converter, as null, so the
      // model gets whatever the converter returns for null.
      if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.lastEvent = this.dateConverter.c(cursor.getLong(columnIndex));
      } else {
         model.lastEvent = this.dateConverter.c(null);
      }

   }

   @Override
   public final EventSource r() {
      return new EventSource();
   }

   @Override
   public final Class<EventSource> i() {
      return EventSource.class;
   }

   @Override
   public final String C() {
      return "INSERT INTO `EventSource`(`address`,`groupID`,`subscriptionId`,`type`,`eventsCount`,`lastEvent`) VALUES (?,?,?,?,?,?)";
   }

   @Override
   public final String D() {
      return "CREATE TABLE IF NOT EXISTS `EventSource`(`address` TEXT, `groupID` TEXT, `subscriptionId` TEXT, `type` INTEGER, `eventsCount` INTEGER, `lastEvent` INTEGER, PRIMARY KEY(`address`))";
   }

   @Override
   public final String F() {
      return "DELETE FROM `EventSource` WHERE `address`=?";
   }

   @Override
   public final String N() {
      return "UPDATE `EventSource` SET `address`=?,`groupID`=?,`subscriptionId`=?,`type`=?,`eventsCount`=?,`lastEvent`=? WHERE `address`=?";
   }

   @Override
   public final String c() {
      return "`EventSource`";
   }
}
