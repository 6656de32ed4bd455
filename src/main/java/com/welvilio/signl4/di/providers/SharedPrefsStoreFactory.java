/*
 * Supplies an EndpointStorage by pulling SharedPreferences from the injected provider, such as a
 * SharedPreferencesFactory, and passing it to AppModule.createPreferenceStore. Each get() asks the
 * provider again, so the preferences handed in are whatever that provider returns on that call.
 */
package com.welvilio.signl4.di.providers;

import android.content.SharedPreferences;

import com.welvilio.signl4.network.endpoint.EndpointStorage;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPrefsStoreFactory implements Provider<EndpointStorage> {
  private final AppModule module;

  private final Provider<SharedPreferences> provider;

  public SharedPrefsStoreFactory(AppModule paramAppModule, Provider<SharedPreferences> parama) {
    this.module = paramAppModule;
    this.provider = parama;
  }

  public static SharedPrefsStoreFactory create(AppModule paramAppModule, Provider<SharedPreferences> parama) {
    return new SharedPrefsStoreFactory(paramAppModule, parama);
  }

  public static EndpointStorage provideSharedPrefsStore(AppModule paramAppModule, SharedPreferences paramSharedPreferences) {
    // checkNotNull converts a null store from the module into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(paramAppModule.createPreferenceStore(paramSharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public EndpointStorage get() {
    return provideSharedPrefsStore(this.module, this.provider.get());
  }
}
