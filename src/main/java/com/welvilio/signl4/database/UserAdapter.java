/*
 * Persists User objects in the `User` table through DBFlow. The three Date fields are stored as
 * INTEGER through the database's Date type converter. The phoneContact object is stored only by
 * its phone number, which refers to a PhoneContactAddress row. saveForeignKeys and
 * deleteForeignKeys save or delete that contact through its own model, and loadFromCursor runs a
 * second query to fetch it back. Some column names differ from field names: firstName is
 * `firstname`, updateDate is `update`, status is `userstatus`, and phoneContact is
 * `phoneContactAddress_phoneNumber`.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

import java.util.Date;

public final class UserAdapter extends ModelAdapter<User> {
  public static final Property<String> uuid = new Property<>(User.class, "uuid");

  public static final Property<String> firstName = new Property<>(User.class, "firstname");

  public static final Property<String> email = new Property<>(User.class, "email");

  public static final Property<Integer> color = new Property<>(User.class, "color");

  public static final Property<Boolean> isPending = new Property<>(User.class, "isPending");

  /**
   * The converter is fetched when needed from the adapter registered for the table and cast to
   * UserAdapter, so this property works only where that adapter is a UserAdapter.
   */
  public static final TypeConvertedProperty<Long, Date> update = new TypeConvertedProperty<>(User.class, "update", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
          return ((UserAdapter)FlowManager.getInstanceAdapter(table)).dateConverter;
        }
      });

  /**
   * Uses the same lookup as update. All three date properties share the adapter's single
   * dateConverter.
   */
  public static final TypeConvertedProperty<Long, Date> imageLastModified = new TypeConvertedProperty<>(User.class, "imageLastModified", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
          return ((UserAdapter)FlowManager.getInstanceAdapter(table)).dateConverter;
        }
      });

  public static final TypeConvertedProperty<Long, Date> imageUpdate = new TypeConvertedProperty<>(User.class, "imageUpdate", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
          return ((UserAdapter)FlowManager.getInstanceAdapter(table)).dateConverter;
        }
      });

  public static final Property<String> phoneNumber = new Property<>(User.class, "phoneNumber");

  /**
   * Holds the phone number of the linked PhoneContactAddress, which is separate from the user's
   * own `phoneNumber` column.
   */
  public static final Property<String> phoneContactNumber = new Property<>(User.class, "phoneContactAddress_phoneNumber");

  public static final Property<Integer> userStatus = new Property<>(User.class, "userstatus");

  /**
   * The order matches the columns of the INSERT and UPDATE statements.
   */
  public static final IProperty[] allProperties = new IProperty[] {uuid,firstName,email,color,isPending,update,imageLastModified,imageUpdate,phoneNumber,phoneContactNumber,userStatus};

  /**
   * Shared by the bind methods, loadFromCursor and the three date properties above.
   */
  private final DateConverter dateConverter;

  public UserAdapter(DatabaseHolder databaseDefinition, DatabaseDefinition holderDefinition) {
    super(holderDefinition);
    // The cast requires the database holder to have a DateConverter registered for Date. The other
    // constructor argument is the definition handed to the base class.
    dateConverter = (DateConverter)databaseDefinition.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, User model) {
    // Fills the single key placeholder of getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.uuid);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, User model, int start) {
    // With start 0, the eleven values fill placeholders 1 to 11 in the column order of
    // getCompiledStatementQuery; start shifts them past placeholders used earlier.
    statement.bindStringOrNull(start + 1, model.uuid);
    statement.bindStringOrNull(start + 2, model.firstName);
    statement.bindStringOrNull(start + 3, model.email);
    statement.bindLong(start + 4, model.color);
    statement.bindLong(start + 5, (model.isPending?1L:0L));
    Date dateupdate = model.updateDate;
    // A null Date binds SQL NULL. Otherwise the converter turns the Date into the Long stored in
    // the INTEGER column.
    statement.bindNumberOrNull(start + 6, dateupdate != null ? dateConverter.getDBValue(dateupdate) : null);
    Date dateimageLastModified = model.imageLastModified;
    statement.bindNumberOrNull(start + 7, dateimageLastModified != null ? dateConverter.getDBValue(dateimageLastModified) : null);
    Date dateimageUpdate = model.imageUpdate;
    statement.bindNumberOrNull(start + 8, dateimageUpdate != null ? dateConverter.getDBValue(dateimageUpdate) : null);
    statement.bindStringOrNull(start + 9, model.phoneNumber);
    PhoneContactAddress phoneContact = model.phoneContact;
    // Only the contact's phone number is written, and a missing contact leaves the reference
    // column NULL.
    if (phoneContact != null) {
      statement.bindStringOrNull(start + 10, phoneContact.phoneNumber);
    } else {
      statement.bindNull(start + 10);
    }
    // status is written to the `userstatus` column.
    statement.bindLong(start + 11, model.status);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, User model) {
    // Positions 1 to 11 fill SET in the same order as the insert binder.
    statement.bindStringOrNull(1, model.uuid);
    statement.bindStringOrNull(2, model.firstName);
    statement.bindStringOrNull(3, model.email);
    statement.bindLong(4, model.color);
    statement.bindLong(5, (model.isPending?1L:0L));
    Date dateupdate = model.updateDate;
    statement.bindNumberOrNull(6, dateupdate != null ? dateConverter.getDBValue(dateupdate) : null);
    Date dateimageLastModified = model.imageLastModified;
    statement.bindNumberOrNull(7, dateimageLastModified != null ? dateConverter.getDBValue(dateimageLastModified) : null);
    Date dateimageUpdate = model.imageUpdate;
    statement.bindNumberOrNull(8, dateimageUpdate != null ? dateConverter.getDBValue(dateimageUpdate) : null);
    statement.bindStringOrNull(9, model.phoneNumber);
    PhoneContactAddress phoneContact = model.phoneContact;
    if (phoneContact != null) {
      statement.bindStringOrNull(10, phoneContact.phoneNumber);
    } else {
      statement.bindNull(10);
    }
    statement.bindLong(11, model.status);
    // The WHERE key is the same current uuid written at position 1, so an update only matches a
    // row already keyed by that uuid.
    statement.bindStringOrNull(12, model.uuid);
  }

  @Override
  public final void deleteForeignKeys(User model, DatabaseWrapper wrapper) {
    // Deletes the linked contact through its own model; a null contact is skipped.
    if (model.phoneContact != null) {
      model.phoneContact.delete( wrapper);
    }
  }

  @Override
  public final boolean exists(User model, DatabaseWrapper wrapper) {
    // True when the count query finds a row with this uuid.
    return SQLite.selectCountOf().from(User.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(User model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(UserAdapter.uuid.eq(model.uuid));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, User model) {
    // Missing or NULL string columns load as null, and integer columns load as 0.
    model.uuid = cursor.getStringOrDefault("uuid");
    model.firstName = cursor.getStringOrDefault("firstname");
    model.email = cursor.getStringOrDefault("email");
    model.color = cursor.getIntOrDefault("color");
    int index_isPending = cursor.getColumnIndex("isPending");
    // Index -1 means the column is absent. An absent or NULL column leaves isPending false.
    if(index_isPending != -1 && !cursor.isNull(index_isPending)) {
      model.isPending = cursor.getBoolean(index_isPending);
    } else {
      model.isPending = false;
    }
    int index_update = cursor.getColumnIndex("update");
    // A stored Long goes back through the converter. For a NULL or absent column, the converter
    // receives null instead.
    if(index_update != -1 && !cursor.isNull(index_update)) {
      model.updateDate = this.dateConverter.getModelValue(cursor.getLong(index_update));
    } else {
      model.updateDate = this.dateConverter.getModelValue(null);
    }
    int index_imageLastModified = cursor.getColumnIndex("imageLastModified");
    if(index_imageLastModified != -1 && !cursor.isNull(index_imageLastModified)) {
      model.imageLastModified = this.dateConverter.getModelValue(cursor.getLong(index_imageLastModified));
    } else {
      model.imageLastModified = this.dateConverter.getModelValue(null);
    }
    int index_imageUpdate = cursor.getColumnIndex("imageUpdate");
    if(index_imageUpdate != -1 && !cursor.isNull(index_imageUpdate)) {
      model.imageUpdate = this.dateConverter.getModelValue(cursor.getLong(index_imageUpdate));
    } else {
      model.imageUpdate = this.dateConverter.getModelValue(null);
    }
    model.phoneNumber = cursor.getStringOrDefault("phoneNumber");
    int index_phoneNumber = cursor.getColumnIndex("phoneContactAddress_phoneNumber");
    // A non-null reference triggers a separate query for the PhoneContactAddress with that phone
    // number. querySingle yields null when no such row exists, so phoneContact can be null even
    // when a number is stored.
    if(index_phoneNumber != -1 && !cursor.isNull(index_phoneNumber)) {
      model.phoneContact = (PhoneContactAddress)SQLite.select().from(PhoneContactAddress.class).where().and(PhoneContactAddressAdapter.PHONE_NUMBER.eq(cursor.getString(index_phoneNumber))).querySingle();
    } else {
      model.phoneContact = null;
    }
    model.status = cursor.getIntOrDefault("userstatus");
  }

  @Override
  public final User newInstance() {
    return new User();
  }

  @Override
  public final void saveForeignKeys(User model, DatabaseWrapper wrapper) {
    // Saves the linked contact through its own model; a null contact is skipped.
    if (model.phoneContact != null) {
      model.phoneContact.save( wrapper);
    }
  }

  @Override
  public final Class<User> getModelClass() {
    return User.class;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `User`(`uuid`,`firstname`,`email`,`color`,`isPending`,`update`,`imageLastModified`,`imageUpdate`,`phoneNumber`,`phoneContactAddress_phoneNumber`,`userstatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // uuid is the primary key. The contact table name is resolved at run time through FlowManager.
    // When SQLite enforces foreign keys, deleting a referenced contact row also deletes the users
    // pointing at it.
    return "CREATE TABLE IF NOT EXISTS `User`(`uuid` TEXT, `firstname` TEXT, `email` TEXT, `color` INTEGER, `isPending` INTEGER, `update` INTEGER, `imageLastModified` INTEGER, `imageUpdate` INTEGER, `phoneNumber` TEXT, `phoneContactAddress_phoneNumber` TEXT, `userstatus` INTEGER, PRIMARY KEY(`uuid`), FOREIGN KEY(`phoneContactAddress_phoneNumber`) REFERENCES " + FlowManager.getTableName(PhoneContactAddress.class) + "(`phoneNumber`) ON UPDATE NO ACTION ON DELETE CASCADE);";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `User` WHERE `uuid`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Twelve placeholders: eleven SET values and the WHERE key.
    return "UPDATE `User` SET `uuid`=?,`firstname`=?,`email`=?,`color`=?,`isPending`=?,`update`=?,`imageLastModified`=?,`imageUpdate`=?,`phoneNumber`=?,`phoneContactAddress_phoneNumber`=?,`userstatus`=? WHERE `uuid`=?";
  }

  @Override
  public final String getTableName() {
    return "`User`";
  }
}
