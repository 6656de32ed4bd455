/*
 * Database row linking one user to one team, with duty and alert-count data that fromDto copies
 * from the API TeamMember. TeamMemberAdapter stores each row under the key teamId plus userId.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class TeamMember extends BaseModel {

    public String teamId;

    public String userId;

    public int ackedAlerts;

    public Date lastDutyChange;
    public Long onDutyTime;

    public boolean isPending;
    public int pendingDutyStatus;

    public int dutyAckedAlerts = 0;

    public boolean isOnDuty = false;
    public boolean isOverdue = false;
    private User user = null;
    public int memberStatus = 0;
    public int dutyMode = 0;

    /**
     * teamId comes from the caller, as in Team.fromDto. isPending and pendingDutyStatus are not
     * set here and stay false and 0.
     */
    public static TeamMember fromDto(com.welvilio.signl4.api.model.TeamMember dtoTeamMember, String teamId) {
        TeamMember teamMember = new TeamMember();
        teamMember.userId = dtoTeamMember.userId;
        teamMember.teamId = teamId;
        teamMember.memberStatus = dtoTeamMember.status;
        teamMember.ackedAlerts = dtoTeamMember.ackedAlerts;

        if (dtoTeamMember.duty != null) {
            teamMember.lastDutyChange = dtoTeamMember.duty.lastChange;
            teamMember.isOnDuty = dtoTeamMember.duty.onDuty;
            teamMember.isOverdue = dtoTeamMember.duty.overdue;
            teamMember.dutyMode = dtoTeamMember.duty.dutyMode;
            teamMember.dutyAckedAlerts = dtoTeamMember.duty.acked;
            teamMember.onDutyTime = dtoTeamMember.duty.totalDuty;
        } else {
            // Without a duty block, onDutyTime is set to 0 rather than left null, while
            // lastDutyChange stays null and the flags keep their false defaults.
            teamMember.onDutyTime = (long) 0;
        }

        return teamMember;
    }


}
