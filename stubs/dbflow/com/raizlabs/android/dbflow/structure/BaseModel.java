// Stand-in for the DBFlow library class BaseModel, written from this app's calls.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Base of table models: saves and deletes itself through its table's ModelAdapter. It has no
 * fields, so Gson and Serializable see only the subclass's.
 */
public class BaseModel {
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ModelAdapter<BaseModel> modelAdapter() {
        return (ModelAdapter) FlowManager.getModelAdapter(getClass());
    }

    /**
     * Updates the row when it exists, else inserts it.
     */
    public boolean save() {
        return modelAdapter().save(this);
    }

    public boolean save(DatabaseWrapper databaseWrapper) {
        return modelAdapter().save(this, databaseWrapper);
    }

    public boolean delete(DatabaseWrapper databaseWrapper) {
        return modelAdapter().delete(this, databaseWrapper);
    }
}
