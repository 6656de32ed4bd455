/*
 * Joins the two time-window sources into a TimeWindowQuery: each get() resolves a TimeWindowStore
 * (the local side, as ConnectionFactory builds it) and a TimeWindowReader (the remote side, as
 * EntityDaoFactory builds it). DatabaseModule.newConnectionRepository then wraps them in a new
 * UserDutyRepository. The store is resolved before the reader, and a null result raises
 * NullPointerException.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.TimeWindowQuery;
import com.welvilio.signl4.repository.TimeWindowReader;
import com.welvilio.signl4.repository.TimeWindowStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryFactory3 implements Provider<TimeWindowQuery> {
  private final DatabaseModule module;

  private final Provider<TimeWindowStore> connectionStore;

  private final Provider<TimeWindowReader> entityStore;

  public RepositoryFactory3(DatabaseModule module, Provider<TimeWindowStore> connectionStore,
      Provider<TimeWindowReader> entityStore) {
    this.module = module;
    this.connectionStore = connectionStore;
    this.entityStore = entityStore;
  }

  @Override
  public TimeWindowQuery get() {
    // newConnectionRepository always constructs a new repository, so each call returns a distinct
    // object even when the injected providers hand back the same sources.
    return proxyProvideRepository(module, connectionStore.get(), entityStore.get());
  }

  public static RepositoryFactory3 create(DatabaseModule module,
      Provider<TimeWindowStore> connectionStore, Provider<TimeWindowReader> entityStore) {
    return new RepositoryFactory3(module, connectionStore, entityStore);
  }

  public static TimeWindowQuery proxyProvideRepository(DatabaseModule instance,
      TimeWindowStore connectionStore, TimeWindowReader entityStore) {
    return Preconditions.checkNotNull(instance.newConnectionRepository(connectionStore, entityStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
