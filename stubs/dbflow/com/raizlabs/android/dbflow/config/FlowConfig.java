// Stand-in for the DBFlow library class FlowConfig, written from this app's calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * What FlowManager.init needs: the context, the database configs and the hand-written holders.
 */
public final class FlowConfig {
    final Context context;
    final List<DatabaseConfig> databaseConfigs;
    final List<Class<? extends DatabaseHolder>> databaseHolders;

    FlowConfig(Builder builder) {
        context = builder.context;
        databaseConfigs = builder.databaseConfigs;
        databaseHolders = builder.databaseHolders;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        final Context context;
        final List<DatabaseConfig> databaseConfigs = new ArrayList<>();
        final List<Class<? extends DatabaseHolder>> databaseHolders = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addDatabaseConfig(DatabaseConfig databaseConfig) {
            databaseConfigs.add(databaseConfig);
            return this;
        }

        /**
         * Registers a holder class; FlowManager.init creates it with its no-argument constructor.
         */
        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> databaseHolder) {
            databaseHolders.add(databaseHolder);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
