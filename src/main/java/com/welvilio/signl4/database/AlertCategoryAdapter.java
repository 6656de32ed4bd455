package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.FlowManager;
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
 * Maps AlertCategory to the `AlertCategory` table. Field and column names differ: title is stored
 * in `color`, description in `image`, color in `name`, sortOrder in `weight`, visible in `hide`,
 * enabled in `isDefault`, rank in `options`, level in `order`, and type in `keywordMatching`.
 */
public final class AlertCategoryAdapter extends f_2<AlertCategory> {
  public static final b_2<String> cuid = new b_2<>(AlertCategory.class, "cuid");

  public static final b_2<String> teamId = new b_2<>(AlertCategory.class, "teamId");

  public static final b_2<String> color = new b_2<>(AlertCategory.class, "color");

  public static final b_2<String> image = new b_2<>(AlertCategory.class, "image");

  public static final b_2<String> name = new b_2<>(AlertCategory.class, "name");

  public static final b_2<Integer> weight = new b_2<>(AlertCategory.class, "weight");

  public static final b_2<String> ringtoneUri = new b_2<>(AlertCategory.class, "ringtoneUri");

  public static final b_2<Boolean> mute = new b_2<>(AlertCategory.class, "mute");

  public static final b_2<Boolean> hide = new b_2<>(AlertCategory.class, "hide");

  public static final b_2<Boolean> isDefault = new b_2<>(AlertCategory.class, "isDefault");

  public static final b_2<Integer> options = new b_2<>(AlertCategory.class, "options");

  public static final b_2<Integer> order = new b_2<>(AlertCategory.class, "order");

  public static final b_2<Integer> keywordMatching = new b_2<>(AlertCategory.class, "keywordMatching");

  /**
   * Keeps the same column order as the INSERT and UPDATE strings below.
   */
  public static final a[] allProperties = new a[] {cuid,teamId,color,image,name,weight,ringtoneUri,mute,hide,isDefault,options,order,keywordMatching};

  public AlertCategoryAdapter(c_2 databaseHolder) {
    super(databaseHolder);
  }

  @Override
  public final void a(g_2 statement, AlertCategory model) {
    // Index 1 is the single placeholder of the DELETE in F(), which is keyed by `cuid`.
    statement.d(1, model.categoryId);
  }

  @Override
  public final void d(g_2 statement, AlertCategory model, int start) {
    // Positions are shifted by start so these values can follow earlier placeholders. With start 0
    // they fill the 13 INSERT placeholders in C() order. Booleans are stored as 1 or 0.
    statement.d(start + 1, model.categoryId);
    statement.d(start + 2, model.teamId);
    statement.d(start + 3, model.title);
    statement.d(start + 4, model.description);
    statement.d(start + 5, model.color);
    statement.g(start + 6, model.sortOrder);
    statement.d(start + 7, model.ringtoneUri);
    statement.g(start + 8, (model.mute?1L:0L));
    statement.g(start + 9, (model.visible?1L:0L));
    statement.g(start + 10, (model.enabled?1L:0L));
    statement.g(start + 11, model.rank);
    statement.g(start + 12, model.level);
    statement.g(start + 13, model.type);
  }

  @Override
  public final void b(g_2 statement, AlertCategory model) {
    statement.d(1, model.categoryId);
    statement.d(2, model.teamId);
    statement.d(3, model.title);
    statement.d(4, model.description);
    statement.d(5, model.color);
    statement.g(6, model.sortOrder);
    statement.d(7, model.ringtoneUri);
    statement.g(8, (model.mute?1L:0L));
    statement.g(9, (model.visible?1L:0L));
    statement.g(10, (model.enabled?1L:0L));
    statement.g(11, model.rank);
    statement.g(12, model.level);
    statement.g(13, model.type);
    // Parameter 14 is the WHERE `cuid`=? of N(). It repeats categoryId, so the update matches the
    // row that has the same key.
    statement.d(14, model.categoryId);
  }

