/*
 * Wraps AppModule's database accessor in a Provider that has no dependencies of its own. The
 * static provideCacheStore returns the value from a module without building a factory, and get()
 * simply forwards to it.
 */
package com.welvilio.signl4.di.providers;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the DatabaseWrapper value from AppModule.provideDatabase.
 */
public final class CacheStoreFactory implements Provider<DatabaseWrapper> {
  private final AppModule module;

  public CacheStoreFactory(AppModule paramAppModule) {
    this.module = paramAppModule;
  }

  public static CacheStoreFactory create(AppModule paramAppModule) {
    return new CacheStoreFactory(paramAppModule);
  }

  public static DatabaseWrapper provideCacheStore(AppModule paramAppModule) {
    // A null database from the module raises NullPointerException here with the given message.
    return Preconditions.checkNotNull(paramAppModule.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DatabaseWrapper get() {
    return provideCacheStore(this.module);
  }
}
