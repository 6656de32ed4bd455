/*
 * Maps Signl objects to the Signl table for DBFlow, with id as the only key. The pending and
 * ackedByMe booleans are stored as 0 or 1, and the three dates go through the Date converter taken
 * from the database holder. The field pending is stored in the isPending column. Loading a row
 * also loads the alert's actions, comments and attachments through the Signl getters, which query
 * each child table while its list is null or empty. Delete removes the Signl row first and then
 * the matching AlertParameter, AlertTimelineEntry and AlertAttachment rows explicitly.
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
 * Table adapter for {@link Signl}; deleting a Signl also deletes its actions, comments and attachments.
 */
public final class SignlAdapter extends ModelAdapter<Signl> {
	public static final Property<String> id = new Property<>(Signl.class, "id");

	public static final Property<String> subject = new Property<>(Signl.class, "subject");

	public static final Property<String> text = new Property<>(Signl.class, "text");

	public static final Property<String> categoryId = new Property<>(Signl.class, "categoryId");

	public static final Property<Integer> flags = new Property<>(Signl.class, "flags");

	public static final Property<Boolean> isPending = new Property<>(Signl.class, "isPending");

	public static final Property<Integer> pendingStatus = new Property<>(Signl.class, "pendingStatus");

	public static final Property<Integer> status = new Property<>(Signl.class, "status");

	public static final Property<Integer> requiredAcks = new Property<>(Signl.class, "requiredAcks");

	/**
	 * The three date properties share the adapter's dateConverter, found through the adapter
	 * registered for Signl, so the cast holds only while that adapter is a SignlAdapter.
	 */
	public static final TypeConvertedProperty<Long, Date> creationDate = new TypeConvertedProperty<>(Signl.class, "creationDate", true,
			new TypeConvertedProperty.TypeConverterGetter() {
				@Override
				public TypeConverter getTypeConverter(
						Class<?> table) {
					return ((SignlAdapter)FlowManager.getInstanceAdapter(table)).dateConverter;
				}
			});

	public static final TypeConvertedProperty<Long, Date> ackedDate = new TypeConvertedProperty<>(Signl.class, "ackedDate", true,
			new TypeConvertedProperty.TypeConverterGetter() {
				@Override
				public TypeConverter getTypeConverter(
						Class<?> table) {
					return ((SignlAdapter)FlowManager.getInstanceAdapter(table)).dateConverter;
				}
			});

	public static final TypeConvertedProperty<Long, Date> closedDate = new TypeConvertedProperty<>(Signl.class, "closedDate", true,
			new TypeConvertedProperty.TypeConverterGetter() {
				@Override
				public TypeConverter getTypeConverter(
						Class<?> table) {
					return ((SignlAdapter)FlowManager.getInstanceAdapter(table)).dateConverter;
				}
			});

	public static final Property<String> closedUserId = new Property<>(Signl.class, "closedUserId");

	public static final Property<String> ackedUsers = new Property<>(Signl.class, "ackedUsers");

