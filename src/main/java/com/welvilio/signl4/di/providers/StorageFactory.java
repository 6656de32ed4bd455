/*
 * Supplies the RetrofitProvider by combining an HttpClientFactory and an EndpointStorage through
 * AppManagersModule.newEntityRepository. Each get resolves the client factory before the storage
 * and hands both to the static provideStorage. ConverterFactory, PreferencesFactory and
 * SettingsFactory each take a RetrofitProvider as input.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.network.endpoint.EndpointStorage;
import com.welvilio.signl4.network.endpoint.HttpClientFactory;
import com.welvilio.signl4.network.endpoint.RetrofitProvider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StorageFactory implements Provider<RetrofitProvider> {
  private final AppManagersModule module;

  /**
   * Source of the HttpClientFactory, which goes in as the first argument to newEntityRepository.
   */
  private final Provider<HttpClientFactory> managerProvider;

  /**
   * Source of the EndpointStorage, which goes in second. AppModule.createPreferenceStore builds
   * that type over SharedPreferences.
   */
  private final Provider<EndpointStorage> preferencesProvider;

  public StorageFactory(AppManagersModule module,
      Provider<HttpClientFactory> managerProvider,
      Provider<EndpointStorage> preferencesProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static StorageFactory create(AppManagersModule module,
      Provider<HttpClientFactory> managerProvider,
      Provider<EndpointStorage> preferencesProvider) {
    return new StorageFactory(module, managerProvider, preferencesProvider);
  }

  public static RetrofitProvider provideStorage(AppManagersModule module,
      HttpClientFactory manager, EndpointStorage preferences) {
    // A null from newEntityRepository throws NullPointerException instead of being injected.
    return Preconditions.checkNotNull(module.newEntityRepository(manager, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RetrofitProvider get() {
    return provideStorage(module, managerProvider.get(), preferencesProvider.get());
  }
}
