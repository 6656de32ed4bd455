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
 * Maps LocaleInfo to the CountryCode table, keyed by locale; the field displayName is stored in
 * the column named name.
 */
public final class CountryCodeAdapter extends f_2<LocaleInfo> {
   public static final b_2<String> LOCALE;
   public static final b_2<String> NAME;
   public static final b_2<String> CODE;
   public static final a[] ALL_COLUMN_PROPERTIES;

   static {
      LOCALE = new b_2(LocaleInfo.class, "locale");
      NAME = new b_2(LocaleInfo.class, "name");
      CODE = new b_2(LocaleInfo.class, "code");
      ALL_COLUMN_PROPERTIES = new a[]{LOCALE, NAME, CODE};
   }

   public CountryCodeAdapter(c_2 definition) {
      super(definition);
   }

   @Override
   public final void a(g_2 statement, LocaleInfo model) {
      // Only the key is filled, for the single placeholder of the DELETE statement.
      statement.d(1, model.locale);
   }

   @Override
   public final void d(g_2 statement, LocaleInfo model, int start) {
      // Positions follow the INSERT column order, shifted by start; for example, start 0 fills
      // positions 1 to 3.
      statement.d(start + 1, model.locale);
      statement.d(start + 2, model.displayName);
      statement.d(start + 3, model.code);
   }

   @Override
   public final void b(g_2 statement, LocaleInfo model) {
      statement.d(1, model.locale);
      statement.d(2, model.displayName);
      statement.d(3, model.code);
      // The fourth placeholder is the WHERE key of the UPDATE, so the row is matched by the
      // model's current locale.
      statement.d(4, model.locale);
   }

   @Override
   public final boolean g(LocaleInfo model, i_2 wrapper) {
      // Existence is tested by locale alone, through the clause built in l.
      return p.d().b(LocaleInfo.class).z(this.l(model)).g(wrapper);
   }

   @Override
   public final m l(LocaleInfo model) {
      m clause = m.F();
      clause.B(LOCALE.c(model.locale));
      return clause;
   }

   @Override
   public final void o(j cursor, LocaleInfo model) {
      model.locale = cursor.w("locale");
      model.displayName = cursor.w("name");
      model.code = cursor.w("code");
   }

   @Override
   public final LocaleInfo r() {
      return new LocaleInfo();
   }

   @Override
   public final Class<LocaleInfo> i() {
      return LocaleInfo.class;
   }

   @Override
   public final String C() {
      return "INSERT INTO `CountryCode`(`locale`,`name`,`code`) VALUES (?,?,?)";
   }

   @Override
   public final String D() {
      return "CREATE TABLE IF NOT EXISTS `CountryCode`(`locale` TEXT, `name` TEXT, `code` TEXT, PRIMARY KEY(`locale`))";
   }

   @Override
   public final String F() {
      return "DELETE FROM `CountryCode` WHERE `locale`=?";
   }

   @Override
   public final String N() {
      return "UPDATE `CountryCode` SET `locale`=?,`name`=?,`code`=? WHERE `locale`=?";
   }

   @Override
   public final String c() {
      return "`CountryCode`";
   }
}
