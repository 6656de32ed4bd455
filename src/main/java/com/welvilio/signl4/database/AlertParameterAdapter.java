package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.FlowManager;

public final class AlertParameterAdapter extends com.raizlabs.android.dbflow.structure.f_2<AlertParameter> {
    public static final d.b.a.a.f.e.v.b_2<String> idColumn = new d.b.a.a.f.e.v.b_2<>(AlertParameter.class, "id");
    public static final d.b.a.a.f.e.v.b_2<String> alertIdColumn = new d.b.a.a.f.e.v.b_2<>(AlertParameter.class, "alertId_auid");
    public static final d.b.a.a.f.e.v.b_2<String> titleColumn = new d.b.a.a.f.e.v.b_2<>(AlertParameter.class, "title");
    public static final d.b.a.a.f.e.v.b_2<String> valueColumn = new d.b.a.a.f.e.v.b_2<>(AlertParameter.class, "value");
    public static final d.b.a.a.f.e.v.b_2<Integer> optionsColumn = new d.b.a.a.f.e.v.b_2<>(AlertParameter.class, "options");
    public static final d.b.a.a.f.e.v.b_2<Integer> orderColumn = new d.b.a.a.f.e.v.b_2<>(AlertParameter.class, "order");
    public static final d.b.a.a.f.e.v.b_2<Integer> typeColumn = new d.b.a.a.f.e.v.b_2<>(AlertParameter.class, "type");
    public static final d.b.a.a.f.e.v.a[] allColumns = {idColumn, alertIdColumn, titleColumn, valueColumn, optionsColumn, orderColumn, typeColumn};

    public AlertParameterAdapter(com.raizlabs.android.dbflow.config.c_2 databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String D() {
        // The key is the pair (id, alertId_auid), so the same parameter id may exist once per
        // alert. The referenced table name is resolved from Signl when the statement is built. NO
        // ACTION means the foreign key removes no parameters when an alert is deleted.
        return "CREATE TABLE IF NOT EXISTS `AlertParameter`(`id` TEXT, `alertId_auid` TEXT, `title` TEXT, `value` TEXT, `options` INTEGER, `order` INTEGER, `type` INTEGER, PRIMARY KEY(`id`, `alertId_auid`), FOREIGN KEY(`alertId_auid`) REFERENCES " + FlowManager.n(Signl.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void a(com.raizlabs.android.dbflow.structure.k.g_2 databaseStatement, AlertParameter model) {
        databaseStatement.d(1, model.parameterId);
        databaseStatement.d(2, model.alertId);
    }

    @Override
    public final void d(com.raizlabs.android.dbflow.structure.k.g_2 databaseStatement, AlertParameter model, int start) {
        databaseStatement.d(start + 1, model.parameterId);
        databaseStatement.d(start + 2, model.alertId);
        databaseStatement.d(start + 3, model.title);
        databaseStatement.d(start + 4, model.value);
        databaseStatement.g(start + 5, model.options);
        databaseStatement.g(start + 6, model.order);
        databaseStatement.g(start + 7, model.type);
    }

    @Override
    public final void b(com.raizlabs.android.dbflow.structure.k.g_2 databaseStatement, AlertParameter model) {
        // Positions work out as id 1, alertId 2, title 3, value 4, options 5, order 6, type 7,
        // then the WHERE pair as id 8 and alertId 9. This matches the nine placeholders of N().
        // Reordering these lines shifts every later index.
        int start = 1 + 1;
        databaseStatement.d(1, model.parameterId);
        int start2 = start + 1;
        databaseStatement.d(start, model.alertId);
        int start3 = start2 + 1;
        databaseStatement.d(start2, model.title);
        int start4 = start3 + 1;
        databaseStatement.d(start3, model.value);
        int start5 = start4 + 1;
        databaseStatement.g(start4, model.options);
        int start6 = start5 + 1;
        databaseStatement.g(start5, model.order);
        databaseStatement.g(start6, model.type);
        int start7 = start6 + 1;
        databaseStatement.d(start7, model.parameterId);
        databaseStatement.d(start7 + 1, model.alertId);
    }

    @Override
    public final boolean g(AlertParameter model, com.raizlabs.android.dbflow.structure.k.i_2 wrapper) {
        return d.b.a.a.f.e.p.d().b(AlertParameter.class).z(l(model)).g(wrapper);
    }

    @Override
    public final d.b.a.a.f.e.m l(AlertParameter model) {
        // Both key parts are required. A condition on id alone could match the same parameter
        // under several alerts.
        d.b.a.a.f.e.m clause = d.b.a.a.f.e.m.F();
        clause.B(idColumn.c(model.parameterId));
        clause.B(alertIdColumn.c(model.alertId));
        return clause;
    }

    @Override
    public final void o(com.raizlabs.android.dbflow.structure.k.j cursor, AlertParameter model) {
        // Columns are read by name, so their position in the table does not matter here.
        model.parameterId = cursor.w("id");
        model.alertId = cursor.w("alertId_auid");
        model.title = cursor.w("title");
        model.value = cursor.w("value");
        model.options = cursor.g("options");
        model.order = cursor.g("order");
        model.type = cursor.g("type");
    }

    @Override
    public final AlertParameter r() {
        return new AlertParameter();
    }

    @Override
    public final Class<AlertParameter> i() {
        return AlertParameter.class;
    }

    @Override
    public final String C() {
        return "INSERT INTO `AlertParameter`(`id`,`alertId_auid`,`title`,`value`,`options`,`order`,`type`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override 
    public final String F() {
        return "DELETE FROM `AlertParameter` WHERE `id`=? AND `alertId_auid`=?";
    }

    @Override 
    public final String N() {
        return "UPDATE `AlertParameter` SET `id`=?,`alertId_auid`=?,`title`=?,`value`=?,`options`=?,`order`=?,`type`=? WHERE `id`=? AND `alertId_auid`=?";
    }

    @Override 
    public final String c() {
        return "`AlertParameter`";
    }
}
