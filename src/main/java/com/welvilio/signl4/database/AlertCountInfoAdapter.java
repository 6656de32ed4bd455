package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

/**
 * Maps AlertStatistics to the AlertCountInfo table, keyed by timeframe alone, so each timeframe
 * value has at most one row. model.time is stored in the timeframe column and model.startDate in
 * the timestamp column.
 */
public final class AlertCountInfoAdapter extends com.raizlabs.android.dbflow.structure.f_2<AlertStatistics> {
    public static final d.b.a.a.f.e.v.b_2<Integer> timeframeColumn = new d.b.a.a.f.e.v.b_2<>(AlertStatistics.class, "timeframe");
    public static final d.b.a.a.f.e.v.b_2<Integer> ackedColumn = new d.b.a.a.f.e.v.b_2<>(AlertStatistics.class, "acked");
    public static final d.b.a.a.f.e.v.b_2<Integer> unhandledColumn = new d.b.a.a.f.e.v.b_2<>(AlertStatistics.class, "unhandled");
    public static final d.b.a.a.f.e.v.b_2<Integer> closedColumn = new d.b.a.a.f.e.v.b_2<>(AlertStatistics.class, "closed");
    /**
     * timestamp and endDate are stored as INTEGER. Each value goes through the Date converter held
     * by this table's adapter, which is looked up when the column needs it.
     */
    public static final d.b.a.a.f.e.v.c_2<Long, Date> timestampColumn = new d.b.a.a.f.e.v.c_2<>(AlertStatistics.class, "timestamp", true, new d.b.a.a.f.e.v.c_2.a() {
        @Override
        public d.b.a.a.c.h_2 a(Class<?> table) {
            return ((AlertCountInfoAdapter) FlowManager.g(table)).dateConverter;
        }
    });
    public static final d.b.a.a.f.e.v.c_2<Long, Date> endDateColumn = new d.b.a.a.f.e.v.c_2<>(AlertStatistics.class, "endDate", true, new d.b.a.a.f.e.v.c_2.a() {
        @Override
        public d.b.a.a.c.h_2 a(Class<?> table) {
            return ((AlertCountInfoAdapter) FlowManager.g(table)).dateConverter;
        }
    });
    public static final d.b.a.a.f.e.v.b_2<Integer> orderColumn = new d.b.a.a.f.e.v.b_2<>(AlertStatistics.class, "order");
    public static final d.b.a.a.f.e.v.a[] allColumns = {timeframeColumn, ackedColumn, unhandledColumn, closedColumn, timestampColumn, endDateColumn, orderColumn};
    private final d.b.a.a.c.f_2 dateConverter;

