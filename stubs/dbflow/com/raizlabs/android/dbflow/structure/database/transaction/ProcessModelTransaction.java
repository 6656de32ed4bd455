// Stand-in for the DBFlow library class ProcessModelTransaction, written from this app's calls.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Hands each model, in the order added, to a ProcessModel callback.
 */
public final class ProcessModelTransaction<T> implements ITransaction {
    private final ProcessModel<T> processModel;
    private final List<T> models;

    ProcessModelTransaction(Builder<T> builder) {
        processModel = builder.processModel;
        models = new ArrayList<>(builder.models);
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        // Unlike DBFlow's version, whose builder can also take a listener told of each processed
        // model's progress, this stub only hands each model to processModel.
        for (T model : models) {
            processModel.processModel(model, databaseWrapper);
        }
    }

    public interface ProcessModel<T> {
        void processModel(T model, DatabaseWrapper wrapper);
    }

    public static final class Builder<T> {
        final ProcessModel<T> processModel;
        final List<T> models = new ArrayList<>();

        public Builder(ProcessModel<T> processModel) {
            this.processModel = processModel;
        }

        public Builder<T> add(T model) {
            models.add(model);
            return this;
        }

        public Builder<T> addAll(Collection<? extends T> models) {
            this.models.addAll(models);
            return this;
        }

        @SafeVarargs
        public final Builder<T> addAll(T... models) {
            Collections.addAll(this.models, models);
            return this;
        }

        public ProcessModelTransaction<T> build() {
            return new ProcessModelTransaction<>(this);
        }
    }
}
