/*
 * Builds a FlagStore by combining a SyncStore, a SyncFetcher and a Clock through
 * SessionModule.provideSession. The three providers are resolved in declaration order on each
 * get(): first the SyncStore (for example from PreferenceStoreFactory), then the SyncFetcher (for
 * example from ResultStoreFactory), then the Clock. Nothing is cached here, so any reuse of these
 * dependencies depends on the providers passed in. A null result throws NullPointerException.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.FlagStore;
import com.welvilio.signl4.repository.SyncFetcher;
import com.welvilio.signl4.repository.SyncStore;
import com.welvilio.signl4.utils.Clock;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReportFactory implements Provider<FlagStore> {
  private final SessionModule module;

  private final Provider<SyncStore> preferenceStore;

  private final Provider<SyncFetcher> resultStore;

  private final Provider<Clock> logger;

  public ReportFactory(SessionModule module, Provider<SyncStore> preferenceStore,
      Provider<SyncFetcher> resultStore, Provider<Clock> logger) {
    this.module = module;
    this.preferenceStore = preferenceStore;
    this.resultStore = resultStore;
    this.logger = logger;
  }

  @Override
  public FlagStore get() {
    return proxyProvideReportStore(module, preferenceStore.get(), resultStore.get(), logger.get());
  }

  public static ReportFactory create(SessionModule module, Provider<SyncStore> preferenceStore,
      Provider<SyncFetcher> resultStore, Provider<Clock> logger) {
    return new ReportFactory(module, preferenceStore, resultStore, logger);
  }

  // The arguments follow provideSession's parameter order: store, fetcher, clock.
  public static FlagStore proxyProvideReportStore(SessionModule instance, SyncStore preferenceStore,
      SyncFetcher resultStore, Clock logger) {
    return Preconditions.checkNotNull(instance.provideSession(preferenceStore, resultStore, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
