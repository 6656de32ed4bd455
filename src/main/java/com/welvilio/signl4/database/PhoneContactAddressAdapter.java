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
 * Maps PhoneContactAddress to its table keyed by phoneNumber; validationCode has no column, so a
 * loaded model has it null.
 */
public final class PhoneContactAddressAdapter extends f_2<PhoneContactAddress> {
   public static final b_2<String> PHONE_NUMBER;
   public static final b_2<String> COUNTRY_CODE;
   public static final b_2<Integer> VALIDATION_STATUS;
   public static final a[] ALL_COLUMN_PROPERTIES;

   static {
      PHONE_NUMBER = new b_2(PhoneContactAddress.class, "phoneNumber");
      COUNTRY_CODE = new b_2(PhoneContactAddress.class, "countryCode");
      VALIDATION_STATUS = new b_2(PhoneContactAddress.class, "validationStatus");
      ALL_COLUMN_PROPERTIES = new a[]{PHONE_NUMBER, COUNTRY_CODE, VALIDATION_STATUS};
   }

   public PhoneContactAddressAdapter(c_2 definition) {
      super(definition);
   }

   @Override
   public final void a(g_2 statement, PhoneContactAddress model) {
      // Only the key is filled, for the single placeholder of the DELETE.
      statement.d(1, model.phoneNumber);
   }

   @Override
   public final void d(g_2 statement, PhoneContactAddress model, int start) {
      statement.d(start + 1, model.phoneNumber);
      statement.d(start + 2, model.countryCode);
      statement.g(start + 3, (long)model.validationStatus);
   }

   @Override
   public final void b(g_2 statement, PhoneContactAddress model) {
      statement.d(1, model.phoneNumber);
      statement.d(2, model.countryCode);
      statement.g(3, (long)model.validationStatus);
      // The fourth placeholder is the WHERE key of the UPDATE, so the row is matched by the
      // model's current phoneNumber.
      statement.d(4, model.phoneNumber);
   }

   @Override
   public final boolean g(PhoneContactAddress model, i_2 wrapper) {
      // Existence is tested by phoneNumber alone; any row with the same number counts as existing,
      // whatever its other fields.
      return p.d().b(PhoneContactAddress.class).z(this.l(model)).g(wrapper);
   }

   @Override
   public final m l(PhoneContactAddress model) {
      m clause = m.F();
      clause.B(PHONE_NUMBER.c(model.phoneNumber));
      return clause;
   }

   @Override
   public final void o(j cursor, PhoneContactAddress model) {
      model.phoneNumber = cursor.w("phoneNumber");
      model.countryCode = cursor.w("countryCode");
      model.validationStatus = cursor.g("validationStatus");
   }

   @Override
   public final PhoneContactAddress r() {
      return new PhoneContactAddress();
   }

   @Override
   public final Class<PhoneContactAddress> i() {
      return PhoneContactAddress.class;
   }

   @Override
   public final String C() {
      return "INSERT INTO `PhoneContactAddress`(`phoneNumber`,`countryCode`,`validationStatus`) VALUES (?,?,?)";
   }

   @Override
   public final String D() {
      // A second row with the same phoneNumber breaks the primary key.
      return "CREATE TABLE IF NOT EXISTS `PhoneContactAddress`(`phoneNumber` TEXT, `countryCode` TEXT, `validationStatus` INTEGER, PRIMARY KEY(`phoneNumber`))";
   }

   @Override
   public final String F() {
      return "DELETE FROM `PhoneContactAddress` WHERE `phoneNumber`=?";
   }

   @Override
   public final String N() {
      return "UPDATE `PhoneContactAddress` SET `phoneNumber`=?,`countryCode`=?,`validationStatus`=? WHERE `phoneNumber`=?";
   }

   @Override
   public final String c() {
      return "`PhoneContactAddress`";
   }
}
