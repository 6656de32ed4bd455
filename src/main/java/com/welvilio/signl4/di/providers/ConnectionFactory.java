/*
 * Builds the local TimeWindowStore half of the pair that RepositoryFactory3 joins with a
 * TimeWindowReader into a TimeWindowQuery. The DatabaseDefinition is fetched from its provider on
 * every get(), and the null check in proxyProvideConnection turns a null store into a
 * NullPointerException.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.TimeWindowStore;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies TimeWindowStore through DatabaseModule.newConnectionDao, which wraps the DatabaseDefinition instance
 * in a new NotificationLocalDataSource on each call.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConnectionFactory implements Provider<TimeWindowStore> {
  private final DatabaseModule module;

  // Resolved lazily, so the database definition need not be available when the factory is created.
  private final Provider<DatabaseDefinition> context;

  public ConnectionFactory(DatabaseModule module, Provider<DatabaseDefinition> context) {
    this.module = module;
    this.context = context;
  }

  @Override
  public TimeWindowStore get() {
    return proxyProvideConnection(module, context.get());
  }

  public static ConnectionFactory create(DatabaseModule module, Provider<DatabaseDefinition> context) {
    return new ConnectionFactory(module, context);
  }

  public static TimeWindowStore proxyProvideConnection(DatabaseModule instance, DatabaseDefinition context) {
    return Preconditions.checkNotNull(instance.newConnectionDao(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
