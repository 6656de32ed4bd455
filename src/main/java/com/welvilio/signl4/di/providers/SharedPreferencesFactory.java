/*
 * Supplies SharedPreferences by pulling a Context from the injected provider and passing it to
 * AppModule.providePreferences. The result can feed SharedPrefsStoreFactory and, through
 * SessionModule.provideStateRepository, TeamOptOutPrefs. With ContextFactory2 as the provider, the
 * Context is the AppController held by AppModule2.
 */
package com.welvilio.signl4.di.providers;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesFactory implements Provider<SharedPreferences> {
  private final AppModule module;

  private final Provider<Context> provider;

  public SharedPreferencesFactory(AppModule paramAppModule, Provider<Context> parama) {
    this.module = paramAppModule;
    this.provider = parama;
  }

  public static SharedPreferencesFactory create(AppModule paramAppModule, Provider<Context> parama) {
    return new SharedPreferencesFactory(paramAppModule, parama);
  }

  public static SharedPreferences provideSharedPreferences(AppModule paramAppModule, Context paramContext) {
    return Preconditions.checkNotNull(paramAppModule.providePreferences(paramContext), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(this.module, this.provider.get());
  }
}