  @Override
  public final boolean x(AlertCategory model, i_2 wrapper) {
    // The category row is deleted first. Then both child lists are deleted through their own
    // adapters with the same wrapper, and the fields are nulled so the model keeps no lists of
    // deleted rows.
    boolean hasDeletedData = super.x(model, wrapper);
    if (model.getAlerts() != null) {
      FlowManager.h(AlertCategoryKeyword.class).y(model.getAlerts(), wrapper);
    }
    model.alerts = null;
    if (model.getAugmentations() != null) {
      FlowManager.h(AlertCategoryAugmentation.class).y(model.getAugmentations(), wrapper);
    }
    model.augmentations = null;
    return hasDeletedData;
  }

  @Override
  public final boolean g(AlertCategory model, i_2 wrapper) {
    // True when a row with this model's `cuid` is present.
    return p.d().b(AlertCategory.class).z(l(model)).g(wrapper);
  }

  @Override
  public final m l(AlertCategory model) {
    m clause = m.F();
    clause.B(AlertCategoryAdapter.cuid.c(model.categoryId));
    return clause;
  }

  @Override
  public final void o(j cursor, AlertCategory model) {
    // These column names must match D(). Each column is read into the same field it was written
    // from above, even where the names differ.
    model.categoryId = cursor.w("cuid");
    model.teamId = cursor.w("teamId");
    model.title = cursor.w("color");
    model.description = cursor.w("image");
    model.color = cursor.w("name");
    model.sortOrder = cursor.g("weight");
    model.ringtoneUri = cursor.w("ringtoneUri");
    int index_mute = cursor.getColumnIndex("mute");
    // A missing column or an SQL NULL reads as false, not as an error.
    if(index_mute != -1 && !cursor.isNull(index_mute)) {
      model.mute = cursor.b(index_mute);
    } else {
      model.mute = false;
    }
    int index_hide = cursor.getColumnIndex("hide");
    if(index_hide != -1 && !cursor.isNull(index_hide)) {
      model.visible = cursor.b(index_hide);
    } else {
      model.visible = false;
    }
    int index_isDefault = cursor.getColumnIndex("isDefault");
    if(index_isDefault != -1 && !cursor.isNull(index_isDefault)) {
      model.enabled = cursor.b(index_isDefault);
    } else {
      model.enabled = false;
    }
    model.rank = cursor.g("options");
    model.level = cursor.g("order");
    model.type = cursor.g("keywordMatching");
    // Both results are discarded, and the calls run after categoryId has been loaded.
    model.getAlerts();
    model.getAugmentations();
  }

  @Override
  public final AlertCategory r() {
    return new AlertCategory();
  }

  @Override
  public final boolean P(AlertCategory model) {
    return super.P(model);
  }

  @Override
  public final boolean Q(AlertCategory model, i_2 wrapper) {
    return super.Q(model, wrapper);
  }

  @Override
  public final boolean T(AlertCategory model) {
    return super.T(model);
  }

  @Override
  public final Class<AlertCategory> i() {
    return AlertCategory.class;
  }

  @Override
  public final String C() {
    return "INSERT INTO `AlertCategory`(`cuid`,`teamId`,`color`,`image`,`name`,`weight`,`ringtoneUri`,`mute`,`hide`,`isDefault`,`options`,`order`,`keywordMatching`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String D() {
    // `cuid` is the primary key and every other column may be NULL. `order` is back-quoted because
    // it is an SQL keyword.
    return "CREATE TABLE IF NOT EXISTS `AlertCategory`(`cuid` TEXT, `teamId` TEXT, `color` TEXT, `image` TEXT, `name` TEXT, `weight` INTEGER, `ringtoneUri` TEXT, `mute` INTEGER, `hide` INTEGER, `isDefault` INTEGER, `options` INTEGER, `order` INTEGER, `keywordMatching` INTEGER, PRIMARY KEY(`cuid`))";
  }

  @Override
  public final String F() {
    return "DELETE FROM `AlertCategory` WHERE `cuid`=?";
  }

  @Override
  public final String N() {
    return "UPDATE `AlertCategory` SET `cuid`=?,`teamId`=?,`color`=?,`image`=?,`name`=?,`weight`=?,`ringtoneUri`=?,`mute`=?,`hide`=?,`isDefault`=?,`options`=?,`order`=?,`keywordMatching`=? WHERE `cuid`=?";
  }

  @Override
  public final String c() {
    return "`AlertCategory`";
  }
}
