package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

/**
 * Maps TeamMember to its table. There are 12 columns, and the UPDATE binds 2 more for its key.
 * Positions must follow the SQL column order.
 */
public final class TeamMemberAdapter extends ModelAdapter<TeamMember> {
  /**
   * Column names carry the referenced key suffix, teamId_tuid and userId_uuid, exactly as in the
   * CREATE string.
   */
  public static final d.b.a.a.f.e.v.b_2<String> teamIdColumn = new d.b.a.a.f.e.v.b_2<String>(TeamMember.class, "teamId_tuid");

  public static final d.b.a.a.f.e.v.b_2<String> userIdColumn = new d.b.a.a.f.e.v.b_2<String>(TeamMember.class, "userId_uuid");

  public static final d.b.a.a.f.e.v.b_2<Integer> ackedAlertsColumn = new d.b.a.a.f.e.v.b_2<Integer>(TeamMember.class, "ackedAlerts");

  /**
   * Dates are stored as INTEGER through dateConverter. The cast requires the adapter found for the
   * table to be a TeamMemberAdapter.
   */
  public static final d.b.a.a.f.e.v.c_2<Long, Date> lastDutyChangeColumn = new d.b.a.a.f.e.v.c_2<Long, Date>(TeamMember.class, "lastDutyChange", true,
    new d.b.a.a.f.e.v.c_2.a() {
      @Override
      public d.b.a.a.c.h_2 a(Class<?> table) {
        return ((TeamMemberAdapter)FlowManager.g(table)).dateConverter;
      }
    });

  public static final d.b.a.a.f.e.v.b_2<Long> onDutyTimeColumn = new d.b.a.a.f.e.v.b_2<Long>(TeamMember.class, "onDutyTime");

  public static final d.b.a.a.f.e.v.b_2<Integer> dutyAckedAlertsColumn = new d.b.a.a.f.e.v.b_2<Integer>(TeamMember.class, "dutyAckedAlerts");

  public static final d.b.a.a.f.e.v.b_2<Boolean> isOnDutyColumn = new d.b.a.a.f.e.v.b_2<Boolean>(TeamMember.class, "isOnDuty");

  public static final d.b.a.a.f.e.v.b_2<Boolean> isOverdueColumn = new d.b.a.a.f.e.v.b_2<Boolean>(TeamMember.class, "isOverdue");

  public static final d.b.a.a.f.e.v.b_2<Boolean> isPendingColumn = new d.b.a.a.f.e.v.b_2<Boolean>(TeamMember.class, "isPending");

  public static final d.b.a.a.f.e.v.b_2<Integer> pendingDutyStatusColumn = new d.b.a.a.f.e.v.b_2<Integer>(TeamMember.class, "pendingDutyStatus");

  /**
   * The column is spelled memberstatus in lowercase. Reads and all SQL strings use that spelling.
   */
  public static final d.b.a.a.f.e.v.b_2<Integer> memberStatusColumn = new d.b.a.a.f.e.v.b_2<Integer>(TeamMember.class, "memberstatus");

  public static final d.b.a.a.f.e.v.b_2<Integer> dutyModeColumn = new d.b.a.a.f.e.v.b_2<Integer>(TeamMember.class, "dutyMode");

  public static final d.b.a.a.f.e.v.a[] allColumns = {teamIdColumn,userIdColumn,ackedAlertsColumn,lastDutyChangeColumn,onDutyTimeColumn,dutyAckedAlertsColumn,isOnDutyColumn,isOverdueColumn,isPendingColumn,pendingDutyStatusColumn,memberStatusColumn,dutyModeColumn};

  private final d.b.a.a.c.f_2 dateConverter;

  public TeamMemberAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // If this were null, every row read would throw, because the read path calls the converter
    // even for NULL dates.
    dateConverter = (d.b.a.a.c.f_2) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void a(com.raizlabs.android.dbflow.structure.k.g_2 statement,
      TeamMember model) {
    // Key columns only: teamId, then userId.
    statement.d(1, model.teamId);
    statement.d(2, model.userId);
  }

  @Override
  public final void d(com.raizlabs.android.dbflow.structure.k.g_2 statement,
      TeamMember model, int start) {
    statement.d(start + 1, model.teamId);
    statement.d(start + 2, model.userId);
    statement.g(start + 3, model.ackedAlerts);
    Date date_lastDutyChange = model.lastDutyChange;
    // A null date binds as SQL NULL. Otherwise dateConverter turns it into a long.
    Long long_date_lastDutyChange = date_lastDutyChange != null ? dateConverter.a(date_lastDutyChange) : null;
    statement.e(start + 4, long_date_lastDutyChange);
    // onDutyTime is a Long and may bind as NULL.
    statement.e(start + 5, model.onDutyTime);
    statement.g(start + 6, model.dutyAckedAlerts);
    // Booleans are stored as 1 or 0.
    statement.g(start + 7, model.isOnDuty ? 1L: 0L);
    statement.g(start + 8, model.isOverdue ? 1L: 0L);
    statement.g(start + 9, model.isPending ? 1L: 0L);
    statement.g(start + 10, model.pendingDutyStatus);
    statement.g(start + 11, model.memberStatus);
    statement.g(start + 12, model.dutyMode);
  }

