package com.welvilio.signl4.di.providers;

import com.raizlabs.android.dbflow.structure.k.i_2;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the i_2 value from AppModule.provideDatabase.
 */
public final class CacheStoreFactory implements Provider<i_2> {
  private final AppModule module;

  public CacheStoreFactory(AppModule paramAppModule) {
    this.module = paramAppModule;
  }

  public static CacheStoreFactory create(AppModule paramAppModule) {
    return new CacheStoreFactory(paramAppModule);
  }

  /**
   * Throws NullPointerException rather than returning null. get() calls here each time without
   * caching.
   */
  public static i_2 provideCacheStore(AppModule paramAppModule) {
    return Preconditions.checkNotNull(paramAppModule.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public i_2 get() {
    return provideCacheStore(this.module);
  }
}
