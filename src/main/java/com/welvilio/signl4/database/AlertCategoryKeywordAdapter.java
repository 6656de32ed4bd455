package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import d.b.a.a.f.e.m;
import d.b.a.a.f.e.p;
import d.b.a.a.f.e.v.a;
import d.b.a.a.f.e.v.b_2;

/**
 * Maps AlertCategoryKeyword to its table, keyed by `Id`. The keyword text is stored in the column
 * `text`, not `keyword`.
 */
public final class AlertCategoryKeywordAdapter
        extends ModelAdapter<AlertCategoryKeyword> {
    public static final b_2<String> keywordId = new b_2<>(AlertCategoryKeyword.class, "Id");

    public static final b_2<String> categoryId = new b_2<>(AlertCategoryKeyword.class, "categoryId");

    public static final b_2<String> text = new b_2<>(AlertCategoryKeyword.class, "text");

    public static final a[] allColumns = {keywordId, categoryId, text
    };

    public AlertCategoryKeywordAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final void a(DatabaseStatement statement, AlertCategoryKeyword model) {
        // Binds only the key, for the one placeholder in the DELETE statement.
        statement.d(1, model.keywordId);
    }

    @Override
    public final void d(DatabaseStatement statement, AlertCategoryKeyword model, int start) {
        // Order must match the INSERT column list: Id, categoryId, text. With start 0 they fill
        // slots 1 to 3.
        statement.d(start + 1, model.keywordId);
        statement.d(start + 2, model.categoryId);
        statement.d(start + 3, model.keyword);
    }

    @Override
    public final void b(DatabaseStatement statement, AlertCategoryKeyword model) {
        // Slots 1 to 3 fill the SET list.
        statement.d(1, model.keywordId);
        statement.d(2, model.categoryId);
        statement.d(3, model.keyword);
        // Slot 4 is the WHERE key. Because it is the same keywordId as slot 1, an update never
        // changes a row's Id.
        statement.d(4, model.keywordId);
    }

    @Override
    public final boolean g(AlertCategoryKeyword model, DatabaseWrapper wrapper) {
        return p.d().b(AlertCategoryKeyword.class).z(l(model)).g(wrapper);
    }

    @Override
    public final Class<AlertCategoryKeyword> i() {
        return AlertCategoryKeyword.class;
    }

    @Override
    public final m l(AlertCategoryKeyword model) {
        m clause = m.F();
        // Rows are matched on Id alone.
        clause.B(keywordId.c(model.keywordId));
        return clause;
    }

    @Override
    public final String C() {
        return "INSERT INTO `AlertCategoryKeyword`(`Id`,`categoryId`,`text`) VALUES (?,?,?)";
    }

    @Override
    public final String D() {
        return "CREATE TABLE IF NOT EXISTS `AlertCategoryKeyword`(`Id` TEXT, `categoryId` TEXT, `text` TEXT, PRIMARY KEY(`Id`))";
    }

    @Override
    public final String F() {
        return "DELETE FROM `AlertCategoryKeyword` WHERE `Id`=?";
    }

    @Override
    public final void o(FlowCursor cursor, AlertCategoryKeyword model) {
        // Loading reads the same three columns that the INSERT writes, so a keyword round-trips
        // through `text`.
        model.keywordId = cursor.w("Id");
        model.categoryId = cursor.w("categoryId");
        model.keyword = cursor.w("text");
    }

    @Override
    public final String N() {
        return "UPDATE `AlertCategoryKeyword` SET `Id`=?,`categoryId`=?,`text`=? WHERE `Id`=?";
    }

    @Override
    public final String c() {
        return "`AlertCategoryKeyword`";
    }

    @Override
    public final AlertCategoryKeyword r() {
        return new AlertCategoryKeyword();
    }
}
