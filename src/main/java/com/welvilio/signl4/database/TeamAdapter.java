package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

import d.b.a.a.c.f_2;
import d.b.a.a.c.h_2;
import d.b.a.a.f.e.m;
import d.b.a.a.f.e.p;
import d.b.a.a.f.e.v.a;
import d.b.a.a.f.e.v.b_2;
import d.b.a.a.f.e.v.c_2;

/**
 * Maps Team to the `Team` table, keyed by tuid. Deleting a team also deletes its loaded members.
 */
public final class TeamAdapter
        extends ModelAdapter<Team> {
    public static final b_2<String> teamUid = new b_2<>(Team.class, "tuid");

    public static final b_2<String> teamName = new b_2<>(Team.class, "teamname");

    public static final b_2<Integer> teamStatus = new b_2<>(Team.class, "teamstatus");

    public static final b_2<Integer> minDutyMembers = new b_2<>(Team.class, "mindutymembers");

    public static final b_2<String> timeZone = new b_2<>(Team.class, "timezone");

    public static final b_2<Integer> persNotifMode = new b_2<>(Team.class, "persNotifMode");

    public static final b_2<Integer> dutyMode = new b_2<>(Team.class, "dutyMode");

    public static final b_2<Integer> dutyTime = new b_2<>(Team.class, "dutyTime");

    public static final b_2<Integer> dutyDay = new b_2<>(Team.class, "dutyDay");

    public static final b_2<Integer> dutyLength = new b_2<>(Team.class, "dutyLength");

    public static final c_2<Long, Date> imageLastModified = new c_2<>(Team.class, "imageLastModified", true,
            new c_2.a() {
                @Override
                public h_2 a(Class<?> databaseClass) {
                    return ((TeamAdapter) FlowManager.g(databaseClass)).dateConverter;
                }
            });

    /**
     * Eleven columns, in the same order as the INSERT, UPDATE and CREATE statements.
     */
    public static final a[] allColumns = {teamUid, teamName, teamStatus, minDutyMembers, timeZone, persNotifMode, dutyMode, dutyTime, dutyDay, dutyLength, imageLastModified
    };

    private final f_2 dateConverter;

    public TeamAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        dateConverter = (f_2) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final void a(DatabaseStatement statement, Team model) {
        // Binds only the key, for the single placeholder in the DELETE statement.
        statement.d(1, model.tuid);
    }

    @Override
    public final void d(DatabaseStatement statement, Team model, int start) {
        // Positions are shifted by start, so these eleven values can follow earlier placeholders.
        // Their order must match the INSERT column list; with start 0 they fill slots 1 to 11.
        statement.d(start + 1, model.tuid);
        statement.d(start + 2, model.name);
        statement.g(start + 3, model.memberCount);
        statement.g(start + 4, model.dutyRound);
        statement.d(start + 5, model.dutyLabel);
        statement.g(start + 6, model.unhandledCount);
        statement.g(start + 7, model.closedCount);
        statement.g(start + 8, model.pendingCount);
        statement.g(start + 9, model.overdueCount);
        statement.g(start + 10, model.version);

        Date date = model.updatedAt;
        // A null date is bound as null and is never passed to the converter.
        statement.e(start + 11, date != null ? dateConverter.a(date) : null);
    }

    @Override
    public final void b(DatabaseStatement statement, Team model) {
        // Slots 1 to 11 fill the SET list in column order. Slot 12 is the WHERE key.
        statement.d(1, model.tuid);
        statement.d(2, model.name);
        statement.g(3, model.memberCount);
        statement.g(4, model.dutyRound);
        statement.d(5, model.dutyLabel);
        statement.g(6, model.unhandledCount);
        statement.g(7, model.closedCount);
        statement.g(8, model.pendingCount);
        statement.g(9, model.overdueCount);
        statement.g(10, model.version);

        Date date = model.updatedAt;
        statement.e(11, date != null ? dateConverter.a(date) : null);
        // This is the same tuid as slot 1, so an UPDATE can never change a row's key. A model
        // whose tuid was changed matches no row.
        statement.d(12, model.tuid);
    }

    @Override
    public final boolean P(Team model) {
        return super.P(model);
    }

    @Override
    public final boolean Q(Team model, DatabaseWrapper wrapper) {
        return super.Q(model, wrapper);
    }

    @Override
    public final boolean x(Team model, DatabaseWrapper wrapper) {
        // The team row is deleted first. Members are deleted only when the list is non-null.
        boolean successful = super.x(model, wrapper);
        // Removes the team's members along with the team
        if (model.getMembers() != null) {
            FlowManager.h(TeamMember.class).y(model.getMembers(), wrapper);
        }
        // Cleared whatever the outcome, so the model no longer holds the member rows just deleted.
        model.members = null;
        return successful;
    }

    @Override
    public final boolean T(Team model) {
        return super.T(model);
    }

    @Override
    public final boolean g(Team model, DatabaseWrapper wrapper) {
        // The condition comes from l, so this checks on tuid alone.
        return p.d().b(Team.class).z(l(model)).g(wrapper);
    }

    @Override
    public final Class<Team> i() {
        return Team.class;
    }

    @Override
    public final m l(Team model) {
        m clause = m.F();
        // Built from tuid only, the table's primary key.
        clause.B(teamUid.c(model.tuid));
        return clause;
    }

    @Override
    public final String C() {
        return "INSERT INTO `Team`(`tuid`,`teamname`,`teamstatus`,`mindutymembers`,`timezone`,`persNotifMode`,`dutyMode`,`dutyTime`,`dutyDay`,`dutyLength`,`imageLastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String D() {
        return "CREATE TABLE IF NOT EXISTS `Team`(`tuid` TEXT, `teamname` TEXT, `teamstatus` INTEGER, `mindutymembers` INTEGER, `timezone` TEXT, `persNotifMode` INTEGER, `dutyMode` INTEGER, `dutyTime` INTEGER, `dutyDay` INTEGER, `dutyLength` INTEGER, `imageLastModified` INTEGER, PRIMARY KEY(`tuid`))";
    }

    @Override
    public final String F() {
        return "DELETE FROM `Team` WHERE `tuid`=?";
    }

    @Override
    public final void o(FlowCursor cursor, Team model) {
        model.tuid = cursor.w("tuid");
        model.name = cursor.w("teamname");
        model.memberCount = cursor.g("teamstatus");
        model.dutyRound = cursor.g("mindutymembers");
        model.dutyLabel = cursor.w("timezone");
        model.unhandledCount = cursor.g("persNotifMode");
        model.closedCount = cursor.g("dutyMode");
        model.pendingCount = cursor.g("dutyTime");
        model.overdueCount = cursor.g("dutyDay");
        model.version = cursor.g("dutyLength");

        int index_imageLastModified = cursor.getColumnIndex("imageLastModified");
        // A missing column and a SQL NULL both pass null to the converter.
        if (index_imageLastModified != -1 && !cursor.isNull(index_imageLastModified)) {
            model.updatedAt = dateConverter.c(cursor.getLong(index_imageLastModified));
        } else {
            model.updatedAt = dateConverter.c(null);
        }
        model.getMembers();
    }

    @Override
    public final String N() {
        return "UPDATE `Team` SET `tuid`=?,`teamname`=?,`teamstatus`=?,`mindutymembers`=?,`timezone`=?,`persNotifMode`=?,`dutyMode`=?,`dutyTime`=?,`dutyDay`=?,`dutyLength`=?,`imageLastModified`=? WHERE `tuid`=?";
    }

    @Override
    public final String c() {
        return "`Team`";
    }

    @Override
    public final Team r() {
        return new Team();
    }
}
