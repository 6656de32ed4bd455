package com.welvilio.signl4.model.remote;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j;

import d.b.a.a.f.e.m;
import d.b.a.a.f.e.p;
import d.b.a.a.f.e.v.b_2;

/**
 * Database adapter between {@link CategorySetting} and the PermissionLocal table.
 */
public final class PermissionLocalAdapter extends ModelAdapter<CategorySetting> {

  public PermissionLocalAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Checks whether a row with the model's primary key exists.
   */
  @Override
  public final boolean g(CategorySetting model, i_2 wrapper) {
    return p.d().b(CategorySetting.class).z(l(model)).g(wrapper);
  }

  /**
   * Binds the primary key to a delete statement.
   */
  @Override
  public final void a(g_2 at, CategorySetting model) {
    
    // A null id is bound as an empty string. Insert and update below follow the same rule, so all
    // three statements agree on the key.
    if (model.getId() != null) {
      at.b(1, model.getId());
    } else {
      at.b(1, "");
    }
  }

  /**
   * Binds the column values, starting after the given offset.
   */
  @Override
  public final void d(g_2 at, CategorySetting model, int start) {
    
    if (model.getId() != null) {
      at.b(start + 1, model.getId());
    } else {
      at.b(start + 1, "");
    }

    // isGranted is always written as 1 or 0, never as NULL.
    at.g(start + 2, model.isGranted() ? 1 : 0);
  }

  /**
   * Used to bind model to an update statement.
   */
  @Override
  public final void b(g_2 statement, CategorySetting model) {
    
    if (model.getId() != null) {
      statement.b(1, model.getId());
    } else {
      statement.b(1, "");
    }

    statement.g(2, model.isGranted() ? 1 : 0);

    // Parameter 3 fills the WHERE clause of N(), after the two SET values.
    if (model.getId() != null) {
      statement.b(3, model.getId());
    } else {
      statement.b(3, "");
    }
  }

  /**
   * Builds the condition that matches the model's primary key.
   */
  @Override
  public final m l(CategorySetting model) {
    m conditionGroup= m.F();

    conditionGroup.B(idProperty.c(model.getId()));

    return conditionGroup;
  }

  /**
   * Loads the model's fields from the cursor.
   */
  @Override
  public final void o(j cursor, CategorySetting model) {
    
    model.setId(cursor.z("id", ""));

    int isGrateddbIndex= cursor.getColumnIndex("isGranted");

    // An absent or NULL isGranted column reads back as false, the same as a stored 0.
    if (isGrateddbIndex != -1 && !cursor.isNull(isGrateddbIndex)) {
        model.setGranted(cursor.b(isGrateddbIndex));
    } else {
      model.setGranted(false);
    }
  }

  /**
   * Creates a new instance of a model class when loading models from DB.
   */
  @Override
  public final CategorySetting r() {
    return new CategorySetting();
  }

  /**
   * Returns the query that creates the table for this adapter.
   */
  @Override
  public final String D() {
    // IF NOT EXISTS leaves an already created table unchanged, so editing the columns here does
    // not alter it.
    return "CREATE TABLE IF NOT EXISTS `PermissionLocal`(`id` TEXT, "
    + "`isGranted` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String c() {
    return "`PermissionLocal`";
  }

  /**
   * Primary Keys reference
   */
  public static final b_2<String> idProperty = new b_2<String>(CategorySetting.class,"id");

  public static final b_2<Boolean> isGrantedProperty = new b_2<Boolean>(CategorySetting.class,"isGranted");

  public static final d.b.a.a.f.e.v.a[] allColumnProperties = {idProperty,isGrantedProperty};

  @Override
  public final Class<CategorySetting> i() {
    return CategorySetting.class;
  }

  public final String C() {
    return "INSERT INTO `PermissionLocal`(`id`,`isGranted`) VALUES (?,?)";
  }

  public final String N() {
    return "UPDATE `PermissionLocal` SET `id`=?,`isGranted`=? WHERE `id`=?";
  }

  public final String F() {
    return "DELETE FROM `PermissionLocal` WHERE `id`=?";
  }
}
