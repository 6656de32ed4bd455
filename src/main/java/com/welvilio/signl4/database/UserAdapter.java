package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j;

import d.b.a.a.c.f_2;
import d.b.a.a.c.h_2;
import d.b.a.a.f.e.m;
import d.b.a.a.f.e.p;
import d.b.a.a.f.e.v.a;
import d.b.a.a.f.e.v.b_2;
import d.b.a.a.f.e.v.c_2;

import java.util.Date;

/**
 * Maps User to the `User` table. updateDate is stored in `update` and status in `userstatus`.
 * phoneContact is stored only as its phoneNumber, which is a foreign key.
 */
public final class UserAdapter extends com.raizlabs.android.dbflow.structure.f_2<User> {
  public static final b_2<String> uuid = new b_2<>(User.class, "uuid");

  public static final b_2<String> firstName = new b_2<>(User.class, "firstname");

  public static final b_2<String> email = new b_2<>(User.class, "email");

  public static final b_2<Integer> color = new b_2<>(User.class, "color");

  public static final b_2<Boolean> isPending = new b_2<>(User.class, "isPending");

  /**
   * The converter is looked up through the adapter registered for the table, because it only
   * exists once that adapter has been built.
   */
  public static final c_2<Long, Date> update = new c_2<>(User.class, "update", true,
      new c_2.a() {
        @Override
        public h_2 a(Class<?> table) {
          return ((UserAdapter)FlowManager.g(table)).dateConverter;
        }
      });

  public static final c_2<Long, Date> imageLastModified = new c_2<>(User.class, "imageLastModified", true,
      new c_2.a() {
        @Override
        public h_2 a(Class<?> table) {
          return ((UserAdapter)FlowManager.g(table)).dateConverter;
        }
      });

  public static final c_2<Long, Date> imageUpdate = new c_2<>(User.class, "imageUpdate", true,
      new c_2.a() {
        @Override
        public h_2 a(Class<?> table) {
          return ((UserAdapter)FlowManager.g(table)).dateConverter;
        }
      });

  public static final b_2<String> phoneNumber = new b_2<>(User.class, "phoneNumber");

  public static final b_2<String> phoneContactNumber = new b_2<>(User.class, "phoneContactAddress_phoneNumber");

  public static final b_2<Integer> userStatus = new b_2<>(User.class, "userstatus");

  public static final a[] allProperties = new a[] {uuid,firstName,email,color,isPending,update,imageLastModified,imageUpdate,phoneNumber,phoneContactNumber,userStatus};

  private final f_2 dateConverter;

