package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.QueryModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

import d.b.a.a.c.f_2;
import d.b.a.a.c.h_2;
import d.b.a.a.f.e.v.b_2;
import d.b.a.a.f.e.v.c_2;

/**
 * Read-only mapping for the TeamMemberQuery result. Rows are loaded from a cursor, but no insert,
 * update or delete statements are defined.
 */
public final class MemberAdapter
        extends QueryModelAdapter<TeamMemberQuery> {
    public static final b_2<String> teamIdTuid = new b_2<>(TeamMemberQuery.class, "teamId_tuid");

    public static final b_2<Integer> memberStatus = new b_2<>(TeamMemberQuery.class, "memberstatus");

    public static final b_2<String> uuid = new b_2<>(TeamMemberQuery.class, "uuid");

    public static final b_2<String> firstName = new b_2<>(TeamMemberQuery.class, "firstname");

    public static final b_2<String> email = new b_2<>(TeamMemberQuery.class, "email");

    public static final b_2<String> phoneNumber = new b_2<>(TeamMemberQuery.class, "phoneNumber");

    public static final c_2<Long, Date> imageLastModified = new c_2<>(TeamMemberQuery.class, "imageLastModified", true,
            new c_2.a() {
                @Override
                public h_2 a(Class<?> databaseClass) {
                    return ((MemberAdapter) FlowManager.g(databaseClass)).dateConverter;
                }
            });

    public static final c_2<Long, Date> lastDutyChange = new c_2<>(TeamMemberQuery.class, "lastDutyChange", true,
            new c_2.a() {
                @Override
                public h_2 a(Class<?> databaseClass) {
                    return ((MemberAdapter) FlowManager.g(databaseClass)).dateConverter;
                }
            });

    public static final b_2<Long> onDutyTime = new b_2<>(TeamMemberQuery.class, "onDutyTime");

    public static final b_2<Boolean> isPending = new b_2<>(TeamMemberQuery.class, "isPending");

    public static final b_2<Boolean> isOnDuty = new b_2<>(TeamMemberQuery.class, "isOnDuty");

    public static final b_2<Boolean> isOverdue = new b_2<>(TeamMemberQuery.class, "isOverdue");

    public static final b_2<Integer> dutyMode = new b_2<>(TeamMemberQuery.class, "dutyMode");

    public static final b_2<Integer> pendingDutyStatus = new b_2<>(TeamMemberQuery.class, "pendingDutyStatus");

    public static final b_2<Integer> color = new b_2<>(TeamMemberQuery.class, "color");

    private final f_2 dateConverter;

    public MemberAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Every Date column in this adapter uses the converter the holder has registered for Date.
        dateConverter = (f_2) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<TeamMemberQuery> i() {
        return TeamMemberQuery.class;
    }

    @Override
    public final void o(FlowCursor cursor, TeamMemberQuery member) {
        // Columns are looked up by name, so the column order in the query does not matter when
        // loading.
        member.teamId = cursor.w("teamId_tuid");
        member.memberStatus = cursor.g("memberstatus");
        member.userId = cursor.w("uuid");
        member.name = cursor.w("firstname");
        member.displayName = cursor.w("email");
        member.avatarUrl = cursor.w("phoneNumber");

        int index_imageLastModified = cursor.getColumnIndex("imageLastModified");
        // A column missing from the result (index -1) and a SQL NULL are treated alike: the
        // converter gets null instead of a stored long.
        if (index_imageLastModified != -1 && !cursor.isNull(index_imageLastModified)) {
            member.lastDutyChange = dateConverter.c(cursor.getLong(index_imageLastModified));
        } else {
            member.lastDutyChange = dateConverter.c(null);
        }

        int index_lastDutyChange = cursor.getColumnIndex("lastDutyChange");
        // Same rule as above. A missing or NULL column never reaches getLong, which would
        // otherwise read NULL as 0.
        if (index_lastDutyChange != -1 && !cursor.isNull(index_lastDutyChange)) {
            member.dutyStart = dateConverter.c(cursor.getLong(index_lastDutyChange));
        } else {
            member.dutyStart = dateConverter.c(null);
        }

        member.onDutyTime = cursor.o("onDutyTime", null);

        int index_isPending = cursor.getColumnIndex("isPending");
        // A missing or NULL flag becomes false rather than failing, so the three flags are never
        // left unset.
        if (index_isPending != -1 && !cursor.isNull(index_isPending)) {
            member.isOnDuty = cursor.b(index_isPending);
        } else {
            member.isOnDuty = false;
        }

        int index_isOnDuty = cursor.getColumnIndex("isOnDuty");
        if (index_isOnDuty != -1 && !cursor.isNull(index_isOnDuty)) {
            member.isOverdue = cursor.b(index_isOnDuty);
        } else {
            member.isOverdue = false;
        }

        int index_isOverdue = cursor.getColumnIndex("isOverdue");
        if (index_isOverdue != -1 && !cursor.isNull(index_isOverdue)) {
            member.isPending = cursor.b(index_isOverdue);
        } else {
            member.isPending = false;
        }

        member.ackedAlerts = cursor.g("dutyMode");
        member.pendingDutyStatus = cursor.g("pendingDutyStatus");
        member.dutyMode = cursor.g("color");
    }

    @Override
    public final TeamMemberQuery r() {
        return new TeamMemberQuery();
    }
}
