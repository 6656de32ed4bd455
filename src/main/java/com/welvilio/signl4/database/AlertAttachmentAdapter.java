/*
 * Maps AlertAttachment objects to the AlertAttachment table and back for DBFlow. Rows are keyed by
 * the pair of attachment id and owning Signl id, so one attachment id may appear under several
 * Signls. The field alertId lives in the column alertId_auid. Every bind method, query string and
 * the cursor loader use the same column order: id, alertId_auid, name, width, height, type,
 * duration. Deleting the owning Signl row does not remove these rows in the database;
 * SignlAdapter.delete removes them.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Table adapter for {@link AlertAttachment}, keyed by attachment id and owning Signl id.
 */
public final class AlertAttachmentAdapter extends ModelAdapter<AlertAttachment> {
	public static final Property<String> id = new Property<>(AlertAttachment.class, "id");

	/**
	 * The column name differs from the field name, and Signl.getAttachments filters on this
	 * property.
	 */
	public static final Property<String> alertId = new Property<>(AlertAttachment.class, "alertId_auid");

	public static final Property<String> name = new Property<>(AlertAttachment.class, "name");

	public static final Property<Integer> width = new Property<>(AlertAttachment.class, "width");

	public static final Property<Integer> height = new Property<>(AlertAttachment.class, "height");

	public static final Property<Integer> type = new Property<>(AlertAttachment.class, "type");

	public static final Property<Integer> duration = new Property<>(AlertAttachment.class, "duration");

	/**
	 * Same order as the INSERT column list.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,alertId,name,width,height,type,duration};

	public AlertAttachmentAdapter(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, AlertAttachment model) {
		// Binds the two key values to the two placeholders of getDeleteStatementQuery, id first
		// and then alertId_auid.
		statement.bindStringOrNull(1, model.id);
		statement.bindStringOrNull(2, model.alertId);
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, AlertAttachment model, int start) {
		// Positions are offset from start so these values can follow placeholders the caller has
		// already bound; with start 0 the seven values fill placeholders 1 to 7 of
		// getCompiledStatementQuery.
		statement.bindStringOrNull(start + 1, model.id);
		statement.bindStringOrNull(start + 2, model.alertId);
		statement.bindStringOrNull(start + 3, model.name);
		statement.bindLong(start + 4, model.width);
		statement.bindLong(start + 5, model.height);
		statement.bindLong(start + 6, model.type);
		statement.bindLong(start + 7, model.duration);
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, AlertAttachment model) {
		statement.bindStringOrNull(1, model.id);
		statement.bindStringOrNull(2, model.alertId);
		statement.bindStringOrNull(3, model.name);
		statement.bindLong(4, model.width);
		statement.bindLong(5, model.height);
		statement.bindLong(6, model.type);
		statement.bindLong(7, model.duration);
		// Positions 8 and 9 fill the WHERE key from the model's current id and alertId, so a row
		// whose key fields were changed in memory is looked up by the new key, not the stored one.
		statement.bindStringOrNull(8, model.id);
		statement.bindStringOrNull(9, model.alertId);
	}

	@Override
	public final boolean exists(AlertAttachment model, DatabaseWrapper databaseWrapper) {
		// True when at least one row matches both key columns of the model.
		return SQLite.selectCountOf().from(AlertAttachment.class).where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(
			AlertAttachment model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(id.eq(model.id));
		clause.and(alertId.eq(model.alertId));
		return clause;
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, AlertAttachment model) {
		// Columns are read by name, so the cursor may hold them in any order; absent or null
		// columns fall back to the cursor's defaults.
		model.id = cursor.getStringOrDefault("id");
		model.alertId = cursor.getStringOrDefault("alertId_auid");
		model.name = cursor.getStringOrDefault("name");
		model.width = cursor.getIntOrDefault("width");
		model.height = cursor.getIntOrDefault("height");
		model.type = cursor.getIntOrDefault("type");
		model.duration = cursor.getIntOrDefault("duration");
	}

	@Override
	public final AlertAttachment newInstance(){
		return  new AlertAttachment();
	}

	@Override
	public final Class<AlertAttachment> getModelClass() {
		return AlertAttachment.class;
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `AlertAttachment`(`id`,`alertId_auid`,`name`,`width`,`height`,`type`,`duration`) VALUES (?,?,?,?,?,?,?)";
	}

	@Override
	public final String getCreationQuery() {
		// The referenced table name comes from FlowManager when the query is built, so Signl must
		// be registered by then; with NO ACTION on delete, the database keeps attachment rows
		// after their Signl is deleted.
		return "CREATE TABLE IF NOT EXISTS `AlertAttachment`(`id` TEXT, `alertId_auid` TEXT, `name` TEXT, `width` INTEGER, `height` INTEGER, `type` INTEGER, `duration` INTEGER, PRIMARY KEY(`id`, `alertId_auid`), FOREIGN KEY(`alertId_auid`) REFERENCES "+ FlowManager.getTableName(Signl.class)+"(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `AlertAttachment` WHERE `id`=? AND `alertId_auid`=?";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `AlertAttachment` SET `id`=?,`alertId_auid`=?,`name`=?,`width`=?,`height`=?,`type`=?,`duration`=? WHERE `id`=? AND `alertId_auid`=?";
	}

	@Override
	public final String getTableName() {
		return "`AlertAttachment`";
	}
}
