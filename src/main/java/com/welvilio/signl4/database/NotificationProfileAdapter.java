package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.structure.f_2;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j;
import d.b.a.a.f.e.m;
import d.b.a.a.f.e.p;
import d.b.a.a.f.e.v.a;
import d.b.a.a.f.e.v.b_2;

/**
 * Maps NotificationProfile to its table; id is an autoincrement key, so a new row can be inserted
 * without it.
 */
public final class NotificationProfileAdapter extends f_2<NotificationProfile> {
   public static final b_2<Integer> ID;
   public static final b_2<Boolean> ENABLED;
   public static final b_2<Integer> DELAY;
   public static final b_2<Boolean> PERSISTENT;
   public static final b_2<Integer> CHANNEL;
   public static final a[] ALL_COLUMN_PROPERTIES;

   static {
      ID = new b_2(NotificationProfile.class, "id");
      ENABLED = new b_2(NotificationProfile.class, "enabled");
      DELAY = new b_2(NotificationProfile.class, "delay");
      PERSISTENT = new b_2(NotificationProfile.class, "persistent");
      CHANNEL = new b_2(NotificationProfile.class, "channel");
      ALL_COLUMN_PROPERTIES = new a[]{ID, ENABLED, DELAY, PERSISTENT, CHANNEL};
   }

   public NotificationProfileAdapter(c_2 definition) {
      super(definition);
   }

   @Override
   public final void a(g_2 statement, NotificationProfile model) {
      statement.g(1, (long)model.id);
   }

   @Override
   public final void d(g_2 statement, NotificationProfile model, int start) {
      // Fills only the four non-key columns at start+1 to start+4, which matches the INSERT
      // without id; booleans are stored as 1 or 0.
      boolean enabled = model.enabled;
      byte trueFlag = 1;
      long persistentFlag;
      byte flag;
      if (enabled) {
         flag = 1;
      } else {
         flag = 0;
      }

      statement.g(start + 1, (long)flag);
      statement.g(start + 2, (long)model.delay);
      if (model.persistent) {
         flag = trueFlag;
      } else {
         flag = 0;
      }

      persistentFlag = (long)flag;
      statement.g(start + 3, persistentFlag);
      statement.g(start + 4, (long)model.channel);
   }

   @Override
   public final void t(g_2 statement, NotificationProfile model) {
      statement.g(1, (long)model.id);
      // Binds id first, then the other columns from position 2, which matches the five-column
      // INSERT.
      this.d(statement, model, 1);
   }

   @Override
   public final void b(g_2 statement, NotificationProfile model) {
      byte trueFlag = 1;
      statement.g(1, (long)model.id);
      byte flag;
      if (model.enabled) {
         flag = 1;
      } else {
         flag = 0;
      }

      statement.g(2, (long)flag);
      statement.g(3, (long)model.delay);
      if (model.persistent) {
         flag = trueFlag;
      } else {
         flag = 0;
      }

      statement.g(4, (long)flag);
      statement.g(5, (long)model.channel);
      // The sixth placeholder is the WHERE key of the UPDATE.
      statement.g(6, (long)model.id);
   }

   @Override
   public final boolean g(NotificationProfile model, i_2 wrapper) {
      // An id of 0 or below means the row was never saved, so no query runs and the result is
      // false.
      return model.id > 0 && p.d().b(NotificationProfile.class).z(this.l(model)).g(wrapper);
   }

   @Override
   public final Number A(NotificationProfile model) {
      // Returns the autoincrement key for this row; U writes the key assigned by the database back
      // into the model.
      return model.id;
   }

   @Override
   public final m l(NotificationProfile model) {
      m clause = m.F();
      clause.B(ID.c(model.id));
      return clause;
   }

   @Override
   public final void o(j cursor, NotificationProfile model) {
      model.id = cursor.g("id");
      int columnIndex = cursor.getColumnIndex("enabled");
      boolean persistent = false;
      // A missing or NULL enabled column reads as false; persistent below follows the same rule
      // through its local default.
      if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.enabled = cursor.b(columnIndex);
      } else {
         model.enabled = false;
      }

      model.delay = cursor.g("delay");
      columnIndex = cursor.getColumnIndex("persistent");
      if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
         persistent = cursor.b(columnIndex);
      }

      model.persistent = persistent;
      model.channel = cursor.g("channel");
   }

   @Override
   public final NotificationProfile r() {
      return new NotificationProfile();
   }

   @Override
   public final void U(NotificationProfile model, Number id) {
      // intValue narrows to int, so a key above Integer.MAX_VALUE would wrap.
      model.id = id.intValue();
   }

   @Override
   public final Class<NotificationProfile> i() {
      return NotificationProfile.class;
   }

   @Override
   public final d.b.a.a.f.h.c_2<NotificationProfile> v() {
      return new d.b.a.a.f.h.a<>();
   }

   @Override
   public final String C() {
      return "INSERT INTO `NotificationProfile`(`id`,`enabled`,`delay`,`persistent`,`channel`) VALUES (?,?,?,?,?)";
   }

   @Override
   public final String D() {
      return "CREATE TABLE IF NOT EXISTS `NotificationProfile`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `enabled` INTEGER, `delay` INTEGER, `persistent` INTEGER, `channel` INTEGER)";
   }

   @Override
   public final String F() {
      return "DELETE FROM `NotificationProfile` WHERE `id`=?";
   }

   @Override
   public final String I() {
      return "INSERT INTO `NotificationProfile`(`enabled`,`delay`,`persistent`,`channel`) VALUES (?,?,?,?)";
   }

   @Override
   public final String N() {
      return "UPDATE `NotificationProfile` SET `id`=?,`enabled`=?,`delay`=?,`persistent`=?,`channel`=? WHERE `id`=?";
   }

   @Override
   public final String c() {
      return "`NotificationProfile`";
   }
}
