/*
 * Maps AlertRecord objects to the S4Notification table for DBFlow, with nid as the only key. The
 * model fields are stored under other column names: title in nid, receivedAt in timestamp, sender
 * in refId, url in userId, priority in severity, status in category and count in refType. The
 * insert, update and delete binders and loadFromCursor all follow this pairing in the order of the
 * INSERT column list. receivedAt goes through the Date converter that the constructor takes from
 * the database holder. The static timestamp property reaches the same converter through the
 * registered adapter instance.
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

/**
 * Table adapter for {@link AlertRecord}, stored in the S4Notification table.
 */
public final class S4NotificationAdapter extends ModelAdapter<AlertRecord> {
	public static final Property<String> nid = new Property<>(AlertRecord.class, "nid");

	public static final Property<String> message = new Property<>(AlertRecord.class, "message");

	/**
	 * The converter is looked up on each use through the adapter FlowManager holds for the table,
	 * so the cast only holds while that adapter is an S4NotificationAdapter.
	 */
	public static final TypeConvertedProperty<Long, Date> timestamp = new TypeConvertedProperty<>(AlertRecord.class, "timestamp", true,
			new TypeConvertedProperty.TypeConverterGetter() {
				@Override
				public TypeConverter getTypeConverter(
						Class<?> table) {
					return ((S4NotificationAdapter)FlowManager.getInstanceAdapter(table)).dateConverter;
				}
			});

	public static final Property<String> refId = new Property<>(AlertRecord.class, "refId");

	public static final Property<String> userId = new Property<>(AlertRecord.class, "userId");

	public static final Property<Integer> severity = new Property<>(AlertRecord.class, "severity");

	public static final Property<Integer> category = new Property<>(AlertRecord.class, "category");

	public static final Property<Integer> refType = new Property<>(AlertRecord.class, "refType");

	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{nid,message,timestamp,refId,userId,severity,category,refType};

	/**
	 * The bind methods, loadFromCursor and the timestamp property all share this converter, which
	 * is set once in the constructor.
	 */
	private final DateConverter dateConverter;

	public S4NotificationAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
		// The cast throws ClassCastException if the holder's converter for Date is not a
		// DateConverter.
		dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, AlertRecord model) {
		// title is the nid key value and fills the single placeholder of getDeleteStatementQuery.
		statement.bindStringOrNull(1, model.title);
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, AlertRecord model, int start) {
		statement.bindStringOrNull(start + 1, model.title);
		statement.bindStringOrNull(start + 2, model.message);
		Date date;
		date = model.receivedAt;
		// A null date binds SQL NULL; otherwise the converter's numeric value is bound.
		statement.bindNumberOrNull(start + 3, date != null ? dateConverter.getDBValue(date) : null);
		statement.bindStringOrNull(start + 4, model.sender);
		statement.bindStringOrNull(start + 5, model.url);
		statement.bindLong(start + 6, model.priority);
		statement.bindLong(start + 7, model.status);
		statement.bindLong(start + 8, model.count);
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, AlertRecord model) {
		statement.bindStringOrNull(1, model.title);
		statement.bindStringOrNull(2, model.message);
		Date date;
		date = model.receivedAt;
		statement.bindNumberOrNull(3, date != null ? dateConverter.getDBValue(date) : null);
		statement.bindStringOrNull(4, model.sender);
		statement.bindStringOrNull(5, model.url);
		statement.bindLong(6, model.priority);
		statement.bindLong(7, model.status);
		statement.bindLong(8, model.count);
		// Placeholder 9 is the WHERE nid, filled from the current title.
		statement.bindStringOrNull(9, model.title);
	}

	@Override
	public final boolean exists(AlertRecord model, DatabaseWrapper databaseWrapper) {
		return SQLite.selectCountOf().from(AlertRecord.class).where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(
			AlertRecord model) {
		OperatorGroup clause = OperatorGroup.clause();
		// nid is compared with title, so exists and the other keyed lookups find the row by title.
		clause.and(nid.eq(model.title));
		return clause;
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, AlertRecord model) {
		model.title = cursor.getStringOrDefault("nid");
		model.message = cursor.getStringOrDefault("message");
		// The date column is read by index so that a missing column (index -1) or a NULL value can
		// be told apart from a stored number; in both cases null is passed to the converter
		// instead of keeping the model's old date.
		int index_receivedAt = cursor.getColumnIndex("timestamp");
		if (index_receivedAt != -1 && !cursor.isNull(index_receivedAt)) {
			model.receivedAt = dateConverter.getModelValue(cursor.getLong(index_receivedAt));
		}
		else {
			model.receivedAt = dateConverter.getModelValue(null);
		}
		// The columns refId, userId, severity, category and refType fill sender, url, priority,
		// status and count; absent columns give the cursor's defaults.
		model.sender = cursor.getStringOrDefault("refId");
		model.url = cursor.getStringOrDefault("userId");
		model.priority = cursor.getIntOrDefault("severity");
		model.status = cursor.getIntOrDefault("category");
		model.count = cursor.getIntOrDefault("refType");
	}

	@Override
	public final AlertRecord newInstance(){
		return  new AlertRecord();
	}

	@Override
	public final Class<AlertRecord> getModelClass() {
		return AlertRecord.class;
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `S4Notification`(`nid`,`message`,`timestamp`,`refId`,`userId`,`severity`,`category`,`refType`) VALUES (?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getCreationQuery() {
		// timestamp is INTEGER to hold the converter's numeric date value.
		return "CREATE TABLE IF NOT EXISTS `S4Notification`(`nid` TEXT, `message` TEXT, `timestamp` INTEGER, `refId` TEXT, `userId` TEXT, `severity` INTEGER, `category` INTEGER, `refType` INTEGER, PRIMARY KEY(`nid`))";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `S4Notification` WHERE `nid`=?";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `S4Notification` SET `nid`=?,`message`=?,`timestamp`=?,`refId`=?,`userId`=?,`severity`=?,`category`=?,`refType`=? WHERE `nid`=?";
	}

	@Override
	public final String getTableName() {
		return "`S4Notification`";
	}
}
