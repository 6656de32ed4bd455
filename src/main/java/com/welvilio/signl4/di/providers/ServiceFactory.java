/*
 * Builds the local ProfileStore, the type DatabaseModule.newRepository takes as its first
 * argument, with a ProfileSource, to form a ProfileFetcher. The DatabaseDefinition provider is
 * queried on every get(), and the null check in proxyProvideService turns a null store into a
 * NullPointerException with the message shown.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.ProfileStore;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ProfileStore via DatabaseModule.newEntitySqliteDao, creating a new UserLocalDataSource
 * over the DatabaseDefinition instance on each get().
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceFactory implements Provider<ProfileStore> {
  private final DatabaseModule module;

  private final Provider<DatabaseDefinition> context;

  public ServiceFactory(DatabaseModule module, Provider<DatabaseDefinition> context) {
    this.module = module;
    this.context = context;
  }

  @Override
  public ProfileStore get() {
    return proxyProvideService(module, context.get());
  }

  public static ServiceFactory create(DatabaseModule module, Provider<DatabaseDefinition> context) {
    return new ServiceFactory(module, context);
  }

  // Static so code holding a resolved DatabaseDefinition can skip the provider; get() uses it too.
  public static ProfileStore proxyProvideService(DatabaseModule instance, DatabaseDefinition context) {
    return Preconditions.checkNotNull(instance.newEntitySqliteDao(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
