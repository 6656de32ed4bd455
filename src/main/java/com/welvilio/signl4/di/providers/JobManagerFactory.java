/*
 * Exposes AppModule.createJobManager as a Provider of the JobManager type that
 * CoreModule.provideScheduler takes. The static provideJobManager gives the same result without a
 * factory instance.
 */
package com.welvilio.signl4.di.providers;

import com.birbit.android.jobqueue.JobManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies JobManager from AppModule.createJobManager. Nothing is cached here.
 */
public final class JobManagerFactory implements Provider<JobManager> {
  private final AppModule module;

  public JobManagerFactory(AppModule paramAppModule) {
    this.module = paramAppModule;
  }

  public static JobManagerFactory create(AppModule paramAppModule) {
    return new JobManagerFactory(paramAppModule);
  }

  public static JobManager provideJobManager(AppModule paramAppModule) {
    // A null from createJobManager throws NullPointerException with this message.
    return Preconditions.checkNotNull(paramAppModule.createJobManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public JobManager get() {
    return provideJobManager(this.module);
  }
}