  @Override
  public final void b(com.raizlabs.android.dbflow.structure.k.g_2 statement,
      TeamMember model) {
    statement.d(1, model.teamId);
    statement.d(2, model.userId);
    statement.g(3, model.ackedAlerts);
    Date date_lastDutyChange = model.lastDutyChange;
    Long long_date_lastDutyChange = date_lastDutyChange != null ? dateConverter.a(date_lastDutyChange) : null;
    statement.e(4, long_date_lastDutyChange);
    statement.e(5, model.onDutyTime);
    statement.g(6, model.dutyAckedAlerts);
    statement.g(7, model.isOnDuty ? 1L: 0L);
    statement.g(8, model.isOverdue ? 1L: 0L);
    statement.g(9, model.isPending ? 1L: 0L);
    statement.g(10, model.pendingDutyStatus);
    statement.g(11, model.memberStatus);
    statement.g(12, model.dutyMode);
    // Positions 13 and 14 fill the WHERE keys after the 12 SET values.
    statement.d(13, model.teamId);
    statement.d(14, model.userId);
  }

  @Override
  public final boolean g(TeamMember model,
      com.raizlabs.android.dbflow.structure.k.i_2 wrapper) {
    return d.b.a.a.f.e.p.d().b(TeamMember.class).z(l(model)).g(wrapper);
  }

  @Override
  public final d.b.a.a.f.e.m l(
      TeamMember model) {
    d.b.a.a.f.e.m clause = d.b.a.a.f.e.m.F();
    // Uses both key columns, matching the WHERE of the DELETE and UPDATE strings.
    clause.B(teamIdColumn.c(model.teamId));
    clause.B(userIdColumn.c(model.userId));
    return clause;
  }

  @Override
  public final String c() {
    return "`TeamMember`";
  }

  @Override
  public final String F() {
    return "DELETE FROM `TeamMember` WHERE `teamId_tuid`=? AND `userId_uuid`=?";
  }

  @Override
  public final String D() {
    // Composite key of team and user. The foreign keys to the team's tuid and the user's uuid take
    // no action on update or delete, so nothing cascades to member rows.
    return "CREATE TABLE IF NOT EXISTS `TeamMember`(`teamId_tuid` TEXT, `userId_uuid` TEXT, `ackedAlerts` INTEGER, `lastDutyChange` INTEGER, `onDutyTime` INTEGER, `dutyAckedAlerts` INTEGER, `isOnDuty` INTEGER, `isOverdue` INTEGER, `isPending` INTEGER, `pendingDutyStatus` INTEGER, `memberstatus` INTEGER, `dutyMode` INTEGER, PRIMARY KEY(`teamId_tuid`, `userId_uuid`), FOREIGN KEY(`teamId_tuid`) REFERENCES "
            + FlowManager.n(Team.class) + "(`tuid`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`userId_uuid`) REFERENCES "
            + FlowManager.n(User.class) + "(`uuid`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String C() {
    return "INSERT INTO `TeamMember`(`teamId_tuid`,`userId_uuid`,`ackedAlerts`,`lastDutyChange`,`onDutyTime`,`dutyAckedAlerts`,`isOnDuty`,`isOverdue`,`isPending`,`pendingDutyStatus`,`memberstatus`,`dutyMode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String N() {
    return "UPDATE `TeamMember` SET `teamId_tuid`=?,`userId_uuid`=?,`ackedAlerts`=?,`lastDutyChange`=?,`onDutyTime`=?,`dutyAckedAlerts`=?,`isOnDuty`=?,`isOverdue`=?,`isPending`=?,`pendingDutyStatus`=?,`memberstatus`=?,`dutyMode`=? WHERE `teamId_tuid`=? AND `userId_uuid`=?";
  }

  @Override
  public final TeamMember r() {
    return new TeamMember();
  }

  @Override
  public final Class<TeamMember> i() {
    return TeamMember.class;
  }

  @Override
  public final void o(com.raizlabs.android.dbflow.structure.k.j cursor,
      TeamMember model) {
    model.teamId = cursor.w("teamId_tuid");
    model.userId = cursor.w("userId_uuid");
    model.ackedAlerts = cursor.g("ackedAlerts");
    int index_lastDutyChange = cursor.getColumnIndex("lastDutyChange");
    if(index_lastDutyChange != -1 && !cursor.isNull(index_lastDutyChange)) {
      // A missing or NULL column still goes through dateConverter, passed null.
      model.lastDutyChange = dateConverter.c(cursor.getLong(index_lastDutyChange));
    } else  {
      model.lastDutyChange = dateConverter.c(null);
    }
    model.onDutyTime = cursor.o("onDutyTime", null);
    model.dutyAckedAlerts = cursor.g("dutyAckedAlerts");
    // A missing column or NULL reads as false. The same holds for isOverdue and isPending below.
    int index_isOnDuty = cursor.getColumnIndex("isOnDuty");
    if(index_isOnDuty != -1 && !cursor.isNull(index_isOnDuty)) {
      model.isOnDuty = cursor.b(index_isOnDuty);
    } else {
      model.isOnDuty = false;
    }
    int index_isOverdue = cursor.getColumnIndex("isOverdue");
    if(index_isOverdue != -1 && !cursor.isNull(index_isOverdue)) {
      model.isOverdue = cursor.b(index_isOverdue);
    } else {
      model.isOverdue = false;
    }
    int index_isPending = cursor.getColumnIndex("isPending");
    if(index_isPending != -1 && !cursor.isNull(index_isPending)) {
      model.isPending = cursor.b(index_isPending);
    } else {
      model.isPending = false;
    }
    model.pendingDutyStatus = cursor.g("pendingDutyStatus");
    model.memberStatus = cursor.g("memberstatus");
    model.dutyMode = cursor.g("dutyMode");
  }
}
