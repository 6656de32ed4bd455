package com.welvilio.signl4.di.providers;

import com.birbit.android.jobqueue.k;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies k from AppModule.createJobManager. Nothing is cached here.
 */
public final class JobManagerFactory implements Provider<k> {
  private final AppModule module;

  public JobManagerFactory(AppModule paramAppModule) {
    this.module = paramAppModule;
  }

  public static JobManagerFactory create(AppModule paramAppModule) {
    return new JobManagerFactory(paramAppModule);
  }

  /**
   * A null result throws NullPointerException instead of reaching callers.
   */
  public static k provideJobManager(AppModule paramAppModule) {
    return Preconditions.checkNotNull(paramAppModule.createJobManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public k get() {
    return provideJobManager(this.module);
  }
}
