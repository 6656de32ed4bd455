package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

public final class AlertTimelineEntryAdapter extends com.raizlabs.android.dbflow.structure.f_2<AlertTimelineEntry> {
    public static final d.b.a.a.f.e.v.b_2<String> idColumn = new d.b.a.a.f.e.v.b_2<>(AlertTimelineEntry.class, "id");
    public static final d.b.a.a.f.e.v.b_2<String> alertIdColumn = new d.b.a.a.f.e.v.b_2<>(AlertTimelineEntry.class, "alertId_auid");
    public static final d.b.a.a.f.e.v.b_2<Integer> timelineTypeColumn = new d.b.a.a.f.e.v.b_2<>(AlertTimelineEntry.class, "timelineType");
    /**
     * timestamp is stored as INTEGER through the Date converter held by this table's adapter,
     * which is looked up when the column is used.
     */
    public static final d.b.a.a.f.e.v.c_2<Long, Date> timestampColumn = new d.b.a.a.f.e.v.c_2<>(AlertTimelineEntry.class, "timestamp", true, new d.b.a.a.f.e.v.c_2.a() {
        @Override
        public d.b.a.a.c.h_2 a(Class<?> table) {
            return ((AlertTimelineEntryAdapter) FlowManager.g(table)).dateConverter;
        }
    });
    public static final d.b.a.a.f.e.v.b_2<String> userIdColumn = new d.b.a.a.f.e.v.b_2<>(AlertTimelineEntry.class, "userId");
    public static final d.b.a.a.f.e.v.b_2<String> textColumn = new d.b.a.a.f.e.v.b_2<>(AlertTimelineEntry.class, "text");
    public static final d.b.a.a.f.e.v.b_2<Integer> annotationTypeColumn = new d.b.a.a.f.e.v.b_2<>(AlertTimelineEntry.class, "annotationType");
    public static final d.b.a.a.f.e.v.b_2<Boolean> anonymousColumn = new d.b.a.a.f.e.v.b_2<>(AlertTimelineEntry.class, "anonymous");
    public static final d.b.a.a.f.e.v.a[] allColumns = {idColumn, alertIdColumn, timelineTypeColumn, timestampColumn, userIdColumn, textColumn, annotationTypeColumn, anonymousColumn};
    private final d.b.a.a.c.f_2 dateConverter;