    public AlertCountInfoAdapter(com.raizlabs.android.dbflow.config.d_2 databaseHolder, com.raizlabs.android.dbflow.config.c_2 databaseDefinition) {
        super(databaseDefinition);
        // The Date converter is fetched once from the holder. The cast throws if the registered
        // converter is of another type.
        dateConverter = (d.b.a.a.c.f_2) databaseHolder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final void a(com.raizlabs.android.dbflow.structure.k.g_2 databaseStatement, AlertStatistics model) {
        databaseStatement.g(1, model.time);
    }

    @Override
    public final void d(com.raizlabs.android.dbflow.structure.k.g_2 databaseStatement, AlertStatistics model, int start) {
        databaseStatement.g(start + 1, model.time);
        databaseStatement.g(start + 2, model.acked);
        databaseStatement.g(start + 3, model.unhandled);
        databaseStatement.g(start + 4, model.closed);
        databaseStatement.e(start + 5, model.startDate != null ? dateConverter.a(model.startDate) : null);
        databaseStatement.e(start + 6, model.endDate != null ? dateConverter.a(model.endDate) : null);
        databaseStatement.g(start + 7, model.order);
    }

    @Override
    public final void b(com.raizlabs.android.dbflow.structure.k.g_2 databaseStatement, AlertStatistics model) {
        databaseStatement.g(1, model.time);
        databaseStatement.g(2, model.acked);
        databaseStatement.g(3, model.unhandled);
        databaseStatement.g(4, model.closed);
        databaseStatement.e(5, model.startDate != null ? dateConverter.a(model.startDate) : null);
        databaseStatement.e(6, model.endDate != null ? dateConverter.a(model.endDate) : null);
        databaseStatement.g(7, model.order);
        databaseStatement.g(8, model.time);
    }

    @Override
    public final boolean x(AlertStatistics model, com.raizlabs.android.dbflow.structure.k.i_2 wrapper) {
        boolean result = super.x(model, wrapper);
        if (model.getCategoryCounts() != null) {
            FlowManager.h(AlertCategoryCountInfo.class).y(model.getCategoryCounts(), wrapper);
        }
        model.categoryCounts = null;
        return result;
    }

    @Override
    public final boolean g(AlertStatistics model, com.raizlabs.android.dbflow.structure.k.i_2 databaseWrapper) {
        return d.b.a.a.f.e.p.d().b(AlertStatistics.class).z(l(model)).g(databaseWrapper);
    }

    @Override
    public final d.b.a.a.f.e.m l(AlertStatistics model) {
        d.b.a.a.f.e.m clause = d.b.a.a.f.e.m.F();
        clause.B(timeframeColumn.c(model.time));
        return clause;
    }

    @Override
    public final void o(com.raizlabs.android.dbflow.structure.k.j cursor, AlertStatistics model) {
        model.time = cursor.g("timeframe");
        model.acked = cursor.g("acked");
        model.unhandled = cursor.g("unhandled");
        model.closed = cursor.g("closed");
        // A missing column (index -1) and an SQL NULL are treated alike: the converter receives
        // null. The same rule applies to endDate below.
        int index_timestamp = cursor.getColumnIndex("timestamp");
        if (index_timestamp == -1 || cursor.isNull(index_timestamp)) {
            model.startDate = this.dateConverter.c(null);
        } else {
            model.startDate = this.dateConverter.c(Long.valueOf(cursor.getLong(index_timestamp)));
        }
        int index_endDate = cursor.getColumnIndex("endDate");
        if (index_endDate == -1 || cursor.isNull(index_endDate)) {
            model.endDate = this.dateConverter.c(null);
        } else {
            model.endDate = this.dateConverter.c(Long.valueOf(cursor.getLong(index_endDate)));
        }
        model.order = cursor.g("order");
        // The return value of this call is discarded.
        model.getCategoryCounts();
    }

    @Override
    public final AlertStatistics r() {
        return new AlertStatistics();
    }

    @Override
    public final boolean P(AlertStatistics model) {
        return super.P(model);
    }

    @Override
    public final boolean Q(AlertStatistics model, com.raizlabs.android.dbflow.structure.k.i_2 databaseWrapper) {
        return super.Q(model, databaseWrapper);
    }

    @Override
    public final boolean T(AlertStatistics model) {
        return super.T(model);
    }

    @Override
    public final Class<AlertStatistics> i() {
        return AlertStatistics.class;
    }

    @Override
    public final String C() {
        return "INSERT INTO `AlertCountInfo`(`timeframe`,`acked`,`unhandled`,`closed`,`timestamp`,`endDate`,`order`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String D() {
        return "CREATE TABLE IF NOT EXISTS `AlertCountInfo`(`timeframe` INTEGER, `acked` INTEGER, `unhandled` INTEGER, `closed` INTEGER, `timestamp` INTEGER, `endDate` INTEGER, `order` INTEGER, PRIMARY KEY(`timeframe`))";
    }

    @Override
    public final String F() {
        return "DELETE FROM `AlertCountInfo` WHERE `timeframe`=?";
    }

    @Override
    public final String N() {
        return "UPDATE `AlertCountInfo` SET `timeframe`=?,`acked`=?,`unhandled`=?,`closed`=?,`timestamp`=?,`endDate`=?,`order`=? WHERE `timeframe`=?";
    }

    @Override
    public final String c() {
        return "`AlertCountInfo`";
    }
}
