/*
 * Local database row for a team, converted from and back to the API Team model. fromDto copies the
 * identity fields and the settings block into flat columns and builds TeamMember rows tied to the
 * team's tuid. toDto rebuilds the settings block from those same columns. getMembers lazily loads
 * the member rows by team id when the in-memory list is absent or empty, and markUpdated persists
 * the row through BaseModel.save.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Team extends BaseModel {

    public String tuid;

    public String name;

    public int memberCount;

    public String dutyLabel;
    public int dutyRound;
    public int unhandledCount;
    public int closedCount;
    public int pendingCount;
    public int overdueCount;
    public int version;
    public Date updatedAt;

    public List<TeamMember> members;

    /**
     * Returns null for a null DTO. Fields map as written, e.g. settings.timezone into dutyLabel
     * and settings.dutyLength into version. With null settings those columns keep 0 or null, and
     * with null members the list stays null.
     */
    public static Team fromDto(com.welvilio.signl4.api.model.Team dtoTeam) {
        if (dtoTeam == null) {
            return null;
        }
        Team databaseTeam = new Team();
        databaseTeam.tuid = dtoTeam.id;
        databaseTeam.name = dtoTeam.name;
        databaseTeam.memberCount = dtoTeam.status;
        if (dtoTeam.members != null) {
            databaseTeam.members = new ArrayList<>();
            for (com.welvilio.signl4.api.model.TeamMember m:dtoTeam.members) {
                // Each member is stamped with databaseTeam.tuid, which is set above, so the tuid
                // assignment has to come before this loop.
                TeamMember member = TeamMember.fromDto(m, databaseTeam.tuid);
                databaseTeam.members.add(member);
            }
        }
        if (dtoTeam.settings != null) {
            databaseTeam.dutyLabel = dtoTeam.settings.timezone;
            databaseTeam.dutyRound = dtoTeam.settings.minMembersOnDuty;
            databaseTeam.unhandledCount = dtoTeam.settings.persNotifMode;
            databaseTeam.closedCount = dtoTeam.settings.dutyMode;
            databaseTeam.pendingCount = dtoTeam.settings.dutyTime;
            databaseTeam.overdueCount = dtoTeam.settings.dutyDay;
            databaseTeam.version = dtoTeam.settings.dutyLength;
            databaseTeam.updatedAt = dtoTeam.settings.imageLastModified;
        }
        return databaseTeam;
    }

    public List<TeamMember> getMembers() {
        // Null and empty both trigger the query, so a team without members queries the TeamMember
        // table on every call. Rows are matched on the teamId_tuid column.
        if (members == null || members.isEmpty()) {
            members = SQLite.select().
                    from(TeamMember.class)
                            .where(TeamMemberAdapter.teamIdColumn.eq(tuid))
                            .queryList();
        }
        return members;
    }

    public com.welvilio.signl4.api.model.Team toDto() {

        com.welvilio.signl4.api.model.Team team = new com.welvilio.signl4.api.model.Team();
        team.id = tuid;
        team.name = name;
        team.status = memberCount;
        // A settings object is always created, so a team stored without settings comes back with
        // zeroed settings rather than null. Members are not copied back.
        team.settings = new com.welvilio.signl4.api.model.Team.TeamSettings();
        team.settings.timezone = dutyLabel;
        team.settings.minMembersOnDuty = dutyRound;
        team.settings.persNotifMode = unhandledCount;
        team.settings.dutyMode = closedCount;
        team.settings.dutyTime = pendingCount;
        team.settings.dutyDay = overdueCount;
        team.settings.dutyLength = version;
        team.settings.imageLastModified = updatedAt;
        return team;
    }

    /**
     * Stores the row after a change of its image timestamp.
     */
    public void markUpdated() {
        save();
    }
}
