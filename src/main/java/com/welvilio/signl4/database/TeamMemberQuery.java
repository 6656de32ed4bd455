package com.welvilio.signl4.database;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.welvilio.signl4.R;
import com.welvilio.signl4.utils.AvatarColors;
import com.welvilio.signl4.utils.ContactUtilsKt;
import com.raizlabs.android.dbflow.structure.BaseQueryModel;

import java.util.Date;

/**
 * Query model that combines TeamMember and User columns, as listed in selectColumns.
 */
public class TeamMemberQuery extends BaseQueryModel {

    public static final d.b.a.a.f.e.k teamMemberAlias = new d.b.a.a.f.e.k.b_2("TM").j();
    public static final d.b.a.a.f.e.k userAlias = new d.b.a.a.f.e.k.b_2("U").j();

    public String teamId;

    public String userId;

    public int memberStatus;

    public boolean isOnDuty;

    public boolean isOverdue;

    public boolean isPending;

    public int ackedAlerts;
    public int pendingDutyStatus;

    public Long onDutyTime;


    public String firstName;


    public String name;


    public int dutyMode;


    public String email;
    public Date dutyStart;
    public Date lastDutyChange;

    /**
     * Only isPending is passed through teamMemberAlias, under its own name. The other columns keep
     * their plain names.
     */
    public static final d.b.a.a.f.e.v.a[] selectColumns = {
            TeamMemberAdapter.teamIdColumn,
            TeamMemberAdapter.memberStatusColumn,
            TeamMemberAdapter.isPendingColumn.q(TeamMemberQuery.teamMemberAlias).a("isPending"),
            TeamMemberAdapter.lastDutyChangeColumn,
            TeamMemberAdapter.onDutyTimeColumn,
            TeamMemberAdapter.isOnDutyColumn,
            TeamMemberAdapter.isOverdueColumn,
            TeamMemberAdapter.dutyModeColumn,
            TeamMemberAdapter.pendingDutyStatusColumn,
            UserAdapter.uuidColumn,
            UserAdapter.firstNameColumn,
            UserAdapter.emailColumn,
            UserAdapter.colorColumn,
            UserAdapter.phoneNumberColumn,
            UserAdapter.imageLastModifiedColumn,
    };


    // the nil user entry is always shown in white
    public int getStatusColor(Context context) {
        if (ContactUtilsKt.isNilUserId(this)) {
            return ContextCompat.getColor(context, R.color.white);
        }
        // Every other member gets a colour from dutyMode through AvatarColors. The selected user
        // colour column is not used here.
        return AvatarColors.colorAt(dutyMode);
    }

}
