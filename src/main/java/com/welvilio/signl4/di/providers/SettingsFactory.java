/*
 * Supplies a ProfileSource by passing the RetrofitProvider from its provider into
 * DatabaseModule.newEntityStore. Each get resolves the RetrofitProvider and delegates to the
 * static provideSettings. ClientFactory takes a ProfileSource as its second input.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.repository.ProfileSource;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsFactory implements Provider<ProfileSource> {
  private final DatabaseModule module;

  /**
   * Queried again on every get.
   */
  private final Provider<RetrofitProvider> settingsProvider;

  public SettingsFactory(DatabaseModule module, Provider<RetrofitProvider> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  public static SettingsFactory create(DatabaseModule module,
      Provider<RetrofitProvider> settingsProvider) {
    return new SettingsFactory(module, settingsProvider);
  }

  public static ProfileSource provideSettings(DatabaseModule module,
      RetrofitProvider settings) {
    // A null from newEntityStore is rejected with a NullPointerException rather than passed
    // on.
    return Preconditions.checkNotNull(module.newEntityStore(settings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ProfileSource get() {
    return provideSettings(module, settingsProvider.get());
  }
}
