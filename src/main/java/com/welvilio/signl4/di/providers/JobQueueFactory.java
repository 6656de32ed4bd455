/*
 * Supplies the SaveCategory use case by calling CoreModule.provideScheduler with a
 * CategoriesRepositoryImpl and a JobManager from the job queue library. get() resolves the
 * repository provider before the JobManager provider, following Java's left-to-right argument
 * evaluation, which matters only if those providers have side effects. A null result throws
 * NullPointerException.
 */
package com.welvilio.signl4.di.providers;

import com.birbit.android.jobqueue.JobManager;
import com.welvilio.signl4.data.repositories.CategoriesRepositoryImpl;
import com.welvilio.signl4.usecases.categories.SaveCategory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class JobQueueFactory implements Provider<SaveCategory> {
  private final CoreModule module;

  // Provides the CategoriesRepositoryImpl passed as provideScheduler's first argument;
  // SyncDataSourceFactory takes the same provider type for GetCategory.
  private final Provider<CategoriesRepositoryImpl> session;

  private final Provider<JobManager> jobManager;

  public JobQueueFactory(CoreModule module, Provider<CategoriesRepositoryImpl> session,
      Provider<JobManager> jobManager) {
    this.module = module;
    this.session = session;
    this.jobManager = jobManager;
  }

  @Override
  public SaveCategory get() {
    return proxyProvideJobQueue(module, session.get(), jobManager.get());
  }

  public static JobQueueFactory create(CoreModule module,
      Provider<CategoriesRepositoryImpl> session, Provider<JobManager> jobManager) {
    return new JobQueueFactory(module, session, jobManager);
  }

  public static SaveCategory proxyProvideJobQueue(CoreModule instance,
      CategoriesRepositoryImpl session, JobManager jobManager) {
    return Preconditions.checkNotNull(instance.provideScheduler(session, jobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
