/*
 * Supplies the HttpClientFactory by passing an AuthManager from its provider into
 * AppManagersModule.newEntityMapper. Each get resolves the AuthManager and delegates to the static
 * provideSettingsStore. StorageFactory, in turn, takes an HttpClientFactory when it builds the
 * RetrofitProvider.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.network.endpoint.HttpClientFactory;
import com.welvilio.signl4.managers.auth.AuthManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsStoreFactory implements Provider<HttpClientFactory> {
  private final AppManagersModule module;

  /**
   * Source of the AuthManager, queried on each get.
   */
  private final Provider<AuthManager> managerProvider;

  public SettingsStoreFactory(AppManagersModule module,
      Provider<AuthManager> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  public static SettingsStoreFactory create(AppManagersModule module,
      Provider<AuthManager> managerProvider) {
    return new SettingsStoreFactory(module, managerProvider);
  }

  public static HttpClientFactory provideSettingsStore(AppManagersModule module,
      AuthManager manager) {
    // A null from newEntityMapper raises NullPointerException with this message.
    return Preconditions.checkNotNull(module.newEntityMapper(manager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public HttpClientFactory get() {
    return provideSettingsStore(module, managerProvider.get());
  }
}
