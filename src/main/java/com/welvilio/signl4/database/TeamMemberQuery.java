/*
 * Read model for a joined query over team members and users, holding member duty fields next to
 * user profile fields. selectColumns lists the projected columns, and the TM and U aliases name
 * the two tables. getStatusColor turns a row into a display color.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.welvilio.signl4.R;
import com.welvilio.signl4.utils.AvatarColors;
import com.welvilio.signl4.utils.ContactUtilsKt;
import com.raizlabs.android.dbflow.structure.BaseQueryModel;

import java.util.Date;

public class TeamMemberQuery extends BaseQueryModel {

    /**
     * These aliases qualify columns when the member and user tables are joined.
     */
    public static final NameAlias teamMemberAlias = new NameAlias.Builder("TM").build();
    public static final NameAlias userAlias = new NameAlias.Builder("U").build();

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
    public String displayName;
    public String avatarUrl;
    public Date lastDutyChange;
    public Date imageLastModified;

    /**
     * Columns are listed unqualified except isPending, which is qualified with the TM alias and
     * renamed isPending so the result column keeps the field's name.
     */
    public static final IProperty[] selectColumns = {
            TeamMemberAdapter.teamIdColumn,
            TeamMemberAdapter.memberStatusColumn,
            TeamMemberAdapter.isPendingColumn.withTable(TeamMemberQuery.teamMemberAlias).as("isPending"),
            TeamMemberAdapter.lastDutyChangeColumn,
            TeamMemberAdapter.onDutyTimeColumn,
            TeamMemberAdapter.isOnDutyColumn,
            TeamMemberAdapter.isOverdueColumn,
            TeamMemberAdapter.dutyModeColumn,
            TeamMemberAdapter.pendingDutyStatusColumn,
            UserAdapter.uuid,
            UserAdapter.firstName,
            UserAdapter.email,
            UserAdapter.color,
            UserAdapter.phoneNumber,
            UserAdapter.imageLastModified,
    };


    // the nil user entry is always shown in white
    public int getStatusColor(Context context) {
        if (ContactUtilsKt.isNilUserId(this)) {
            return ContextCompat.getColor(context, R.color.white);
        }
        // Any other member gets a color chosen by its dutyMode, not by the user.
        return AvatarColors.colorAt(dutyMode);
    }

}