  public UserAdapter(d_2 databaseDefinition, com.raizlabs.android.dbflow.config.c_2 holderDefinition) {
    super(holderDefinition);
    // All three Date columns go through this converter from the database definition.
    dateConverter = (f_2)databaseDefinition.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void a(g_2 statement, User model) {
    statement.d(1, model.uuid);
  }

  @Override
  public final void d(g_2 statement, User model, int start) {
    statement.d(start + 1, model.uuid);
    statement.d(start + 2, model.firstName);
    statement.d(start + 3, model.email);
    statement.g(start + 4, model.color);
    statement.g(start + 5, (model.isPending?1L:0L));
    Date dateupdate = model.updateDate;
    // A null Date binds SQL NULL without calling the converter.
    statement.e(start + 6, dateupdate != null ? dateConverter.a(dateupdate) : null);
    Date dateimageLastModified = model.imageLastModified;
    statement.e(start + 7, dateimageLastModified != null ? dateConverter.a(dateimageLastModified) : null);
    Date dateimageUpdate = model.imageUpdate;
    statement.e(start + 8, dateimageUpdate != null ? dateConverter.a(dateimageUpdate) : null);
    statement.d(start + 9, model.phoneNumber);
    PhoneContactAddress phoneContact = model.phoneContact;
    // Only the contact's phoneNumber is written. With no contact, the foreign key column is bound
    // to NULL.
    if (phoneContact != null) {
      statement.d(start + 10, phoneContact.phoneNumber);
    } else {
      statement.f(start + 10);
    }
    statement.g(start + 11, model.status);
  }

  @Override
  public final void b(g_2 statement, User model) {
    statement.d(1, model.uuid);
    statement.d(2, model.firstName);
    statement.d(3, model.email);
    statement.g(4, model.color);
    statement.g(5, (model.isPending?1L:0L));
    Date dateupdate = model.updateDate;
    statement.e(6, dateupdate != null ? dateConverter.a(dateupdate) : null);
    Date dateimageLastModified = model.imageLastModified;
    statement.e(7, dateimageLastModified != null ? dateConverter.a(dateimageLastModified) : null);
    Date dateimageUpdate = model.imageUpdate;
    statement.e(8, dateimageUpdate != null ? dateConverter.a(dateimageUpdate) : null);
    statement.d(9, model.phoneNumber);
    PhoneContactAddress phoneContact = model.phoneContact;
    if (phoneContact != null) {
      statement.d(10, phoneContact.phoneNumber);
    } else {
      statement.f(10);
    }
    statement.g(11, model.status);
    // Parameter 12 is the WHERE `uuid`=? of N(), so the update matches the row with the same uuid.
    statement.d(12, model.uuid);
  }

  @Override
  public final void z(User model, i_2 wrapper) {
    if (model.phoneContact != null) {
      model.phoneContact.f( wrapper);
    }
  }

  @Override
  public final boolean g(User model, i_2 wrapper) {
    return p.d().b(User.class).z(l(model)).g(wrapper);
  }

  @Override
  public final m l(User model) {
    m clause = m.F();
    clause.B(UserAdapter.uuid.c(model.uuid));
    return clause;
  }

  @Override
  public final void o(j cursor, User model) {
    // Column names must match D() exactly, for example lower-case "firstname" and "userstatus".
    model.uuid = cursor.w("uuid");
    model.firstName = cursor.w("firstname");
    model.email = cursor.w("email");
    model.color = cursor.g("color");
    int index_isPending = cursor.getColumnIndex("isPending");
    if(index_isPending != -1 && !cursor.isNull(index_isPending)) {
      model.isPending = cursor.b(index_isPending);
    } else {
      model.isPending = false;
    }
    int index_update = cursor.getColumnIndex("update");
    if(index_update != -1 && !cursor.isNull(index_update)) {
      model.updateDate = this.dateConverter.c(cursor.getLong(index_update));
    } else {
      // A missing or NULL column still passes null to the converter and stores whatever it
      // returns.
      model.updateDate = this.dateConverter.c(null);
    }
    int index_imageLastModified = cursor.getColumnIndex("imageLastModified");
    if(index_imageLastModified != -1 && !cursor.isNull(index_imageLastModified)) {
      model.imageLastModified = this.dateConverter.c(cursor.getLong(index_imageLastModified));
    } else {
      model.imageLastModified = this.dateConverter.c(null);
    }
    int index_imageUpdate = cursor.getColumnIndex("imageUpdate");
    if(index_imageUpdate != -1 && !cursor.isNull(index_imageUpdate)) {
      model.imageUpdate = this.dateConverter.c(cursor.getLong(index_imageUpdate));
    } else {
      model.imageUpdate = this.dateConverter.c(null);
    }
    model.phoneNumber = cursor.w("phoneNumber");
    int index_phoneNumber = cursor.getColumnIndex("phoneContactAddress_phoneNumber");
    if(index_phoneNumber != -1 && !cursor.isNull(index_phoneNumber)) {
      // The contact is read back from its own table by the stored number, so loading a User runs
      // one extra query whenever a number is present.
      model.phoneContact = (PhoneContactAddress)p.c().b(PhoneContactAddress.class).z().w(PhoneContactAddressAdapter.PHONE_NUMBER.c(cursor.getString(index_phoneNumber))).u();
    } else {
      model.phoneContact = null;
    }
    model.status = cursor.g("userstatus");
  }

  @Override
  public final User r() {
    return new User();
  }

  @Override
  public final void R(User model, i_2 wrapper) {
    if (model.phoneContact != null) {
      model.phoneContact.m( wrapper);
    }
  }

  @Override
  public final Class<User> i() {
    return User.class;
  }

  @Override
  public final String C() {
    return "INSERT INTO `User`(`uuid`,`firstname`,`email`,`color`,`isPending`,`update`,`imageLastModified`,`imageUpdate`,`phoneNumber`,`phoneContactAddress_phoneNumber`,`userstatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String D() {
    // Deleting a PhoneContactAddress row also deletes every User that references it. `update` is
    // back-quoted because it is an SQL keyword. The referenced table name is resolved at run time.
    return "CREATE TABLE IF NOT EXISTS `User`(`uuid` TEXT, `firstname` TEXT, `email` TEXT, `color` INTEGER, `isPending` INTEGER, `update` INTEGER, `imageLastModified` INTEGER, `imageUpdate` INTEGER, `phoneNumber` TEXT, `phoneContactAddress_phoneNumber` TEXT, `userstatus` INTEGER, PRIMARY KEY(`uuid`), FOREIGN KEY(`phoneContactAddress_phoneNumber`) REFERENCES " + FlowManager.n(PhoneContactAddress.class) + "(`phoneNumber`) ON UPDATE NO ACTION ON DELETE CASCADE);";
  }

  @Override
  public final String F() {
    return "DELETE FROM `User` WHERE `uuid`=?";
  }

  @Override
  public final String N() {
    return "UPDATE `User` SET `uuid`=?,`firstname`=?,`email`=?,`color`=?,`isPending`=?,`update`=?,`imageLastModified`=?,`imageUpdate`=?,`phoneNumber`=?,`phoneContactAddress_phoneNumber`=?,`userstatus`=? WHERE `uuid`=?";
  }

  @Override
  public final String c() {
    return "`User`";
  }
}
