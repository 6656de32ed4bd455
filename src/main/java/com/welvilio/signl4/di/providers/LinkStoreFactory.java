/*
 * Supplies the combined AlertRepository by passing a local AlertService and a remote AlertSource
 * into DataModule.createLinkStore. Each get resolves the service before the source and then
 * delegates to the static provideLinkStore. Callers that already hold both values can call
 * provideLinkStore directly.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.AlertRepository;
import com.welvilio.signl4.repository.AlertService;
import com.welvilio.signl4.repository.AlertSource;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LinkStoreFactory implements Provider<AlertRepository> {
  private final DataModule module;

  /**
   * Local data source, passed first to createLinkStore.
   */
  private final Provider<AlertService> repositoryProvider;

  /**
   * Remote data source, passed second to createLinkStore.
   */
  private final Provider<AlertSource> helperProvider;

  public LinkStoreFactory(DataModule module, Provider<AlertService> repositoryProvider,
      Provider<AlertSource> helperProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.helperProvider = helperProvider;
  }

  public static LinkStoreFactory create(DataModule module,
      Provider<AlertService> repositoryProvider,
      Provider<AlertSource> helperProvider) {
    return new LinkStoreFactory(module, repositoryProvider, helperProvider);
  }

  public static AlertRepository provideLinkStore(DataModule module,
      AlertService repository, AlertSource helper) {
    // A null repository becomes a NullPointerException with the fixed message.
    return Preconditions.checkNotNull(module.createLinkStore(repository, helper), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AlertRepository get() {
    return provideLinkStore(module, repositoryProvider.get(), helperProvider.get());
  }
}
