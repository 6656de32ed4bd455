// Stand-in for the DBFlow library class ModelAdapter, written from this app's calls.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Collection;

/**
 * Maps a model class to its table. Subclasses give the SQL and bind the model's values; saving
 * goes through the ModelSaver from createSingleModelSaver.
 */
public abstract class ModelAdapter<T> extends InstanceAdapter<T> {
    private ModelSaver<T> modelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * The quoted table name.
     */
    public abstract String getTableName();

    public abstract String getCreationQuery();

    /**
     * INSERT with every column.
     */
    public abstract String getCompiledStatementQuery();

    /**
     * INSERT without the autoincrement id; tables without one insert every column.
     */
    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    /**
     * Binds the insert values after the first start placeholders.
     */
    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    /**
     * Binds every column of getCompiledStatementQuery.
     */
    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public Number getAutoIncrementingId(T model) {
        throw new UnsupportedOperationException(getModelClass() + " has no autoincrement id");
    }

    public void updateAutoIncrement(T model, Number id) {
    }

    public ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    private ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    /**
     * Saves the models this one points to, before the model itself.
     */
    public void saveForeignKeys(T model, DatabaseWrapper wrapper) {
    }

    /**
     * Deletes the models this one points to, after the model itself.
     */
    public void deleteForeignKeys(T model, DatabaseWrapper wrapper) {
    }

    public boolean save(T model) {
        return save(model, getDatabaseDefinition().getWritableDatabase());
    }

    public boolean save(T model, DatabaseWrapper wrapper) {
        return getModelSaver().save(model, wrapper);
    }

    public boolean update(T model) {
        return getModelSaver().update(model, getDatabaseDefinition().getWritableDatabase());
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        return getModelSaver().delete(model, wrapper);
    }

    public void deleteAll(Collection<T> models, DatabaseWrapper wrapper) {
        for (T model : models) {
            delete(model, wrapper);
        }
    }
}
