package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Table adapter for {@link AlertAttachment}, keyed by attachment id and owning Signl id.
 */
public final class AlertAttachmentAdapter extends ModelAdapter<AlertAttachment> {
	public static final d.b.a.a.f.e.v.b_2<String> id = new d.b.a.a.f.e.v.b_2<>(AlertAttachment.class, "id");

	/**
	 * The field alertId lives in column alertId_auid.
	 */
	public static final d.b.a.a.f.e.v.b_2<String> alertId = new d.b.a.a.f.e.v.b_2<>(AlertAttachment.class, "alertId_auid");

	public static final d.b.a.a.f.e.v.b_2<String> name = new d.b.a.a.f.e.v.b_2<>(AlertAttachment.class, "name");

	public static final d.b.a.a.f.e.v.b_2<Integer> width = new d.b.a.a.f.e.v.b_2<>(AlertAttachment.class, "width");

	public static final d.b.a.a.f.e.v.b_2<Integer> height = new d.b.a.a.f.e.v.b_2<>(AlertAttachment.class, "height");

	public static final d.b.a.a.f.e.v.b_2<Integer> type = new d.b.a.a.f.e.v.b_2<>(AlertAttachment.class, "type");

	public static final d.b.a.a.f.e.v.b_2<Integer> duration = new d.b.a.a.f.e.v.b_2<>(AlertAttachment.class, "duration");

	/**
	 * Same order as the INSERT column list.
	 */
	public static final d.b.a.a.f.e.v.a[] ALL_COLUMN_PROPERTIES = new d.b.a.a.f.e.v.a[]{id,alertId,name,width,height,type,duration};

	public AlertAttachmentAdapter(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	/**
	 * Both parts of the composite key, matching the two placeholders of the DELETE statement.
	 */
	@Override
	public final void a(com.raizlabs.android.dbflow.structure.k.g_2 statement, AlertAttachment model) {
		statement.d(1, model.id);
		statement.d(2, model.alertId);
	}

	@Override
	public final void d(com.raizlabs.android.dbflow.structure.k.g_2 statement, AlertAttachment model, int start) {
		statement.d(start + 1, model.id);
		statement.d(start + 2, model.alertId);
		statement.d(start + 3, model.name);
		statement.g(start + 4, model.width);
		statement.g(start + 5, model.height);
		statement.g(start + 6, model.type);
		statement.g(start + 7, model.duration);
	}

	/**
	 * Positions 1 to 7 fill the SET list; 8 and 9 are the WHERE key, so the current key values
	 * locate the row.
	 */
	@Override
	public final void b(com.raizlabs.android.dbflow.structure.k.g_2 statement, AlertAttachment model) {
		statement.d(1, model.id);
		statement.d(2, model.alertId);
		statement.d(3, model.name);
		statement.g(4, model.width);
		statement.g(5, model.height);
		statement.g(6, model.type);
		statement.g(7, model.duration);
		statement.d(8, model.id);
		statement.d(9, model.alertId);
	}

	@Override
	public final boolean g(AlertAttachment model, com.raizlabs.android.dbflow.structure.k.i_2 databaseWrapper) {
		return d.b.a.a.f.e.p.d().b(AlertAttachment.class).z(l(model)).g(databaseWrapper);
	}

	/**
	 * id alone does not identify a row; both key parts must match.
	 */
	@Override
	public final d.b.a.a.f.e.m l(
			AlertAttachment model) {
		d.b.a.a.f.e.m clause = d.b.a.a.f.e.m.F();
		clause.B(id.c(model.id));
		clause.B(alertId.c(model.alertId));
		return clause;
	}

	/**
	 * Columns are looked up by name, so their order in the table does not matter here.
	 */
	@Override
	public final void o(com.raizlabs.android.dbflow.structure.k.j cursor, AlertAttachment model) {
		model.id = cursor.w("id");
		model.alertId = cursor.w("alertId_auid");
		model.name = cursor.w("name");
		model.width = cursor.g("width");
		model.height = cursor.g("height");
		model.type = cursor.g("type");
		model.duration = cursor.g("duration");
	}

	@Override
	public final AlertAttachment r(){
		return  new AlertAttachment();
	}

	@Override
	public final Class<AlertAttachment> i() {
		return AlertAttachment.class;
	}

	@Override
	public final String C() {
		return "INSERT INTO `AlertAttachment`(`id`,`alertId_auid`,`name`,`width`,`height`,`type`,`duration`) VALUES (?,?,?,?,?,?,?)";
	}

	/**
	 * Rows reference Signl ids with ON DELETE NO ACTION, so the database does not remove
	 * attachment rows when their Signl goes. The primary key is the pair id and alertId_auid.
	 */
	@Override
	public final String D() {
		return "CREATE TABLE IF NOT EXISTS `AlertAttachment`(`id` TEXT, `alertId_auid` TEXT, `name` TEXT, `width` INTEGER, `height` INTEGER, `type` INTEGER, `duration` INTEGER, PRIMARY KEY(`id`, `alertId_auid`), FOREIGN KEY(`alertId_auid`) REFERENCES "+ FlowManager.n(Signl.class)+"(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
	}

	@Override
	public final String F() {
		return "DELETE FROM `AlertAttachment` WHERE `id`=? AND `alertId_auid`=?";
	}

	@Override
	public final String N() {
		return "UPDATE `AlertAttachment` SET `id`=?,`alertId_auid`=?,`name`=?,`width`=?,`height`=?,`type`=?,`duration`=? WHERE `id`=? AND `alertId_auid`=?";
	}

	@Override
	public final String c() {
		return "`AlertAttachment`";
	}
}
