/*
 * DBFlow model adapter that maps TeamMember to its table, keyed by team and user and referencing
 * the Team and User tables. lastDutyChange passes through the DateConverter taken from the
 * DatabaseHolder: insert and update turn the Date into a Long, and loadFromCursor turns the stored
 * Long back into a Date. Every bind method must follow the column order of its SQL string. The
 * Property constants give queries such as Team.getMembers and TeamMemberQuery the column names,
 * some of which differ from the field names.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

public final class TeamMemberAdapter extends ModelAdapter<TeamMember> {
  /**
   * The column is teamId_tuid, not teamId, so queries must go through this constant or that exact
   * name.
   */
  public static final Property<String> teamIdColumn = new Property<String>(TeamMember.class, "teamId_tuid");

  public static final Property<String> userIdColumn = new Property<String>(TeamMember.class, "userId_uuid");

  public static final Property<Integer> ackedAlertsColumn = new Property<Integer>(TeamMember.class, "ackedAlerts");

  /**
   * Stored as INTEGER and read as Date. The getter fetches the converter from the registered
   * adapter instance when it is used, because this static property exists before any adapter has
   * been built.
   */
  public static final TypeConvertedProperty<Long, Date> lastDutyChangeColumn = new TypeConvertedProperty<Long, Date>(TeamMember.class, "lastDutyChange", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> table) {
        return ((TeamMemberAdapter)FlowManager.getInstanceAdapter(table)).dateConverter;
      }
    });

  public static final Property<Long> onDutyTimeColumn = new Property<Long>(TeamMember.class, "onDutyTime");

  public static final Property<Integer> dutyAckedAlertsColumn = new Property<Integer>(TeamMember.class, "dutyAckedAlerts");

  public static final Property<Boolean> isOnDutyColumn = new Property<Boolean>(TeamMember.class, "isOnDuty");

  public static final Property<Boolean> isOverdueColumn = new Property<Boolean>(TeamMember.class, "isOverdue");

  public static final Property<Boolean> isPendingColumn = new Property<Boolean>(TeamMember.class, "isPending");

  public static final Property<Integer> pendingDutyStatusColumn = new Property<Integer>(TeamMember.class, "pendingDutyStatus");

  /**
   * The column name is lowercase memberstatus while the field is memberStatus, and cursor reads
   * use the column name.
   */
  public static final Property<Integer> memberStatusColumn = new Property<Integer>(TeamMember.class, "memberstatus");

  public static final Property<Integer> dutyModeColumn = new Property<Integer>(TeamMember.class, "dutyMode");

  public static final IProperty[] allColumns = {teamIdColumn,userIdColumn,ackedAlertsColumn,lastDutyChangeColumn,onDutyTimeColumn,dutyAckedAlertsColumn,isOnDutyColumn,isOverdueColumn,isPendingColumn,pendingDutyStatusColumn,memberStatusColumn,dutyModeColumn};

  /**
   * Taken from the holder in the constructor and cast to DateConverter. The bind methods,
   * loadFromCursor and the lastDutyChange property all share it.
   */
  private final DateConverter dateConverter;

  public TeamMemberAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      TeamMember model) {
    statement.bindStringOrNull(1, model.teamId);
    statement.bindStringOrNull(2, model.userId);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      TeamMember model, int start) {
    statement.bindStringOrNull(start + 1, model.teamId);
    statement.bindStringOrNull(start + 2, model.userId);
    statement.bindLong(start + 3, model.ackedAlerts);
    Date date_lastDutyChange = model.lastDutyChange;
    // A null Date binds SQL NULL. Otherwise the converter's Long is bound, which for DateConverter
    // is the epoch millisecond value.
    Long long_date_lastDutyChange = date_lastDutyChange != null ? dateConverter.getDBValue(date_lastDutyChange) : null;
    statement.bindNumberOrNull(start + 4, long_date_lastDutyChange);
    // onDutyTime is a boxed Long, so null is written as NULL rather than 0.
    statement.bindNumberOrNull(start + 5, model.onDutyTime);
    statement.bindLong(start + 6, model.dutyAckedAlerts);
    // Booleans become INTEGER 1 or 0. Positions start+1 to start+12 follow the twelve columns of
    // getCompiledStatementQuery.
    statement.bindLong(start + 7, model.isOnDuty ? 1L: 0L);
    statement.bindLong(start + 8, model.isOverdue ? 1L: 0L);
    statement.bindLong(start + 9, model.isPending ? 1L: 0L);
    statement.bindLong(start + 10, model.pendingDutyStatus);
    statement.bindLong(start + 11, model.memberStatus);
    statement.bindLong(start + 12, model.dutyMode);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      TeamMember model) {
    statement.bindStringOrNull(1, model.teamId);
    statement.bindStringOrNull(2, model.userId);
    statement.bindLong(3, model.ackedAlerts);
    Date date_lastDutyChange = model.lastDutyChange;
    Long long_date_lastDutyChange = date_lastDutyChange != null ? dateConverter.getDBValue(date_lastDutyChange) : null;
    statement.bindNumberOrNull(4, long_date_lastDutyChange);
    statement.bindNumberOrNull(5, model.onDutyTime);
    statement.bindLong(6, model.dutyAckedAlerts);
    statement.bindLong(7, model.isOnDuty ? 1L: 0L);
    statement.bindLong(8, model.isOverdue ? 1L: 0L);
    statement.bindLong(9, model.isPending ? 1L: 0L);
    statement.bindLong(10, model.pendingDutyStatus);
    statement.bindLong(11, model.memberStatus);
    statement.bindLong(12, model.dutyMode);
    // Positions 13 and 14 fill the WHERE key from the same model, so the key columns are rewritten
    // with their own values.
    statement.bindStringOrNull(13, model.teamId);
    statement.bindStringOrNull(14, model.userId);
  }

  @Override
  public final boolean exists(TeamMember model,
      DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(TeamMember.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(
      TeamMember model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Both halves of the key are needed, because a user who belongs to two teams has two rows.
    clause.and(teamIdColumn.eq(model.teamId));
    clause.and(userIdColumn.eq(model.userId));
    return clause;
  }

  @Override
  public final String getTableName() {
    return "`TeamMember`";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TeamMember` WHERE `teamId_tuid`=? AND `userId_uuid`=?";
  }

  @Override
  public final String getCreationQuery() {
    // The foreign keys point at Team.tuid and User.uuid with NO ACTION, so member rows are not
    // deleted along with a team or user. The referenced table names are resolved through
    // FlowManager each time this string is built.
    return "CREATE TABLE IF NOT EXISTS `TeamMember`(`teamId_tuid` TEXT, `userId_uuid` TEXT, `ackedAlerts` INTEGER, `lastDutyChange` INTEGER, `onDutyTime` INTEGER, `dutyAckedAlerts` INTEGER, `isOnDuty` INTEGER, `isOverdue` INTEGER, `isPending` INTEGER, `pendingDutyStatus` INTEGER, `memberstatus` INTEGER, `dutyMode` INTEGER, PRIMARY KEY(`teamId_tuid`, `userId_uuid`), FOREIGN KEY(`teamId_tuid`) REFERENCES "
            + FlowManager.getTableName(Team.class) + "(`tuid`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`userId_uuid`) REFERENCES "
            + FlowManager.getTableName(User.class) + "(`uuid`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `TeamMember`(`teamId_tuid`,`userId_uuid`,`ackedAlerts`,`lastDutyChange`,`onDutyTime`,`dutyAckedAlerts`,`isOnDuty`,`isOverdue`,`isPending`,`pendingDutyStatus`,`memberstatus`,`dutyMode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `TeamMember` SET `teamId_tuid`=?,`userId_uuid`=?,`ackedAlerts`=?,`lastDutyChange`=?,`onDutyTime`=?,`dutyAckedAlerts`=?,`isOnDuty`=?,`isOverdue`=?,`isPending`=?,`pendingDutyStatus`=?,`memberstatus`=?,`dutyMode`=? WHERE `teamId_tuid`=? AND `userId_uuid`=?";
  }

  @Override
  public final TeamMember newInstance() {
    return new TeamMember();
  }

  @Override
  public final Class<TeamMember> getModelClass() {
    return TeamMember.class;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor,
      TeamMember model) {
    model.teamId = cursor.getStringOrDefault("teamId_tuid");
    model.userId = cursor.getStringOrDefault("userId_uuid");
    model.ackedAlerts = cursor.getIntOrDefault("ackedAlerts");
    int index_lastDutyChange = cursor.getColumnIndex("lastDutyChange");
    if(index_lastDutyChange != -1 && !cursor.isNull(index_lastDutyChange)) {
      // The stored Long goes back through the same converter that was used when binding.
      model.lastDutyChange = dateConverter.getModelValue(cursor.getLong(index_lastDutyChange));
    } else  {
      // For a missing column or a NULL value the converter is given null, which for DateConverter
      // yields null.
      model.lastDutyChange = dateConverter.getModelValue(null);
    }
    // Passing null as the default keeps a missing or NULL onDutyTime as null instead of 0,
    // matching the nullable bind in the insert and update paths.
    model.onDutyTime = cursor.getLongOrDefault("onDutyTime", null);
    model.dutyAckedAlerts = cursor.getIntOrDefault("dutyAckedAlerts");
    int index_isOnDuty = cursor.getColumnIndex("isOnDuty");
    // Each boolean column reads as false when it is absent (index -1) or NULL.
    if(index_isOnDuty != -1 && !cursor.isNull(index_isOnDuty)) {
      model.isOnDuty = cursor.getBoolean(index_isOnDuty);
    } else {
      model.isOnDuty = false;
    }
    int index_isOverdue = cursor.getColumnIndex("isOverdue");
    if(index_isOverdue != -1 && !cursor.isNull(index_isOverdue)) {
      model.isOverdue = cursor.getBoolean(index_isOverdue);
    } else {
      model.isOverdue = false;
    }
    int index_isPending = cursor.getColumnIndex("isPending");
    if(index_isPending != -1 && !cursor.isNull(index_isPending)) {
      model.isPending = cursor.getBoolean(index_isPending);
    } else {
      model.isPending = false;
    }
    model.pendingDutyStatus = cursor.getIntOrDefault("pendingDutyStatus");
    model.memberStatus = cursor.getIntOrDefault("memberstatus");
    model.dutyMode = cursor.getIntOrDefault("dutyMode");
  }
}
