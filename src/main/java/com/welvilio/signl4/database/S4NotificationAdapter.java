package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

/**
 * Table adapter for {@link AlertRecord}, stored in the S4Notification table.
 */
public final class S4NotificationAdapter extends ModelAdapter<AlertRecord> {
	/**
	 * Model fields are stored under other column names: title in nid, receivedAt in timestamp,
	 * sender in refId, url in userId, priority in severity, status in category, count in refType.
	 */
	public static final d.b.a.a.f.e.v.b_2<String> nid = new d.b.a.a.f.e.v.b_2<>(AlertRecord.class, "nid");

	public static final d.b.a.a.f.e.v.b_2<String> message = new d.b.a.a.f.e.v.b_2<>(AlertRecord.class, "message");

	/**
	 * Stored as a Long and read back as a Date. The cast requires the adapter found for this table
	 * to be an S4NotificationAdapter.
	 */
	public static final d.b.a.a.f.e.v.c_2<Long, Date> timestamp = new d.b.a.a.f.e.v.c_2<>(AlertRecord.class, "timestamp", true,
			new d.b.a.a.f.e.v.c_2.a() {
				@Override
				public d.b.a.a.c.h_2 a(
						Class<?> table) {
					return ((S4NotificationAdapter)FlowManager.g(table)).dateConverter;
				}
			});

	public static final d.b.a.a.f.e.v.b_2<String> refId = new d.b.a.a.f.e.v.b_2<>(AlertRecord.class, "refId");

	public static final d.b.a.a.f.e.v.b_2<String> userId = new d.b.a.a.f.e.v.b_2<>(AlertRecord.class, "userId");

	public static final d.b.a.a.f.e.v.b_2<Integer> severity = new d.b.a.a.f.e.v.b_2<>(AlertRecord.class, "severity");

	public static final d.b.a.a.f.e.v.b_2<Integer> category = new d.b.a.a.f.e.v.b_2<>(AlertRecord.class, "category");

	public static final d.b.a.a.f.e.v.b_2<Integer> refType = new d.b.a.a.f.e.v.b_2<>(AlertRecord.class, "refType");

	/**
	 * Same order as the table's columns.
	 */
	public static final d.b.a.a.f.e.v.a[] ALL_COLUMN_PROPERTIES = new d.b.a.a.f.e.v.a[]{nid,message,timestamp,refId,userId,severity,category,refType};

	private final d.b.a.a.c.f_2 dateConverter;

	public S4NotificationAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
		// Every timestamp conversion uses this converter, fetched once from the holder for Date.
		dateConverter = (d.b.a.a.c.f_2)holder.getTypeConverterForClass(Date.class);
	}

	/**
	 * Only title, stored in nid, the key matching the single placeholder of the DELETE statement.
	 */
	@Override
	public final void a(com.raizlabs.android.dbflow.structure.k.g_2 statement, AlertRecord model) {
		statement.d(1, model.title);
	}

	/**
	 * Positions start+1 to start+8 follow the column order of the INSERT statement.
	 */
	@Override
	public final void d(com.raizlabs.android.dbflow.structure.k.g_2 statement, AlertRecord model, int start) {
		statement.d(start + 1, model.title);
		statement.d(start + 2, model.message);
		Date date;
		date = model.receivedAt;
		statement.e(start + 3, date != null ? dateConverter.a(date) : null);
		statement.d(start + 4, model.sender);
		statement.d(start + 5, model.url);
		statement.g(start + 6, model.priority);
		statement.g(start + 7, model.status);
		statement.g(start + 8, model.count);
	}

	/**
	 * Positions 1 to 8 fill the SET list; position 9 is the WHERE key, again title, so the current
	 * title locates the row.
	 */
	@Override
	public final void b(com.raizlabs.android.dbflow.structure.k.g_2 statement, AlertRecord model) {
		statement.d(1, model.title);
		statement.d(2, model.message);
		Date date;
		date = model.receivedAt;
		statement.e(3, date != null ? dateConverter.a(date) : null);
		statement.d(4, model.sender);
		statement.d(5, model.url);
		statement.g(6, model.priority);
		statement.g(7, model.status);
		statement.g(8, model.count);
		statement.d(9, model.title);
	}

	@Override
	public final boolean g(AlertRecord model, com.raizlabs.android.dbflow.structure.k.i_2 databaseWrapper) {
		return d.b.a.a.f.e.p.d().b(AlertRecord.class).z(l(model)).g(databaseWrapper);
	}

	/**
	 * The row is identified by nid alone, matched against title.
	 */
	@Override
	public final d.b.a.a.f.e.m l(
			AlertRecord model) {
		d.b.a.a.f.e.m clause = d.b.a.a.f.e.m.F();
		clause.B(nid.c(model.title));
		return clause;
	}

	@Override
	public final void o(com.raizlabs.android.dbflow.structure.k.j cursor, AlertRecord model) {
		model.title = cursor.w("nid");
		model.message = cursor.w("message");
		// A missing column and a NULL value both take the null branch.
		int index_receivedAt = cursor.getColumnIndex("timestamp");
		if (index_receivedAt != -1 && !cursor.isNull(index_receivedAt)) {
			model.receivedAt = dateConverter.c(cursor.getLong(index_receivedAt));
		}
		else {
			model.receivedAt = dateConverter.c(null);
		}
		model.sender = cursor.w("refId");
		model.url = cursor.w("userId");
		model.priority = cursor.g("severity");
		model.status = cursor.g("category");
		model.count = cursor.g("refType");
	}

	@Override
	public final AlertRecord r(){
		return  new AlertRecord();
	}

	@Override
	public final Class<AlertRecord> i() {
		return AlertRecord.class;
	}

	@Override
	public final String C() {
		return "INSERT INTO `S4Notification`(`nid`,`message`,`timestamp`,`refId`,`userId`,`severity`,`category`,`refType`) VALUES (?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String D() {
		return "CREATE TABLE IF NOT EXISTS `S4Notification`(`nid` TEXT, `message` TEXT, `timestamp` INTEGER, `refId` TEXT, `userId` TEXT, `severity` INTEGER, `category` INTEGER, `refType` INTEGER, PRIMARY KEY(`nid`))";
	}

	@Override
	public final String F() {
		return "DELETE FROM `S4Notification` WHERE `nid`=?";
	}

	@Override
	public final String N() {
		return "UPDATE `S4Notification` SET `nid`=?,`message`=?,`timestamp`=?,`refId`=?,`userId`=?,`severity`=?,`category`=?,`refType`=? WHERE `nid`=?";
	}

	@Override
	public final String c() {
		return "`S4Notification`";
	}
}
