/*
 * Represents a user as a DBFlow model whose fields Gson fills from the JSON keys given by
 * SerializedName; UserAdapter maps it to the `User` table. Equality uses only uuid, while ordering
 * compares first names. Helper methods pick a display color and look up the matching TeamMember
 * row.
 */
package com.welvilio.signl4.database;

import android.content.Context;

import com.welvilio.signl4.R;
import com.welvilio.signl4.utils.AvatarColors;
import com.welvilio.signl4.utils.ContactUtilsKt;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public class User extends BaseModel implements Comparable<User>, Serializable {

    public User() {
    }

    public User(String userId) {
        this.uuid = userId;
    }

    public int getDisplayColor (Context context) {
        if (ContactUtilsKt.isNilTeamMemberId(this)) {
            // A user with the nil team member id is drawn in white instead of a palette color.
            return androidx.core.content.ContextCompat.getColor(context, R.color.white);
        }
        // Otherwise color is used as an index into the AvatarColors palette.
        return AvatarColors.colorAt(color);
    }

    public TeamMember findContact (String teamId) {
        // Matches a TeamMember on both teamId and this user's uuid; querySingle gives null when no
        // row matches.
        TeamMember contact =
                new Select().from(TeamMember.class)
                        .where(TeamMemberAdapter.teamIdColumn.eq(teamId))
                        .and(TeamMemberAdapter.userIdColumn.eq(uuid))
                        .querySingle();
        return contact;
    }

    @Override
    public boolean equals (Object obj) {
        // Needs a non-null uuid on this instance. A null uuid on obj simply compares unequal.
        return (obj instanceof User && uuid.equals(((User) obj).uuid));
    }

    @Override
    public int compareTo (User another) {
        // Users with the same uuid compare as 0, and other users compare by first name ignoring
        // case. Two different users with the same first name therefore also compare as 0.
        if (equals(another)) return 0;
        return ContactUtilsKt.getTeamMemberFirstName(this).compareToIgnoreCase(ContactUtilsKt.getTeamMemberFirstName(another));
    }

    @Override
    public String toString () {
        // Formats the status number with the default locale.
        return String.format(Locale.getDefault(), "User: %s %s %d", uuid, email, status);
    }

    // checks the status bit with value 2
    public boolean isStatusFlagSet () {
        return (status & 2) == 2;
    }

    @SerializedName("id")
    public String uuid;
    @SerializedName("fname")
    public String firstName;
    @SerializedName("mail")
    public String email;
    @SerializedName("color")
    public int color;
    /**
     * Fields without SerializedName are read by Gson under their own field names.
     */
    public boolean isPending;
    public Date updateDate;
    @SerializedName("imglastmod")
    public Date imageLastModified;
    public Date imageUpdate;
    @SerializedName("phonum")
    public String phoneNumber;
    @SerializedName("timezone")
    public String timezone;
    @SerializedName("phoneNumber")
    public PhoneContactAddress phoneContact;
    @SerializedName("status")
    public int status;
    @SerializedName("language")
    public String language;

    /**
     * Stores the row after a change of its image timestamp.
     */
    public void markImageChanged() {
        save();
    }
}
