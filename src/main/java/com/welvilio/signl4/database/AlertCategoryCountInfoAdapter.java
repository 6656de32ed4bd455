package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps AlertCategoryCountInfo to its table, with one row per timeframe and category.
 */
public final class AlertCategoryCountInfoAdapter extends ModelAdapter<AlertCategoryCountInfo> {
  public static final d.b.a.a.f.e.v.b_2<Integer> timeframeColumn = new d.b.a.a.f.e.v.b_2<Integer>(AlertCategoryCountInfo.class, "timeframe");

  public static final d.b.a.a.f.e.v.b_2<String> categoryIdColumn = new d.b.a.a.f.e.v.b_2<String>(AlertCategoryCountInfo.class, "categoryId");

  public static final d.b.a.a.f.e.v.b_2<Integer> unhandledColumn = new d.b.a.a.f.e.v.b_2<Integer>(AlertCategoryCountInfo.class, "unhandled");

  public static final d.b.a.a.f.e.v.b_2<Integer> ackedColumn = new d.b.a.a.f.e.v.b_2<Integer>(AlertCategoryCountInfo.class, "acked");

  public static final d.b.a.a.f.e.v.b_2<Integer> closedColumn = new d.b.a.a.f.e.v.b_2<Integer>(AlertCategoryCountInfo.class, "closed");

  public static final d.b.a.a.f.e.v.a[] allColumns = {timeframeColumn,categoryIdColumn,unhandledColumn,ackedColumn,closedColumn};

  public AlertCategoryCountInfoAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final void a(com.raizlabs.android.dbflow.structure.k.g_2 statement,
      AlertCategoryCountInfo model) {
    // Key columns only: timeframe, then categoryId.
    statement.g(1, model.timeframe);
    statement.d(2, model.categoryId);
  }

  @Override
  public final void d(com.raizlabs.android.dbflow.structure.k.g_2 statement,
      AlertCategoryCountInfo model, int start) {
    // Positions follow the INSERT column list. With start 0, closed binds at position 5.
    statement.g(start + 1, model.timeframe);
    statement.d(start + 2, model.categoryId);
    statement.g(start + 3, model.unhandled);
    statement.g(start + 4, model.acked);
    statement.g(start + 5, model.closed);
  }

  @Override
  public final void b(com.raizlabs.android.dbflow.structure.k.g_2 statement,
      AlertCategoryCountInfo model) {
    statement.g(1, model.timeframe);
    statement.d(2, model.categoryId);
    statement.g(3, model.unhandled);
    statement.g(4, model.acked);
    statement.g(5, model.closed);
    // Positions 6 and 7 repeat the key for the WHERE, after the five SET values.
    statement.g(6, model.timeframe);
    statement.d(7, model.categoryId);
  }

  @Override
  public final boolean g(AlertCategoryCountInfo model,
      com.raizlabs.android.dbflow.structure.k.i_2 wrapper) {
    return d.b.a.a.f.e.p.d().b(AlertCategoryCountInfo.class).z(l(model)).g(wrapper);
  }

  @Override
  public final d.b.a.a.f.e.m l(
      AlertCategoryCountInfo model) {
    d.b.a.a.f.e.m clause = d.b.a.a.f.e.m.F();
    // Uses both key columns, matching the WHERE of the DELETE and UPDATE strings.
    clause.B(timeframeColumn.c(model.timeframe));
    clause.B(categoryIdColumn.c(model.categoryId));
    return clause;
  }

  @Override
  public final String c() {
    return "`AlertCategoryCountInfo`";
  }

  @Override
  public final String F() {
    return "DELETE FROM `AlertCategoryCountInfo` WHERE `timeframe`=? AND `categoryId`=?";
  }

  @Override
  public final String D() {
    // Composite key, so the key rejects a second row with the same timeframe and categoryId.
    return "CREATE TABLE IF NOT EXISTS `AlertCategoryCountInfo`(`timeframe` INTEGER, `categoryId` TEXT, `unhandled` INTEGER, `acked` INTEGER, `closed` INTEGER, PRIMARY KEY(`timeframe`, `categoryId`))";
  }

  @Override
  public final String C() {
    return "INSERT INTO `AlertCategoryCountInfo`(`timeframe`,`categoryId`,`unhandled`,`acked`,`closed`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String N() {
    return "UPDATE `AlertCategoryCountInfo` SET `timeframe`=?,`categoryId`=?,`unhandled`=?,`acked`=?,`closed`=? WHERE `timeframe`=? AND `categoryId`=?";
  }

  @Override
  public final AlertCategoryCountInfo r() {
    return new AlertCategoryCountInfo();
  }

  @Override
  public final Class<AlertCategoryCountInfo> i() {
    return AlertCategoryCountInfo.class;
  }

  @Override
  public final void o(com.raizlabs.android.dbflow.structure.k.j cursor,
      AlertCategoryCountInfo model) {
    // Each int column is read by name with no NULL branch, unlike the boolean reads in the other
    // adapters.
    model.timeframe = cursor.g("timeframe");
    model.categoryId = cursor.w("categoryId");
    model.unhandled = cursor.g("unhandled");
    model.acked = cursor.g("acked");
    model.closed = cursor.g("closed");
  }
}
