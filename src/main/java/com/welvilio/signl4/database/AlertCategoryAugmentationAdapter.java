package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps AlertCategoryAugmentation to its table. Bind positions below must match the column order in
 * the SQL strings.
 */
public final class AlertCategoryAugmentationAdapter extends ModelAdapter<AlertCategoryAugmentation> {
  public static final d.b.a.a.f.e.v.b_2<String> idColumn = new d.b.a.a.f.e.v.b_2<String>(AlertCategoryAugmentation.class, "id");

  public static final d.b.a.a.f.e.v.b_2<String> categoryIdColumn = new d.b.a.a.f.e.v.b_2<String>(AlertCategoryAugmentation.class, "categoryId");

  public static final d.b.a.a.f.e.v.b_2<String> nameColumn = new d.b.a.a.f.e.v.b_2<String>(AlertCategoryAugmentation.class, "name");

  public static final d.b.a.a.f.e.v.b_2<String> valueColumn = new d.b.a.a.f.e.v.b_2<String>(AlertCategoryAugmentation.class, "value");

  public static final d.b.a.a.f.e.v.b_2<Integer> typeColumn = new d.b.a.a.f.e.v.b_2<Integer>(AlertCategoryAugmentation.class, "type");

  public static final d.b.a.a.f.e.v.b_2<Boolean> enabledColumn = new d.b.a.a.f.e.v.b_2<Boolean>(AlertCategoryAugmentation.class, "enabled");

  public static final d.b.a.a.f.e.v.a[] allColumns = {idColumn,categoryIdColumn,nameColumn,valueColumn,typeColumn,enabledColumn};

  public AlertCategoryAugmentationAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final void a(com.raizlabs.android.dbflow.structure.k.g_2 statement,
      AlertCategoryAugmentation model) {
    // Positions 1 and 2 are the two key columns: id, then categoryId.
    statement.d(1, model.id);
    statement.d(2, model.categoryId);
  }

  @Override
  public final void d(com.raizlabs.android.dbflow.structure.k.g_2 statement,
      AlertCategoryAugmentation model, int start) {
    // Positions start+1 to start+6 follow the INSERT column list. With start 0, enabled lands at
    // position 6 as 1 or 0.
    statement.d(start + 1, model.id);
    statement.d(start + 2, model.categoryId);
    statement.d(start + 3, model.name);
    statement.d(start + 4, model.value);
    statement.g(start + 5, model.type);
    statement.g(start + 6, model.enabled ? 1L: 0L);
  }

  @Override
  public final void b(com.raizlabs.android.dbflow.structure.k.g_2 statement,
      AlertCategoryAugmentation model) {
    statement.d(1, model.id);
    statement.d(2, model.categoryId);
    statement.d(3, model.name);
    statement.d(4, model.value);
    statement.g(5, model.type);
    statement.g(6, model.enabled ? 1L: 0L);
    // Positions 1 to 6 fill the SET list, and 7 and 8 fill the WHERE keys, so the row is matched
    // by its current id and categoryId.
    statement.d(7, model.id);
    statement.d(8, model.categoryId);
  }

  @Override
  public final boolean g(AlertCategoryAugmentation model,
      com.raizlabs.android.dbflow.structure.k.i_2 wrapper) {
    return d.b.a.a.f.e.p.d().b(AlertCategoryAugmentation.class).z(l(model)).g(wrapper);
  }

  @Override
  public final d.b.a.a.f.e.m l(
      AlertCategoryAugmentation model) {
    d.b.a.a.f.e.m clause = d.b.a.a.f.e.m.F();
    // Uses both key columns, matching the WHERE of the DELETE and UPDATE strings; keep them in
    // step.
    clause.B(idColumn.c(model.id));
    clause.B(categoryIdColumn.c(model.categoryId));
    return clause;
  }

  @Override
  public final String c() {
    return "`AlertCategoryAugmentation`";
  }

  @Override
  public final String F() {
    return "DELETE FROM `AlertCategoryAugmentation` WHERE `id`=? AND `categoryId`=?";
  }

  @Override
  public final String D() {
    // Composite key, so the same augmentation id can exist once per category.
    return "CREATE TABLE IF NOT EXISTS `AlertCategoryAugmentation`(`id` TEXT, `categoryId` TEXT, `name` TEXT, `value` TEXT, `type` INTEGER, `enabled` INTEGER, PRIMARY KEY(`id`, `categoryId`))";
  }

  @Override
  public final String C() {
    return "INSERT INTO `AlertCategoryAugmentation`(`id`,`categoryId`,`name`,`value`,`type`,`enabled`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String N() {
    return "UPDATE `AlertCategoryAugmentation` SET `id`=?,`categoryId`=?,`name`=?,`value`=?,`type`=?,`enabled`=? WHERE `id`=? AND `categoryId`=?";
  }

  @Override
  public final AlertCategoryAugmentation r() {
    return new AlertCategoryAugmentation();
  }

  @Override
  public final Class<AlertCategoryAugmentation> i() {
    return AlertCategoryAugmentation.class;
  }

  @Override
  public final void o(com.raizlabs.android.dbflow.structure.k.j cursor,
      AlertCategoryAugmentation model) {
    model.id = cursor.w("id");
    model.categoryId = cursor.w("categoryId");
    model.name = cursor.w("name");
    model.value = cursor.w("value");
    model.type = cursor.g("type");
    // A missing column (index -1) or an SQL NULL reads as false.
    int index_enabled = cursor.getColumnIndex("enabled");
    if(index_enabled != -1 && !cursor.isNull(index_enabled)) {
      model.enabled = cursor.b(index_enabled);
    } else {
      model.enabled = false;
    }
  }
}
