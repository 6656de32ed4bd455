package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

/**
 * Table adapter for {@link Signl}; deleting a Signl also deletes its actions, comments and attachments.
 */
public final class SignlAdapter extends ModelAdapter<Signl> {
	public static final d.b.a.a.f.e.v.b_2<String> id = new d.b.a.a.f.e.v.b_2<>(Signl.class, "id");

	public static final d.b.a.a.f.e.v.b_2<String> subject = new d.b.a.a.f.e.v.b_2<>(Signl.class, "subject");

	public static final d.b.a.a.f.e.v.b_2<String> text = new d.b.a.a.f.e.v.b_2<>(Signl.class, "text");

	public static final d.b.a.a.f.e.v.b_2<String> categoryId = new d.b.a.a.f.e.v.b_2<>(Signl.class, "categoryId");

	public static final d.b.a.a.f.e.v.b_2<Integer> flags = new d.b.a.a.f.e.v.b_2<>(Signl.class, "flags");

	/**
	 * Field pending is stored in column isPending as 1 or 0.
	 */
	public static final d.b.a.a.f.e.v.b_2<Boolean> isPending = new d.b.a.a.f.e.v.b_2<>(Signl.class, "isPending");

	public static final d.b.a.a.f.e.v.b_2<Integer> pendingStatus = new d.b.a.a.f.e.v.b_2<>(Signl.class, "pendingStatus");

	public static final d.b.a.a.f.e.v.b_2<Integer> status = new d.b.a.a.f.e.v.b_2<>(Signl.class, "status");

	public static final d.b.a.a.f.e.v.b_2<Integer> requiredAcks = new d.b.a.a.f.e.v.b_2<>(Signl.class, "requiredAcks");

	/**
	 * The three date columns hold Longs and go through this adapter's date converter; the cast
	 * requires the adapter found for this table to be a SignlAdapter.
	 */
	public static final d.b.a.a.f.e.v.c_2<Long, Date> creationDate = new d.b.a.a.f.e.v.c_2<>(Signl.class, "creationDate", true,
			new d.b.a.a.f.e.v.c_2.a() {
				@Override
				public d.b.a.a.c.h_2 a(
						Class<?> table) {
					return ((SignlAdapter)FlowManager.g(table)).dateConverter;
				}
			});

	public static final d.b.a.a.f.e.v.c_2<Long, Date> ackedDate = new d.b.a.a.f.e.v.c_2<>(Signl.class, "ackedDate", true,
			new d.b.a.a.f.e.v.c_2.a() {
				@Override
				public d.b.a.a.c.h_2 a(
						Class<?> table) {
					return ((SignlAdapter)FlowManager.g(table)).dateConverter;
				}
			});

	public static final d.b.a.a.f.e.v.c_2<Long, Date> closedDate = new d.b.a.a.f.e.v.c_2<>(Signl.class, "closedDate", true,
			new d.b.a.a.f.e.v.c_2.a() {
				@Override
				public d.b.a.a.c.h_2 a(
						Class<?> table) {
					return ((SignlAdapter)FlowManager.g(table)).dateConverter;
				}
			});

	public static final d.b.a.a.f.e.v.b_2<String> closedUserId = new d.b.a.a.f.e.v.b_2<>(Signl.class, "closedUserId");

	public static final d.b.a.a.f.e.v.b_2<String> ackedUsers = new d.b.a.a.f.e.v.b_2<>(Signl.class, "ackedUsers");

	public static final d.b.a.a.f.e.v.b_2<Boolean> ackedByMe = new d.b.a.a.f.e.v.b_2<>(Signl.class, "ackedByMe");

	/**
	 * Same order as the table's columns.
	 */
	public static final d.b.a.a.f.e.v.a[] ALL_COLUMN_PROPERTIES = new d.b.a.a.f.e.v.a[]{id,subject,text,categoryId,flags,isPending,pendingStatus,status,requiredAcks,creationDate,ackedDate,closedDate,closedUserId,ackedUsers,ackedByMe};

	private final d.b.a.a.c.f_2 dateConverter;

