/*
 * Maps LocaleInfo objects to rows of the `CountryCode` table for DBFlow, which calls these methods
 * with statements compiled from the query strings at the bottom. Each bind method fills the `?`
 * placeholders of its matching query in the same column order. `loadFromCursor` reads rows back by
 * column name. `locale` is the only primary key, so the delete, update, exists and primary-clause
 * paths all locate a row by that one value.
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

public final class CountryCodeAdapter extends ModelAdapter<LocaleInfo> {
   public static final Property<String> LOCALE;
   public static final Property<String> NAME;
   public static final Property<String> CODE;
   public static final IProperty[] ALL_COLUMN_PROPERTIES;

   static {
      // Column names must match the creation query; the model's displayName field is stored in the
      // column called `name`, not `displayName`.
      LOCALE = new Property(LocaleInfo.class, "locale");
      NAME = new Property(LocaleInfo.class, "name");
      CODE = new Property(LocaleInfo.class, "code");
      // Same order as the insert query's column list: locale, name, code.
      ALL_COLUMN_PROPERTIES = new IProperty[]{LOCALE, NAME, CODE};
   }

   public CountryCodeAdapter(DatabaseDefinition definition) {
      super(definition);
   }

   @Override
   public final void bindToDeleteStatement(DatabaseStatement statement, LocaleInfo model) {
      // Fills the single `?` of the delete query, so only the row whose locale equals the model's
      // current locale is removed.
      statement.bindStringOrNull(1, model.locale);
   }

   @Override
   public final void bindToInsertStatement(DatabaseStatement statement, LocaleInfo model, int start) {
      // The offset lets a caller put other values first: with start 0 the values go to
      // placeholders 1, 2 and 3; with start 1 they go to 2, 3 and 4.
      statement.bindStringOrNull(start + 1, model.locale);
      statement.bindStringOrNull(start + 2, model.displayName);
      statement.bindStringOrNull(start + 3, model.code);
   }

   @Override
   public final void bindToUpdateStatement(DatabaseStatement statement, LocaleInfo model) {
      // Placeholders 1 to 3 fill the SET list and 4 the WHERE key. Both take the model's current
      // locale, so after changing a model's locale the update matches the row with the new value,
      // not the old row.
      statement.bindStringOrNull(1, model.locale);
      statement.bindStringOrNull(2, model.displayName);
      statement.bindStringOrNull(3, model.code);
      statement.bindStringOrNull(4, model.locale);
   }

   @Override
   public final boolean exists(LocaleInfo model, DatabaseWrapper wrapper) {
      // Runs a count query restricted to the primary key and reports whether any row matched,
      // which DBFlow uses to choose between insert and update on save.
      return SQLite.selectCountOf().from(LocaleInfo.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
   }

   @Override
   public final OperatorGroup getPrimaryConditionClause(LocaleInfo model) {
      OperatorGroup clause = OperatorGroup.clause();
      // Only locale is compared, matching `PRIMARY KEY(locale)` in the creation query.
      clause.and(LOCALE.eq(model.locale));
      return clause;
   }

   @Override
   public final void loadFromCursor(FlowCursor cursor, LocaleInfo model) {
      // Values are read by column name through the cursor's default-returning getters, so a column
      // absent from the cursor does not throw.
      model.locale = cursor.getStringOrDefault("locale");
      model.displayName = cursor.getStringOrDefault("name");
      model.code = cursor.getStringOrDefault("code");
   }

   @Override
   public final LocaleInfo newInstance() {
      return new LocaleInfo();
   }

   @Override
   public final Class<LocaleInfo> getModelClass() {
      return LocaleInfo.class;
   }

   @Override
   public final String getCompiledStatementQuery() {
      return "INSERT INTO `CountryCode`(`locale`,`name`,`code`) VALUES (?,?,?)";
   }

   @Override
   public final String getCreationQuery() {
      // The key column is plain TEXT with no NOT NULL, and `IF NOT EXISTS` makes repeated creation
      // harmless.
      return "CREATE TABLE IF NOT EXISTS `CountryCode`(`locale` TEXT, `name` TEXT, `code` TEXT, PRIMARY KEY(`locale`))";
   }

   @Override
   public final String getDeleteStatementQuery() {
      return "DELETE FROM `CountryCode` WHERE `locale`=?";
   }

   @Override
   public final String getUpdateStatementQuery() {
      return "UPDATE `CountryCode` SET `locale`=?,`name`=?,`code`=? WHERE `locale`=?";
   }

   @Override
   public final String getTableName() {
      return "`CountryCode`";
   }
}