    public AlertTimelineEntryAdapter(com.raizlabs.android.dbflow.config.d_2 databaseHolder, com.raizlabs.android.dbflow.config.c_2 databaseDefinition) {
        super(databaseDefinition);
        // The converter is fetched once from the holder's registration for Date. The cast throws
        // if that converter has another type.
        dateConverter = (d.b.a.a.c.f_2) databaseHolder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final String D() {
        // The key is the pair (id, alertId_auid), so the same entry id may repeat across alerts.
        // NO ACTION leaves entries in place when the referenced Signl row is deleted.
        return "CREATE TABLE IF NOT EXISTS `AlertTimelineEntry`(`id` TEXT, `alertId_auid` TEXT, `timelineType` INTEGER, `timestamp` INTEGER, `userId` TEXT, `text` TEXT, `annotationType` INTEGER, `anonymous` INTEGER, PRIMARY KEY(`id`, `alertId_auid`), FOREIGN KEY(`alertId_auid`) REFERENCES " + FlowManager.n(Signl.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void a(com.raizlabs.android.dbflow.structure.k.g_2 databaseStatement, AlertTimelineEntry model) {
        databaseStatement.d(1, model.id);
        databaseStatement.d(2, model.alertId);
    }

    @Override
    public final void d(com.raizlabs.android.dbflow.structure.k.g_2 databaseStatement, AlertTimelineEntry model, int start) {
        databaseStatement.d(start + 1, model.id);
        databaseStatement.d(start + 2, model.alertId);
        databaseStatement.g(start + 3, model.timelineType);
        databaseStatement.e(start + 4, model.timestamp != null ? dateConverter.a(model.timestamp) : null);
        databaseStatement.d(start + 5, model.userId);
        databaseStatement.d(start + 6, model.text);
        databaseStatement.g(start + 7, model.annotationType);
        databaseStatement.g(start + 8, model.anonymous ? 1 : 0);
    }

    @Override
    public final void b(com.raizlabs.android.dbflow.structure.k.g_2 databaseStatement, AlertTimelineEntry model) {
        // Positions work out as id 1, alertId 2, timelineType 3, timestamp 4, userId 5, text 6,
        // annotationType 7, anonymous 8, then the WHERE pair as id 9 and alertId 10. This matches
        // the ten placeholders of N(). The interleaved counters make reordering risky, because
        // each later index depends on the one before.
        int start = 1 + 1;
        databaseStatement.d(1, model.id);
        int start2 = start + 1;
        databaseStatement.d(start, model.alertId);
        int start3 = start2 + 1;
        databaseStatement.g(start2, model.timelineType);
        databaseStatement.e(start3, model.timestamp != null ? dateConverter.a(model.timestamp) : null);
        int start4 = start3 + 1;
        databaseStatement.d(start4, model.userId);
        int start5 = start4 + 1;
        databaseStatement.d(start5, model.text);
        int start6 = start5 + 1;
        databaseStatement.g(start6, model.annotationType);
        databaseStatement.g(start6 + 1, model.anonymous ? 1 : 0);
        int start7 = start6 + 2;
        databaseStatement.d(start7, model.id);
        databaseStatement.d(start7 + 1, model.alertId);
    }

    @Override
    public final boolean g(AlertTimelineEntry model, com.raizlabs.android.dbflow.structure.k.i_2 wrapper) {
        return d.b.a.a.f.e.p.d().b(AlertTimelineEntry.class).z(l(model)).g(wrapper);
    }

    @Override
    public final d.b.a.a.f.e.m l(AlertTimelineEntry model) {
        // Both key parts are needed to single out one entry.
        d.b.a.a.f.e.m clause = d.b.a.a.f.e.m.F();
        clause.B(idColumn.c(model.id));
        clause.B(alertIdColumn.c(model.alertId));
        return clause;
    }

    @Override
    public final void o(com.raizlabs.android.dbflow.structure.k.j cursor, AlertTimelineEntry model) {
        model.id = cursor.w("id");
        model.alertId = cursor.w("alertId_auid");
        model.timelineType = cursor.g("timelineType");
        // A missing column (index -1) and an SQL NULL both pass null to the converter.
        int index_timestamp = cursor.getColumnIndex("timestamp");
        if (index_timestamp == -1 || cursor.isNull(index_timestamp)) {
            model.timestamp = dateConverter.c(null);
        } else {
            model.timestamp = dateConverter.c(Long.valueOf(cursor.getLong(index_timestamp)));
        }
        model.userId = cursor.w("userId");
        model.text = cursor.w("text");
        model.annotationType = cursor.g("annotationType");
        int index_anonymous = cursor.getColumnIndex("anonymous");
        // A missing or NULL anonymous column reads as false, mirroring the 0 written for false.
        if (index_anonymous == -1 || cursor.isNull(index_anonymous)) {
            model.anonymous = false;
        } else {
            model.anonymous = cursor.b(index_anonymous);
        }
    }

    @Override
    public final AlertTimelineEntry r() {
        return new AlertTimelineEntry();
    }

    @Override
    public final Class<AlertTimelineEntry> i() {
        return AlertTimelineEntry.class;
    }

    @Override
    public final String C() {
        return "INSERT INTO `AlertTimelineEntry`(`id`,`alertId_auid`,`timelineType`,`timestamp`,`userId`,`text`,`annotationType`,`anonymous`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String F() {
        return "DELETE FROM `AlertTimelineEntry` WHERE `id`=? AND `alertId_auid`=?";
    }

    @Override
    public final String N() {
        return "UPDATE `AlertTimelineEntry` SET `id`=?,`alertId_auid`=?,`timelineType`=?,`timestamp`=?,`userId`=?,`text`=?,`annotationType`=?,`anonymous`=? WHERE `id`=? AND `alertId_auid`=?";
    }

    @Override
    public final String c() {
        return "`AlertTimelineEntry`";
    }
}