	public SignlAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
		// Shared by all three date columns; fetched once from the holder for Date.
		dateConverter = (d.b.a.a.c.f_2)holder.getTypeConverterForClass(Date.class);
	}

	/**
	 * Only id, the single placeholder of the DELETE statement.
	 */
	@Override
	public final void a(com.raizlabs.android.dbflow.structure.k.g_2 statement, Signl model) {
		statement.d(1, model.id);
	}

	/**
	 * Booleans are written as 1 or 0; null dates are passed as null without the converter.
	 * Positions follow the INSERT column order.
	 */
	@Override
	public final void d(com.raizlabs.android.dbflow.structure.k.g_2 statement, Signl model, int start) {
		statement.d(start + 1, model.id);
		statement.d(start + 2, model.subject);
		statement.d(start + 3, model.text);
		statement.d(start + 4, model.categoryId);
		statement.g(start + 5, model.flags);
		statement.g(start + 6, model.pending ? 1L : 0L);
		statement.g(start + 7, model.pendingStatus);
		statement.g(start + 8, model.status);
		statement.g(start + 9, model.requiredAcks);
		Date date;
		date = model.creationDate;
		statement.e(start + 10, date != null ? dateConverter.a(date) : null);
		date = model.ackedDate;
		statement.e(start + 11, date != null ? dateConverter.a(date) : null);
		date = model.closedDate;
		statement.e(start + 12, date != null ? dateConverter.a(date) : null);
		statement.d(start + 13, model.closedUserId);
		statement.d(start + 14, model.ackedUsers);
		statement.g(start + 15, model.ackedByMe ? 1L : 0L);
	}

	/**
	 * Positions 1 to 15 fill the SET list; 16 is the WHERE id, so the current id locates the row.
	 */
	@Override
	public final void b(com.raizlabs.android.dbflow.structure.k.g_2 statement, Signl model) {
		statement.d(1, model.id);
		statement.d(2, model.subject);
		statement.d(3, model.text);
		statement.d(4, model.categoryId);
		statement.g(5, model.flags);
		statement.g(6, model.pending ? 1L : 0L);
		statement.g(7, model.pendingStatus);
		statement.g(8, model.status);
		statement.g(9, model.requiredAcks);
		Date date;
		date = model.creationDate;
		statement.e(10, date != null ? dateConverter.a(date) : null);
		date = model.ackedDate;
		statement.e(11, date != null ? dateConverter.a(date) : null);
		date = model.closedDate;
		statement.e(12, date != null ? dateConverter.a(date) : null);
		statement.d(13, model.closedUserId);
		statement.d(14, model.ackedUsers);
		statement.g(15, model.ackedByMe ? 1L : 0L);
		statement.d(16, model.id);
	}

	@Override
	public final boolean P(
			Signl model) {
		return super.P(model);
	}

	@Override
	public final boolean Q(Signl model,
						   com.raizlabs.android.dbflow.structure.k.i_2 databaseWrapper) {
		return super.Q(model, databaseWrapper);
	}

	@Override
	public final boolean T(Signl model) {
		return super.T(model);
	}

	/**
	 * The row itself is handled first, then each child list. Every getter runs twice here and,
	 * when its list is null or empty, queries by id both times. Fields are nulled afterwards so
	 * the next getter call reads from the database.
	 */
	@Override
	public final boolean x(Signl model,
						   com.raizlabs.android.dbflow.structure.k.i_2 databaseWrapper) {
		boolean retValue = super.x(model,databaseWrapper);
		if (model.getActions() != null) {
			FlowManager.h(AlertParameter.class).y(model.getActions(), databaseWrapper);
		}

		model.actions = null;
		if (model.getComments() != null) {
			FlowManager.h(AlertTimelineEntry.class).y(model.getComments(), databaseWrapper);
		}

		model.comments = null;
		if (model.getAttachments() != null) {
			FlowManager.h(AlertAttachment.class).y(model.getAttachments(), databaseWrapper);
		}

		model.attachments = null;

		return retValue;
	}

	@Override
	public final boolean g(Signl model, com.raizlabs.android.dbflow.structure.k.i_2 databaseWrapper) {
		return d.b.a.a.f.e.p.d().b(Signl.class).z(l(model)).g(databaseWrapper);
	}

	/**
	 * The key clause on id, also used by g above.
	 */
	@Override
	public final d.b.a.a.f.e.m l(
			Signl model) {
		d.b.a.a.f.e.m clause = d.b.a.a.f.e.m.F();
		clause.B(id.c(model.id));
		return clause;
	}

	/**
	 * Columns are looked up by name; id is read first because the child getters at the end filter
	 * on it.
	 */
	@Override
	public final void o(com.raizlabs.android.dbflow.structure.k.j cursor, Signl model) {
		model.id = cursor.w("id");
		model.subject = cursor.w("subject");
		model.text = cursor.w("text");
		model.categoryId = cursor.w("categoryId");
		model.flags = cursor.g("flags");
		// A missing column or NULL reads as false, the same as for ackedByMe.
		int index_isPending = cursor.getColumnIndex("isPending");
		if (index_isPending != -1 && !cursor.isNull(index_isPending)) {
			model.pending = cursor.b(index_isPending);
		}
		else {
			model.pending =  false;
		}
		model.pendingStatus = cursor.g("pendingStatus");
		model.status = cursor.g("status");
		model.requiredAcks = cursor.h("requiredAcks", 0);
		// A missing column and NULL both pass null to the converter, the same as for ackedDate and
		// closedDate.
		int index_creationDate = cursor.getColumnIndex("creationDate");
		if (index_creationDate != -1 && !cursor.isNull(index_creationDate)) {
			model.creationDate = dateConverter.c(cursor.getLong(index_creationDate));
		}
		else {
			model.creationDate = dateConverter.c(null);
		}
		int index_ackedDate = cursor.getColumnIndex("ackedDate");
		if (index_ackedDate != -1 && !cursor.isNull(index_ackedDate)) {
			model.ackedDate = dateConverter.c(cursor.getLong(index_ackedDate));
		}
		else {
			model.ackedDate = dateConverter.c(null);
		}
		int index_closedDate = cursor.getColumnIndex("closedDate");
		if (index_closedDate != -1 && !cursor.isNull(index_closedDate)) {
			model.closedDate = dateConverter.c(cursor.getLong(index_closedDate));
		}
		else {
			model.closedDate = dateConverter.c(null);
		}
		model.closedUserId = cursor.w("closedUserId");
		model.ackedUsers = cursor.w("ackedUsers");
		int index_ackedByMe = cursor.getColumnIndex("ackedByMe");
		if (index_ackedByMe != -1 && !cursor.isNull(index_ackedByMe)) {
			model.ackedByMe = cursor.b(index_ackedByMe);
		}
		else {
			model.ackedByMe =  false;
		}
		// A model with null or empty lists runs one query per list here, so each loaded row costs
		// three more queries.
		model.getActions();
		model.getComments();
		model.getAttachments();
	}

	@Override
	public final Signl r(){
		return  new Signl();
	}

	@Override
	public final Class<Signl> i() {
		return Signl.class;
	}

	@Override
	public final String C() {
		return "INSERT INTO `Signl`(`id`,`subject`,`text`,`categoryId`,`flags`,`isPending`,`pendingStatus`,`status`,`requiredAcks`,`creationDate`,`ackedDate`,`closedDate`,`closedUserId`,`ackedUsers`,`ackedByMe`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String D() {
		// AlertAttachment rows point to this id through alertId_auid.
		return "CREATE TABLE IF NOT EXISTS `Signl`(`id` TEXT, `subject` TEXT, `text` TEXT, `categoryId` TEXT, `flags` INTEGER, `isPending` INTEGER, `pendingStatus` INTEGER, `status` INTEGER, `requiredAcks` INTEGER, `creationDate` INTEGER, `ackedDate` INTEGER, `closedDate` INTEGER, `closedUserId` TEXT, `ackedUsers` TEXT, `ackedByMe` INTEGER, PRIMARY KEY(`id`))";
	}

	@Override
	public final String F() {
		return "DELETE FROM `Signl` WHERE `id`=?";
	}

	@Override
	public final String N() {
		return "UPDATE `Signl` SET `id`=?,`subject`=?,`text`=?,`categoryId`=?,`flags`=?,`isPending`=?,`pendingStatus`=?,`status`=?,`requiredAcks`=?,`creationDate`=?,`ackedDate`=?,`closedDate`=?,`closedUserId`=?,`ackedUsers`=?,`ackedByMe`=? WHERE `id`=?";
	}

	@Override
	public final String c() {
		return "`Signl`";
	}
}