	public static final Property<Boolean> ackedByMe = new Property<>(Signl.class, "ackedByMe");

	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,subject,text,categoryId,flags,isPending,pendingStatus,status,requiredAcks,creationDate,ackedDate,closedDate,closedUserId,ackedUsers,ackedByMe};

	/**
	 * Taken from the holder in the constructor; the bind methods, loadFromCursor and the date
	 * properties all use this one instance.
	 */
	private final DateConverter dateConverter;

	public SignlAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
		dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, Signl model) {
		// Binds the single id placeholder of getDeleteStatementQuery.
		statement.bindStringOrNull(1, model.id);
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, Signl model, int start) {
		statement.bindStringOrNull(start + 1, model.id);
		statement.bindStringOrNull(start + 2, model.subject);
		statement.bindStringOrNull(start + 3, model.text);
		statement.bindStringOrNull(start + 4, model.categoryId);
		statement.bindLong(start + 5, model.flags);
		// Booleans bind as 1 for true and 0 for false, matching the INTEGER isPending column that
		// is read back with getBoolean.
		statement.bindLong(start + 6, model.pending ? 1L : 0L);
		statement.bindLong(start + 7, model.pendingStatus);
		statement.bindLong(start + 8, model.status);
		statement.bindLong(start + 9, model.requiredAcks);
		Date date;
		date = model.creationDate;
		// Each date binds SQL NULL when absent and the converter's numeric value otherwise; the
		// start offsets let these fifteen values follow placeholders the caller has already bound.
		statement.bindNumberOrNull(start + 10, date != null ? dateConverter.getDBValue(date) : null);
		date = model.ackedDate;
		statement.bindNumberOrNull(start + 11, date != null ? dateConverter.getDBValue(date) : null);
		date = model.closedDate;
		statement.bindNumberOrNull(start + 12, date != null ? dateConverter.getDBValue(date) : null);
		statement.bindStringOrNull(start + 13, model.closedUserId);
		statement.bindStringOrNull(start + 14, model.ackedUsers);
		statement.bindLong(start + 15, model.ackedByMe ? 1L : 0L);
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, Signl model) {
		statement.bindStringOrNull(1, model.id);
		statement.bindStringOrNull(2, model.subject);
		statement.bindStringOrNull(3, model.text);
		statement.bindStringOrNull(4, model.categoryId);
		statement.bindLong(5, model.flags);
		statement.bindLong(6, model.pending ? 1L : 0L);
		statement.bindLong(7, model.pendingStatus);
		statement.bindLong(8, model.status);
		statement.bindLong(9, model.requiredAcks);
		Date date;
		date = model.creationDate;
		statement.bindNumberOrNull(10, date != null ? dateConverter.getDBValue(date) : null);
		date = model.ackedDate;
		statement.bindNumberOrNull(11, date != null ? dateConverter.getDBValue(date) : null);
		date = model.closedDate;
		statement.bindNumberOrNull(12, date != null ? dateConverter.getDBValue(date) : null);
		statement.bindStringOrNull(13, model.closedUserId);
		statement.bindStringOrNull(14, model.ackedUsers);
		statement.bindLong(15, model.ackedByMe ? 1L : 0L);
		// Placeholder 16 is the WHERE id; placeholders 1 to 15 follow the SET order of
		// getUpdateStatementQuery.
		statement.bindStringOrNull(16, model.id);
	}

	@Override
	public final boolean save(
			Signl model) {
		// Unlike delete, these overrides do nothing with the child lists.
		return super.save(model);
	}

	@Override
	public final boolean save(Signl model,
						   DatabaseWrapper databaseWrapper) {
		return super.save(model, databaseWrapper);
	}

	@Override
	public final boolean update(Signl model) {
		return super.update(model);
	}

	@Override
	public final boolean delete(Signl model,
						   DatabaseWrapper databaseWrapper) {
		// The Signl row is deleted first, and the child lists are fetched afterwards by alert id
		// from their own tables. retValue reflects only the Signl row delete, not the child
		// deletes.
		boolean retValue = super.delete(model,databaseWrapper);
		// getActions is called twice; the second call returns the list cached by the first unless
		// that list was empty, in which case it queries again.
		if (model.getActions() != null) {
			FlowManager.getModelAdapter(AlertParameter.class).deleteAll(model.getActions(), databaseWrapper);
		}

		// Clearing the field after the delete stops the model from holding rows that no longer
		// exist; a later getActions call queries again.
		model.actions = null;
		// Comments and then attachments go through the same fetch, delete and clear steps, each
		// list gathered by this Signl's id.
		if (model.getComments() != null) {
			FlowManager.getModelAdapter(AlertTimelineEntry.class).deleteAll(model.getComments(), databaseWrapper);
		}

		model.comments = null;
		if (model.getAttachments() != null) {
			FlowManager.getModelAdapter(AlertAttachment.class).deleteAll(model.getAttachments(), databaseWrapper);
		}

		model.attachments = null;

		return retValue;
	}

	@Override
	public final boolean exists(Signl model, DatabaseWrapper databaseWrapper) {
		return SQLite.selectCountOf().from(Signl.class).where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(
			Signl model) {
		// The row is keyed on id alone; exists and the WHERE clauses of update and delete use the
		// same single column.
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(id.eq(model.id));
		return clause;
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, Signl model) {
		model.id = cursor.getStringOrDefault("id");
		model.subject = cursor.getStringOrDefault("subject");
		model.text = cursor.getStringOrDefault("text");
		model.categoryId = cursor.getStringOrDefault("categoryId");
		model.flags = cursor.getIntOrDefault("flags");
		// The column is read by index so that a missing column (index -1) or a NULL value gives
		// false.
		int index_isPending = cursor.getColumnIndex("isPending");
		if (index_isPending != -1 && !cursor.isNull(index_isPending)) {
			model.pending = cursor.getBoolean(index_isPending);
		}
		else {
			model.pending =  false;
		}
		model.pendingStatus = cursor.getIntOrDefault("pendingStatus");
		model.status = cursor.getIntOrDefault("status");
		// requiredAcks defaults to 0 when the column is absent or null, and getResponsibleUserId
		// treats 0 the same as 1.
		model.requiredAcks = cursor.getIntOrDefault("requiredAcks", 0);
		// Each date follows the same pattern: a missing column or a NULL value passes null to the
		// converter instead of a stored number.
		int index_creationDate = cursor.getColumnIndex("creationDate");
		if (index_creationDate != -1 && !cursor.isNull(index_creationDate)) {
			model.creationDate = dateConverter.getModelValue(cursor.getLong(index_creationDate));
		}
		else {
			model.creationDate = dateConverter.getModelValue(null);
		}
		int index_ackedDate = cursor.getColumnIndex("ackedDate");
		if (index_ackedDate != -1 && !cursor.isNull(index_ackedDate)) {
			model.ackedDate = dateConverter.getModelValue(cursor.getLong(index_ackedDate));
		}
		else {
			model.ackedDate = dateConverter.getModelValue(null);
		}
		int index_closedDate = cursor.getColumnIndex("closedDate");
		if (index_closedDate != -1 && !cursor.isNull(index_closedDate)) {
			model.closedDate = dateConverter.getModelValue(cursor.getLong(index_closedDate));
		}
		else {
			model.closedDate = dateConverter.getModelValue(null);
		}
		model.closedUserId = cursor.getStringOrDefault("closedUserId");
		model.ackedUsers = cursor.getStringOrDefault("ackedUsers");
		int index_ackedByMe = cursor.getColumnIndex("ackedByMe");
		if (index_ackedByMe != -1 && !cursor.isNull(index_ackedByMe)) {
			model.ackedByMe = cursor.getBoolean(index_ackedByMe);
		}
		else {
			model.ackedByMe =  false;
		}
		// The child lists are loaded right away, one query per child table for a fresh model; a
		// reused model whose lists are non-empty keeps them without querying.
		model.getActions();
		model.getComments();
		model.getAttachments();
	}

	@Override
	public final Signl newInstance(){
		return  new Signl();
	}

	@Override
	public final Class<Signl> getModelClass() {
		return Signl.class;
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Fifteen placeholders, filled in this order by bindToInsertStatement from start + 1.
		return "INSERT INTO `Signl`(`id`,`subject`,`text`,`categoryId`,`flags`,`isPending`,`pendingStatus`,`status`,`requiredAcks`,`creationDate`,`ackedDate`,`closedDate`,`closedUserId`,`ackedUsers`,`ackedByMe`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getCreationQuery() {
		// The date columns are INTEGER to hold the converter's numeric values, and the booleans
		// are INTEGER 0 or 1.
		return "CREATE TABLE IF NOT EXISTS `Signl`(`id` TEXT, `subject` TEXT, `text` TEXT, `categoryId` TEXT, `flags` INTEGER, `isPending` INTEGER, `pendingStatus` INTEGER, `status` INTEGER, `requiredAcks` INTEGER, `creationDate` INTEGER, `ackedDate` INTEGER, `closedDate` INTEGER, `closedUserId` TEXT, `ackedUsers` TEXT, `ackedByMe` INTEGER, PRIMARY KEY(`id`))";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `Signl` WHERE `id`=?";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `Signl` SET `id`=?,`subject`=?,`text`=?,`categoryId`=?,`flags`=?,`isPending`=?,`pendingStatus`=?,`status`=?,`requiredAcks`=?,`creationDate`=?,`ackedDate`=?,`closedDate`=?,`closedUserId`=?,`ackedUsers`=?,`ackedByMe`=? WHERE `id`=?";
	}

	@Override
	public final String getTableName() {
		return "`Signl`";
	}
}
