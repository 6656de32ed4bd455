/*
 * Supplies a SyncFetcher from SessionModule.provideSettings using the RetrofitProvider and a
 * Clock. get() resolves the RetrofitProvider first and then the Clock, and it wraps the module
 * result in a null check that throws NullPointerException. ReportFactory takes this SyncFetcher
 * together with the SyncStore from PreferenceStoreFactory.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.repository.SyncFetcher;
import com.welvilio.signl4.utils.Clock;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ResultStoreFactory implements Provider<SyncFetcher> {
  private final SessionModule module;

  private final Provider<RetrofitProvider> entityRepository;

  // Clock is injected here as in ReportFactory, ThresholdFactory and NotifierFactory2, so all of
  // them can receive the same provider.
  private final Provider<Clock> logger;

  public ResultStoreFactory(SessionModule module,
      Provider<RetrofitProvider> entityRepository, Provider<Clock> logger) {
    this.module = module;
    this.entityRepository = entityRepository;
    this.logger = logger;
  }

  @Override
  public SyncFetcher get() {
    return proxyProvideResultStore(module, entityRepository.get(), logger.get());
  }

  public static ResultStoreFactory create(SessionModule module,
      Provider<RetrofitProvider> entityRepository, Provider<Clock> logger) {
    return new ResultStoreFactory(module, entityRepository, logger);
  }

  public static SyncFetcher proxyProvideResultStore(SessionModule instance,
      RetrofitProvider entityRepository, Clock logger) {
    return Preconditions.checkNotNull(instance.provideSettings(entityRepository, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
