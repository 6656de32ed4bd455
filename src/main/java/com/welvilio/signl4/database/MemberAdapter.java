/*
 * Reads rows of a query result into TeamMemberQuery objects; this adapter has no insert, update or
 * delete statements. The static properties name the result columns for building queries. The two
 * date properties find their converter by looking up the registered adapter for the class and
 * reading its dateConverter, which the constructor takes from the database holder. loadFromCursor
 * fills one model per row, reading every column by name and substituting null or false where a
 * column is absent or NULL.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.QueryModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

public final class MemberAdapter
        extends QueryModelAdapter<TeamMemberQuery> {
    /**
     * Column handles for this query model's result set; the teamId_tuid column fills the model's
     * teamId.
     */
    public static final Property<String> teamIdTuid = new Property<>(TeamMemberQuery.class, "teamId_tuid");

    public static final Property<Integer> memberStatus = new Property<>(TeamMemberQuery.class, "memberstatus");

    public static final Property<String> uuid = new Property<>(TeamMemberQuery.class, "uuid");

    public static final Property<String> firstName = new Property<>(TeamMemberQuery.class, "firstname");

    public static final Property<String> email = new Property<>(TeamMemberQuery.class, "email");

    public static final Property<String> phoneNumber = new Property<>(TeamMemberQuery.class, "phoneNumber");

    /**
     * Resolves its converter lazily through FlowManager; because of the cast, the adapter
     * registered for TeamMemberQuery must be this MemberAdapter.
     */
    public static final TypeConvertedProperty<Long, Date> imageLastModified = new TypeConvertedProperty<>(TeamMemberQuery.class, "imageLastModified", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> databaseClass) {
                    return ((MemberAdapter) FlowManager.getInstanceAdapter(databaseClass)).dateConverter;
                }
            });

    public static final TypeConvertedProperty<Long, Date> lastDutyChange = new TypeConvertedProperty<>(TeamMemberQuery.class, "lastDutyChange", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> databaseClass) {
                    return ((MemberAdapter) FlowManager.getInstanceAdapter(databaseClass)).dateConverter;
                }
            });

    public static final Property<Long> onDutyTime = new Property<>(TeamMemberQuery.class, "onDutyTime");

    public static final Property<Boolean> isPending = new Property<>(TeamMemberQuery.class, "isPending");

    public static final Property<Boolean> isOnDuty = new Property<>(TeamMemberQuery.class, "isOnDuty");

    public static final Property<Boolean> isOverdue = new Property<>(TeamMemberQuery.class, "isOverdue");

    public static final Property<Integer> dutyMode = new Property<>(TeamMemberQuery.class, "dutyMode");

    public static final Property<Integer> pendingDutyStatus = new Property<>(TeamMemberQuery.class, "pendingDutyStatus");

    public static final Property<Integer> color = new Property<>(TeamMemberQuery.class, "color");

    /**
     * Converts between Date fields and their stored long values for both date columns, and is
     * shared by loadFromCursor and the two property getters.
     */
    private final DateConverter dateConverter;

    public MemberAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Requires the holder's Date converter to be a DateConverter, otherwise the cast throws
        // ClassCastException during construction.
        dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<TeamMemberQuery> getModelClass() {
        return TeamMemberQuery.class;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, TeamMemberQuery member) {
        // Several columns fill fields with other names: email goes to displayName and phoneNumber
        // goes to avatarUrl.
        member.teamId = cursor.getStringOrDefault("teamId_tuid");
        member.memberStatus = cursor.getIntOrDefault("memberstatus");
        member.userId = cursor.getStringOrDefault("uuid");
        member.firstName = cursor.getStringOrDefault("firstname");
        member.displayName = cursor.getStringOrDefault("email");
        member.avatarUrl = cursor.getStringOrDefault("phoneNumber");

        // A missing column (index -1) and a NULL value both lead to the converter being called
        // with null instead of a stored long.
        int index_imageLastModified = cursor.getColumnIndex("imageLastModified");
        if (index_imageLastModified != -1 && !cursor.isNull(index_imageLastModified)) {
            member.imageLastModified = dateConverter.getModelValue(cursor.getLong(index_imageLastModified));
        } else {
            member.imageLastModified = dateConverter.getModelValue(null);
        }

        int index_lastDutyChange = cursor.getColumnIndex("lastDutyChange");
        if (index_lastDutyChange != -1 && !cursor.isNull(index_lastDutyChange)) {
            member.lastDutyChange = dateConverter.getModelValue(cursor.getLong(index_lastDutyChange));
        } else {
            member.lastDutyChange = dateConverter.getModelValue(null);
        }

        // The null default keeps onDutyTime empty rather than zero when the column is absent or
        // NULL.
        member.onDutyTime = cursor.getLongOrDefault("onDutyTime", null);

        // The three flag columns rotate across fields: isPending fills isOnDuty, isOnDuty fills
        // isOverdue, and isOverdue fills isPending. Each falls back to false when its column is
        // missing or NULL.
        int index_isPending = cursor.getColumnIndex("isPending");
        if (index_isPending != -1 && !cursor.isNull(index_isPending)) {
            member.isOnDuty = cursor.getBoolean(index_isPending);
        } else {
            member.isOnDuty = false;
        }

        int index_isOnDuty = cursor.getColumnIndex("isOnDuty");
        if (index_isOnDuty != -1 && !cursor.isNull(index_isOnDuty)) {
            member.isOverdue = cursor.getBoolean(index_isOnDuty);
        } else {
            member.isOverdue = false;
        }

        int index_isOverdue = cursor.getColumnIndex("isOverdue");
        if (index_isOverdue != -1 && !cursor.isNull(index_isOverdue)) {
            member.isPending = cursor.getBoolean(index_isOverdue);
        } else {
            member.isPending = false;
        }

        // Column dutyMode fills ackedAlerts and column color fills dutyMode, while
        // pendingDutyStatus keeps its name.
        member.ackedAlerts = cursor.getIntOrDefault("dutyMode");
        member.pendingDutyStatus = cursor.getIntOrDefault("pendingDutyStatus");
        member.dutyMode = cursor.getIntOrDefault("color");
    }

    @Override
    public final TeamMemberQuery newInstance() {
        return new TeamMemberQuery();
    }
}
