/*
 * Maps PhoneContactAddress objects to the `PhoneContactAddress` table for DBFlow, keyed by phone
 * number. Only three fields are persisted: phoneNumber, countryCode and validationStatus.
 * validationCode has no column, so it is never written. A model loaded from the table keeps the
 * null it gets from the no-arg constructor. Each bind method fills its matching query's
 * placeholders in the creation query's column order.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PhoneContactAddressAdapter extends ModelAdapter<PhoneContactAddress> {
   public static final Property<String> PHONE_NUMBER;
   public static final Property<String> COUNTRY_CODE;
   public static final Property<Integer> VALIDATION_STATUS;
   public static final IProperty[] ALL_COLUMN_PROPERTIES;

   static {
      // Column handles for query building; there is none for validationCode, which the table does
      // not store.
      PHONE_NUMBER = new Property(PhoneContactAddress.class, "phoneNumber");
      COUNTRY_CODE = new Property(PhoneContactAddress.class, "countryCode");
      VALIDATION_STATUS = new Property(PhoneContactAddress.class, "validationStatus");
      // Order matches the insert query's column list.
      ALL_COLUMN_PROPERTIES = new IProperty[]{PHONE_NUMBER, COUNTRY_CODE, VALIDATION_STATUS};
   }

   public PhoneContactAddressAdapter(DatabaseDefinition definition) {
      super(definition);
   }

   @Override
   public final void bindToDeleteStatement(DatabaseStatement statement, PhoneContactAddress model) {
      // Deletes by phone number, the only key column.
      statement.bindStringOrNull(1, model.phoneNumber);
   }

   @Override
   public final void bindToInsertStatement(DatabaseStatement statement, PhoneContactAddress model, int start) {
      // With start 0 the three values fill placeholders 1 to 3. validationStatus is widened to
      // long for binding.
      statement.bindStringOrNull(start + 1, model.phoneNumber);
      statement.bindStringOrNull(start + 2, model.countryCode);
      statement.bindLong(start + 3, (long)model.validationStatus);
   }

   @Override
   public final void bindToUpdateStatement(DatabaseStatement statement, PhoneContactAddress model) {
      // Placeholders 1 to 3 fill the SET list.
      statement.bindStringOrNull(1, model.phoneNumber);
      statement.bindStringOrNull(2, model.countryCode);
      statement.bindLong(3, (long)model.validationStatus);
      // Placeholder 4 is the WHERE key, the model's current phone number, so editing the number on
      // a model does not move the old row.
      statement.bindStringOrNull(4, model.phoneNumber);
   }

   @Override
   public final boolean exists(PhoneContactAddress model, DatabaseWrapper wrapper) {
      // Count query on the phone-number key. A true result makes DBFlow update rather than insert
      // on save.
      return SQLite.selectCountOf().from(PhoneContactAddress.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
   }

   @Override
   public final OperatorGroup getPrimaryConditionClause(PhoneContactAddress model) {
      OperatorGroup clause = OperatorGroup.clause();
      // Matches on phoneNumber only, the table's primary key.
      clause.and(PHONE_NUMBER.eq(model.phoneNumber));
      return clause;
   }

   @Override
   public final void loadFromCursor(FlowCursor cursor, PhoneContactAddress model) {
      // Read by column name with default-returning getters, so a missing column does not throw.
      // validationCode is not read.
      model.phoneNumber = cursor.getStringOrDefault("phoneNumber");
      model.countryCode = cursor.getStringOrDefault("countryCode");
      model.validationStatus = cursor.getIntOrDefault("validationStatus");
   }

   @Override
   public final PhoneContactAddress newInstance() {
      return new PhoneContactAddress();
   }

   @Override
   public final Class<PhoneContactAddress> getModelClass() {
      return PhoneContactAddress.class;
   }

   @Override
   public final String getCompiledStatementQuery() {
      return "INSERT INTO `PhoneContactAddress`(`phoneNumber`,`countryCode`,`validationStatus`) VALUES (?,?,?)";
   }

   @Override
   public final String getCreationQuery() {
      // phoneNumber is the primary key, so two addresses with the same number share one row
      // whatever their country codes.
      return "CREATE TABLE IF NOT EXISTS `PhoneContactAddress`(`phoneNumber` TEXT, `countryCode` TEXT, `validationStatus` INTEGER, PRIMARY KEY(`phoneNumber`))";
   }

   @Override
   public final String getDeleteStatementQuery() {
      return "DELETE FROM `PhoneContactAddress` WHERE `phoneNumber`=?";
   }

   @Override
   public final String getUpdateStatementQuery() {
      return "UPDATE `PhoneContactAddress` SET `phoneNumber`=?,`countryCode`=?,`validationStatus`=? WHERE `phoneNumber`=?";
   }

   @Override
   public final String getTableName() {
      return "`PhoneContactAddress`";
   }
}
