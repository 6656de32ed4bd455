/*
 * Supplies a MessageQuery by passing the RetrofitProvider from its provider into
 * ServiceModule2.newMessageQuery. Each get resolves the RetrofitProvider again and delegates to
 * the static providePreferences, which callers that already hold one can call directly. The create
 * method only wraps the constructor.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.repository.MessageQuery;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesFactory implements Provider<MessageQuery> {
  private final ServiceModule2 module;

  /**
   * Source of the RetrofitProvider, queried again on each get.
   */
  private final Provider<RetrofitProvider> settingsProvider;

  public PreferencesFactory(ServiceModule2 module,
      Provider<RetrofitProvider> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  public static PreferencesFactory create(ServiceModule2 module,
      Provider<RetrofitProvider> settingsProvider) {
    return new PreferencesFactory(module, settingsProvider);
  }

  public static MessageQuery providePreferences(ServiceModule2 module,
      RetrofitProvider settings) {
    // If newMessageQuery returns null, this throws NullPointerException with the message
    // shown.
    return Preconditions.checkNotNull(module.newMessageQuery(settings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MessageQuery get() {
    return providePreferences(module, settingsProvider.get());
  }
}
