package com.welvilio.signl4.di.providers;

import com.google.gson.f_2;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies f_2 from AppModule.createGson. Nothing is cached, so each get() calls the module again.
 */
public final class GsonFactory implements Provider<f_2> {
  private final AppModule module;

  public GsonFactory(AppModule paramAppModule) {
    this.module = paramAppModule;
  }

  public static GsonFactory create(AppModule paramAppModule) {
    return new GsonFactory(paramAppModule);
  }

  /**
   * A null from createGson throws NullPointerException.
   */
  public static f_2 provideGson(AppModule paramAppModule) {
    return Preconditions.checkNotNull(paramAppModule.createGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public f_2 get() {
    return provideGson(this.module);
  }
}
