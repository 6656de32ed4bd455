/*
 * Makes a Gson available to dependents such as SessionModule.provideStateRepository, which needs
 * one for TeamOptOutPrefs. The static provideGson can be called directly with a module when no
 * factory instance is wanted.
 */
package com.welvilio.signl4.di.providers;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies Gson from AppModule.createGson. Nothing is cached, so each get() calls the module again.
 */
public final class GsonFactory implements Provider<Gson> {
  private final AppModule module;

  public GsonFactory(AppModule paramAppModule) {
    this.module = paramAppModule;
  }

  public static GsonFactory create(AppModule paramAppModule) {
    return new GsonFactory(paramAppModule);
  }

  public static Gson provideGson(AppModule paramAppModule) {
    // A null Gson is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(paramAppModule.createGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Gson get() {
    return provideGson(this.module);
  }
}
