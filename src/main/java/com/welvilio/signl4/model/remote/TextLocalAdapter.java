package com.welvilio.signl4.model.remote;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j;

import d.b.a.a.f.e.m;
import d.b.a.a.f.e.p;
import d.b.a.a.f.e.v.b_2;
import d.b.a.a.f.e.v.d_2;
import d.b.a.a.f.h.c_2;

/**
 * Database adapter between {@link NotificationEntry} and the TextLocal table.
 */
public final class TextLocalAdapter extends ModelAdapter<NotificationEntry> {

  public TextLocalAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Checks whether a row with the model's primary key exists; unsaved models (id 0) never do.
   */
  @Override
  public final boolean g(NotificationEntry model, i_2 wrapper) {
    // The id check runs first, so an unsaved model costs no query.
    return model.getId() > 0
    && p.d().b(NotificationEntry.class).z(l(model)).g(wrapper);
  }

  /**
   * Binds the primary key to a delete statement.
   */
  @Override
  public final void a(g_2 at, NotificationEntry model) {
    
    at.g(1, model.getId());
  }

  /**
   * Binds the column values other than the id, starting after the given offset.
   */
  @Override
  public final void d(g_2 at, NotificationEntry model, int start) {
    

    // The group is stored by enum constant name, so renaming a constant makes older rows load with
    // a null group.
    at.d(start + 1, model.getGroup() != null ? model.getGroup().name() : null);

    if (model.getText() != null) {
      at.b(start + 2, model.getText());
    } else {
      at.b(start + 2, "");
    }

    at.g(start + 3, model.getTimestamp());
  }

  /**
   * Binds the id and then all other column values to an insert statement.
   */
  @Override
  public final void t(g_2 at, NotificationEntry model) {
    
    // The id takes parameter 1, and offset 1 moves the other columns to 2 to 4, as in C(). With
    // offset 0 they fill 1 to 3, as in I(), which leaves id to AUTOINCREMENT.
    at.g(1, model.getId());

    d(at, model, 1);
  }

  /**
   * Used to bind model to an update statement.
   */
  @Override
  public final void b(g_2 statement, NotificationEntry model) {
    
    statement.g(1, model.getId());

    statement.d(2, model.getGroup() != null ? model.getGroup().name() : null);

    if (model.getText() != null) {
      statement.b(3, model.getText());
    } else {
      statement.b(3, "");
    }

    statement.g(4, model.getTimestamp());

    // Parameter 5 is the WHERE id of N(), after the four SET values.
    statement.g(5, model.getId());
  }

  /**
   * Builds the condition that matches the model's primary key.
   */
  @Override
  public final m l(NotificationEntry model) {
    m conditionGroup= m.F();

    conditionGroup.B(idProperty.c(model.getId()));

    return conditionGroup;
  }

  /**
   * Returns the auto-incrementing id of the model.
   */
  @Override
  public final Number A(NotificationEntry model) {
    return model.getId();
  }

  /**
   * Loads the model's fields from the cursor.
   */
  @Override
  public final void o(j cursor, NotificationEntry model) {
    
    model.setId(cursor.g("id"));

    int groupdbIndex= cursor.getColumnIndex("group");

    if (groupdbIndex != -1 && !cursor.isNull(groupdbIndex)) {
        // valueOf throws IllegalArgumentException for a name with no matching constant. Such rows
        // load with a null group instead of failing.
        try {
          model.setGroup(com.welvilio.signl4.repository.Notifications.NotificationKind.valueOf(cursor.getString(groupdbIndex)));

        } catch (IllegalArgumentException e) {
          model.setGroup(null);

        }
    }

    model.setText(cursor.z("text", ""));

    model.setTimestamp(cursor.k("timestamp"));
  }

  /**
   * Creates a new instance of a model class when loading models from DB.
   */
  @Override
  public final NotificationEntry r() {
    return new NotificationEntry();
  }

  /**
   * Stores the new row id as the model's id.
   */
  @Override
  public final void U(NotificationEntry model, Number newRowId) {
    // The model's id is an int, so the row id is narrowed with intValue(). Row ids beyond
    // Integer.MAX_VALUE do not fit.
    model.setId(newRowId.intValue());
  }

  /**
   * Returns the query that creates the table for this adapter.
   */
  @Override
  public final String D() {
    // AUTOINCREMENT lets SQLite assign the id. Rows inserted through I(), which has no id column,
    // take the next one.
    return "CREATE TABLE IF NOT EXISTS `TextLocal`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
    + "`group` TEXT, "
    + "`text` TEXT, "
    + "`timestamp` INTEGER)";
  }

  @Override
  public final String c() {
    return "`TextLocal`";
  }

  /**
   * Primary Keys reference
   */
  public static final b_2<Integer> idProperty = new b_2<Integer>(NotificationEntry.class,"id");

  public static final d_2<String,com.welvilio.signl4.repository.Notifications.NotificationKind> groupConverter = new d_2<String,com.welvilio.signl4.repository.Notifications.NotificationKind>(NotificationEntry.class,"group");

  public static final b_2<String> textProperty = new b_2<String>(NotificationEntry.class,"text");

  public static final b_2<Long> timestampProperty = new b_2<Long>(NotificationEntry.class,"timestamp");

  public static final d.b.a.a.f.e.v.a[] allColumnProperties = {idProperty,groupConverter,textProperty,timestampProperty};

  @Override
  public final Class<NotificationEntry> i() {
    return NotificationEntry.class;
  }

  public final String C() {
    return "INSERT INTO `TextLocal`(`id`,`group`,`text`,`timestamp`) VALUES (?,?,?,?)";
  }

  public final String I() {
    return "INSERT INTO `TextLocal`(`group`,`text`,`timestamp`) VALUES (?,?,?)";
  }

  public final String N() {
    return "UPDATE `TextLocal` SET `id`=?,`group`=?,`text`=?,`timestamp`=? WHERE `id`=?";
  }

  public final String F() {
    return "DELETE FROM `TextLocal` WHERE `id`=?";
  }

  @Override
  public final c_2<NotificationEntry> v() {
    return new d.b.a.a.f.h.a<>();
  }
}
