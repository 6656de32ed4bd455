// Stand-in for the DBFlow library class DatabaseConfig, written from this app's calls.
package com.raizlabs.android.dbflow.config;

/**
 * Names the database file of the database registered under a database class.
 */
public final class DatabaseConfig {
    final Class<?> databaseClass;
    final String databaseName;

    DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        databaseName = builder.databaseName;
    }

    public static Builder builder(Class<?> databaseClass) {
        return new Builder(databaseClass);
    }

    public static final class Builder {
        final Class<?> databaseClass;
        String databaseName;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder databaseName(String name) {
            databaseName = name;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
