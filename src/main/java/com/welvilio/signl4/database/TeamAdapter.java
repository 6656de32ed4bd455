/*
 * Maps Team objects to rows of the Team table for DBFlow, and deletes a team's members together
 * with the team. The column lists in the INSERT, UPDATE and CREATE queries must line up with the
 * order used in the bind methods and loadFromCursor: eleven columns keyed by tuid. Many columns
 * fill fields with different names, such as teamstatus storing memberCount and dutyLength storing
 * version. The pairing is the same for writing and reading, so a saved team loads back with the
 * same values. A DateConverter from the database holder turns updatedAt into the stored
 * imageLastModified number and back.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

public final class TeamAdapter
        extends ModelAdapter<Team> {
    /**
     * Column handles for queries; each names a Team table column, whose model field may have
     * another name, e.g. teamstatus holds memberCount.
     */
    public static final Property<String> teamUid = new Property<>(Team.class, "tuid");

    public static final Property<String> teamName = new Property<>(Team.class, "teamname");

    public static final Property<Integer> teamStatus = new Property<>(Team.class, "teamstatus");

    public static final Property<Integer> minDutyMembers = new Property<>(Team.class, "mindutymembers");

    public static final Property<String> timeZone = new Property<>(Team.class, "timezone");

    public static final Property<Integer> persNotifMode = new Property<>(Team.class, "persNotifMode");

    public static final Property<Integer> dutyMode = new Property<>(Team.class, "dutyMode");

    public static final Property<Integer> dutyTime = new Property<>(Team.class, "dutyTime");

    public static final Property<Integer> dutyDay = new Property<>(Team.class, "dutyDay");

    public static final Property<Integer> dutyLength = new Property<>(Team.class, "dutyLength");

    /**
     * Finds its converter by casting the adapter registered for Team to TeamAdapter, so that
     * registration must be this class.
     */
    public static final TypeConvertedProperty<Long, Date> imageLastModified = new TypeConvertedProperty<>(Team.class, "imageLastModified", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> databaseClass) {
                    return ((TeamAdapter) FlowManager.getInstanceAdapter(databaseClass)).dateConverter;
                }
            });

    /**
     * Same order as the INSERT column list and bind positions 1 to 11.
     */
    public static final IProperty[] allColumns = {teamUid, teamName, teamStatus, minDutyMembers, timeZone, persNotifMode, dutyMode, dutyTime, dutyDay, dutyLength, imageLastModified
    };

    /**
     * Used by the insert and update binders, loadFromCursor and the imageLastModified property.
     */
    private final DateConverter dateConverter;

    public TeamAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Throws ClassCastException here if the holder's Date converter is not a DateConverter.
        dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Team model) {
        statement.bindStringOrNull(1, model.tuid);
    }

    /**
     * With offset start, positions start+1 to start+11 follow the INSERT column list; int fields
     * widen to long for bindLong.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Team model, int start) {
        statement.bindStringOrNull(start + 1, model.tuid);
        statement.bindStringOrNull(start + 2, model.name);
        statement.bindLong(start + 3, model.memberCount);
        statement.bindLong(start + 4, model.dutyRound);
        statement.bindStringOrNull(start + 5, model.dutyLabel);
        statement.bindLong(start + 6, model.unhandledCount);
        statement.bindLong(start + 7, model.closedCount);
        statement.bindLong(start + 8, model.pendingCount);
        statement.bindLong(start + 9, model.overdueCount);
        statement.bindLong(start + 10, model.version);

        // A null updatedAt is bound as SQL NULL; otherwise the converter's number is stored in
        // imageLastModified.
        Date date = model.updatedAt;
        statement.bindNumberOrNull(start + 11, date != null ? dateConverter.getDBValue(date) : null);
    }

    /**
     * There are twelve placeholders: eleven SET values, then tuid again for the WHERE clause.
     * Since both come from model.tuid, an update never moves a row to a new key; for example, tuid
     * t1 binds positions 1 and 12 to t1.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Team model) {
        statement.bindStringOrNull(1, model.tuid);
        statement.bindStringOrNull(2, model.name);
        statement.bindLong(3, model.memberCount);
        statement.bindLong(4, model.dutyRound);
        statement.bindStringOrNull(5, model.dutyLabel);
        statement.bindLong(6, model.unhandledCount);
        statement.bindLong(7, model.closedCount);
        statement.bindLong(8, model.pendingCount);
        statement.bindLong(9, model.overdueCount);
        statement.bindLong(10, model.version);

        Date date = model.updatedAt;
        statement.bindNumberOrNull(11, date != null ? dateConverter.getDBValue(date) : null);
        statement.bindStringOrNull(12, model.tuid);
    }

    @Override
    public final boolean save(Team model) {
        return super.save(model);
    }

    @Override
    public final boolean save(Team model, DatabaseWrapper wrapper) {
        return super.save(model, wrapper);
    }

    /**
     * Deletes the team row first and returns only that result; the member deletion runs on the
     * same wrapper and its outcome is not reported.
     */
    @Override
    public final boolean delete(Team model, DatabaseWrapper wrapper) {
        boolean successful = super.delete(model, wrapper);
        // Removes the team's members along with the team
        if (model.getMembers() != null) {
            FlowManager.getModelAdapter(TeamMember.class).deleteAll(model.getMembers(), wrapper);
        }
        // Clears the model's members reference whether or not any members were deleted.
        model.members = null;
        return successful;
    }

    @Override
    public final boolean update(Team model) {
        return super.update(model);
    }

    /**
     * Runs a count query over rows matching the model's tuid through the primary condition clause.
     */
    @Override
    public final boolean exists(Team model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(Team.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final Class<Team> getModelClass() {
        return Team.class;
    }

    /**
     * Matches on tuid alone; exists builds its WHERE clause from this.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(Team model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(teamUid.eq(model.tuid));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Team`(`tuid`,`teamname`,`teamstatus`,`mindutymembers`,`timezone`,`persNotifMode`,`dutyMode`,`dutyTime`,`dutyDay`,`dutyLength`,`imageLastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Team`(`tuid` TEXT, `teamname` TEXT, `teamstatus` INTEGER, `mindutymembers` INTEGER, `timezone` TEXT, `persNotifMode` INTEGER, `dutyMode` INTEGER, `dutyTime` INTEGER, `dutyDay` INTEGER, `dutyLength` INTEGER, `imageLastModified` INTEGER, PRIMARY KEY(`tuid`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Team` WHERE `tuid`=?";
    }

    /**
     * Reads columns by name with the same column-to-field pairing as the bind methods, so teamname
     * fills name, timezone fills dutyLabel and dutyDay fills overdueCount.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, Team model) {
        model.tuid = cursor.getStringOrDefault("tuid");
        model.name = cursor.getStringOrDefault("teamname");
        model.memberCount = cursor.getIntOrDefault("teamstatus");
        model.dutyRound = cursor.getIntOrDefault("mindutymembers");
        model.dutyLabel = cursor.getStringOrDefault("timezone");
        model.unhandledCount = cursor.getIntOrDefault("persNotifMode");
        model.closedCount = cursor.getIntOrDefault("dutyMode");
        model.pendingCount = cursor.getIntOrDefault("dutyTime");
        model.overdueCount = cursor.getIntOrDefault("dutyDay");
        model.version = cursor.getIntOrDefault("dutyLength");

        // A missing column or a NULL value passes null to the converter instead of reading a long.
        int index_imageLastModified = cursor.getColumnIndex("imageLastModified");
        if (index_imageLastModified != -1 && !cursor.isNull(index_imageLastModified)) {
            model.updatedAt = dateConverter.getModelValue(cursor.getLong(index_imageLastModified));
        } else {
            model.updatedAt = dateConverter.getModelValue(null);
        }
        // Called only after every column, including tuid, has been assigned; its return value is
        // discarded.
        model.getMembers();
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `Team` SET `tuid`=?,`teamname`=?,`teamstatus`=?,`mindutymembers`=?,`timezone`=?,`persNotifMode`=?,`dutyMode`=?,`dutyTime`=?,`dutyDay`=?,`dutyLength`=?,`imageLastModified`=? WHERE `tuid`=?";
    }

    @Override
    public final String getTableName() {
        return "`Team`";
    }

    @Override
    public final Team newInstance() {
        return new Team();
    }
}
