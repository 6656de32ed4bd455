package com.welvilio.signl4.database;

import android.content.Context;

import com.welvilio.signl4.R;
import com.welvilio.signl4.utils.AvatarColors;
import com.welvilio.signl4.utils.ContactUtilsKt;
import com.google.gson.u.c_2;
import com.raizlabs.android.dbflow.structure.a;

import d.b.a.a.f.e.q;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public class User extends a implements Comparable<User>, Serializable {

    public User() {
    }

    public User(String userId) {
        this.uuid = userId;
    }

    public int getDisplayColor (Context context) {
        // The nil team member is always drawn white. Everyone else gets a palette color picked by
        // color.
        if (ContactUtilsKt.isNilTeamMemberId(this)) {
            return androidx.core.content.a.d(context, R.color.white);
        }
        return AvatarColors.colorAt(color);
    }

    public TeamMember findContact (String teamId) {
        // Matches on both teamId and this user's uuid.
        TeamMember contact =
                new q().b(TeamMember.class)
                        .z(TeamMemberAdapter.teamIdColumn.c(teamId))
                        .w(TeamMemberAdapter.userIdColumn.c(uuid))
                        .u();
        return contact;
    }

    @Override
    public boolean equals (Object obj) {
        // Equality depends on uuid alone and throws NullPointerException if this uuid is null.
        return (obj instanceof User && uuid.equals(((User) obj).uuid));
    }

    @Override
    public int compareTo (User another) {
        // Users with different uuids but the same first name, ignoring case, also compare as 0.
        if (equals(another)) return 0;
        return ContactUtilsKt.getTeamMemberFirstName(this).compareToIgnoreCase(ContactUtilsKt.getTeamMemberFirstName(another));
    }

    @Override
    public String toString () {
        return String.format(Locale.getDefault(), "User: %s %s %d", uuid, email, status);
    }

    // checks the status bit with value 2
    public boolean isStatusFlagSet () {
        return (status & 2) == 2;
    }

    /**
     * JSON keys differ from field names, for example "id" fills uuid.
     */
    @c_2("id")
    public String uuid;
    @c_2("fname")
    public String firstName;
    @c_2("mail")
    public String email;
    @c_2("color")
    public int color;
    public boolean isPending;
    public Date updateDate;
    @c_2("imglastmod")
    public Date imageLastModified;
    public Date imageUpdate;
    @c_2("phonum")
    public String phoneNumber;
    @c_2("timezone")
    public String timezone;
    @c_2("phoneNumber")
    public PhoneContactAddress phoneContact;
    @c_2("status")
    public int status;
    @c_2("language")
    public String language;
}
