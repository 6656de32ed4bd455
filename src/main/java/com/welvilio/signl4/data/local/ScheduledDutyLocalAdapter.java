package com.welvilio.signl4.data.local;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j;

import d.b.a.a.c.f_2;
import d.b.a.a.c.h_2;
import d.b.a.a.f.e.m;
import d.b.a.a.f.e.p;
import d.b.a.a.f.e.v.b_2;
import d.b.a.a.f.e.v.c_2;

import java.util.Date;

/**
 * Database adapter between {@link PushDeliveryRecord} and the ScheduledDutyLocal table.
 */
public final class ScheduledDutyLocalAdapter extends ModelAdapter<PushDeliveryRecord> {

  /**
   * The Date converter is taken from the holder once. The start and end properties below read this
   * same field through the registered adapter.
   */
  public ScheduledDutyLocalAdapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (f_2) databaseHolder.getTypeConverterForClass(Date.class);
  }

  /**
   * Checks whether a row with the model's primary key exists.
   */
  @Override
  public final boolean g(PushDeliveryRecord model, i_2 wrapper) {
    return p.d().b(PushDeliveryRecord.class).z(l(model)).g(wrapper);
  }

  /**
   * Binds the primary key to a delete statement.
   */
  @Override
  public final void a(g_2 at, PushDeliveryRecord model) {
    
    // A null id is bound as an empty string. Insert and update use the same rule, so all three
    // statements agree on the key.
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
  public final void d(g_2 at, PushDeliveryRecord model, int start) {
    
    // Positions are shifted by start. With start 0, id, start and end take parameters 1, 2 and 3,
    // matching the column order of C().
    if (model.getId() != null) {
      at.b(start + 1, model.getId());
    } else {
      at.b(start + 1, "");
    }

    // A null date stays null and is not passed through the converter, so the column is left NULL.
    at.e(start + 2, model.getStart() != null ? dateConverter.a(model.getStart()) : null);

    at.e(start + 3, model.getEnd() != null ? dateConverter.a(model.getEnd()) : null);
  }

  /**
   * Used to bind model to an update statement.
   */
  @Override
  public final void b(g_2 statement, PushDeliveryRecord model) {
    
    if (model.getId() != null) {
      statement.b(1, model.getId());
    } else {
      statement.b(1, "");
    }

    statement.e(2, model.getStart() != null ? dateConverter.a(model.getStart()) : null);

    statement.e(3, model.getEnd() != null ? dateConverter.a(model.getEnd()) : null);

    // Parameter 4 fills the WHERE clause of N(). Parameters 1 to 3 are the SET values in column
    // order, and both id positions come from getId().
    if (model.getId() != null) {
      statement.b(4, model.getId());
    } else {
      statement.b(4, "");
    }
  }

  /**
   * Builds the condition that matches the model's primary key.
   */
  @Override
  public final m l(PushDeliveryRecord model) {
    m conditionGroup= m.F();

    conditionGroup.B(idProperty.c(model.getId()));

    return conditionGroup;
  }

  /**
   * Converter used for the Date columns.
   */
  private final f_2 dateConverter;

  /**
   * Loads the model's fields from the cursor.
   */
  @Override
  public final void o(j cursor, PushDeliveryRecord model) {
    
    model.setId(cursor.z("id", ""));

    int startdbIndex= cursor.getColumnIndex("start");

    // A missing or NULL column leaves start as it was rather than clearing it, so the model keeps
    // its earlier value.
    if (startdbIndex != -1 && !cursor.isNull(startdbIndex)) {
        Long resultvalueLong= cursor.getLong(startdbIndex);
        model.setStart(dateConverter.c(resultvalueLong));
    }

    int enddbIndex= cursor.getColumnIndex("end");

    if (enddbIndex != -1 && !cursor.isNull(enddbIndex)) {
        Long resultvalueLong= cursor.getLong(enddbIndex);
        model.setEnd(dateConverter.c(resultvalueLong));
    }
  }

  /**
   * Creates a new instance of a model class when loading models from DB.
   */
  @Override
  public final PushDeliveryRecord r() {
    return new PushDeliveryRecord();
  }

  /**
   * Returns the query that creates the table for this adapter.
   */
  @Override
  public final String D() {
    return "CREATE TABLE IF NOT EXISTS `ScheduledDutyLocal`(`id` TEXT, "
    + "`start` INTEGER, "
    + "`end` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String c() {
    return "`ScheduledDutyLocal`";
  }

  /**
   * Primary Keys reference
   */
  public static final b_2<String> idProperty = new b_2<String>(PushDeliveryRecord.class,"id");

  public static final c_2<Long,Date> startProperty = new c_2<Long,Date>(PushDeliveryRecord.class, "start", true,new c_2.a(){

    @Override
    public h_2 a(Class<?> table) {
        // The cast assumes the adapter found for the table is this class. Any other type throws
        // ClassCastException.
        return ((ScheduledDutyLocalAdapter)FlowManager.g(table)).dateConverter;
    }
  });

  public static final c_2<Long,Date> endProperty = new c_2<Long,Date>(PushDeliveryRecord.class, "end", true,new c_2.a(){

    @Override
    public h_2 a(Class<?> table) {
        return ((ScheduledDutyLocalAdapter)FlowManager.g(table)).dateConverter;
    }
  });

  public static final d.b.a.a.f.e.v.a[] allColumnProperties = {idProperty,startProperty,endProperty};

  @Override
  public final Class<PushDeliveryRecord> i() {
    return PushDeliveryRecord.class;
  }

  public final String C() {
    return "INSERT INTO `ScheduledDutyLocal`(`id`,`start`,`end`) VALUES (?,?,?)";
  }

  public final String N() {
    return "UPDATE `ScheduledDutyLocal` SET `id`=?,`start`=?,`end`=? WHERE `id`=?";
  }

  public final String F() {
    return "DELETE FROM `ScheduledDutyLocal` WHERE `id`=?";
  }
}
