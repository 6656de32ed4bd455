/*
 * Supplies the Clock from AppModule.createHelper. That method needs no inputs and builds a new
 * DefaultClock on every get.
 */
package com.welvilio.signl4.di.providers;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HelperFactory implements Provider<com.welvilio.signl4.utils.Clock> {
  private final AppModule module;

  public HelperFactory(AppModule module) {
    this.module = module;
  }

  public static com.welvilio.signl4.utils.Clock provideHelper(AppModule module) {
    // A null from the module would raise a NullPointerException here.
    return Preconditions.checkNotNull(module.createHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HelperFactory create(AppModule module) {
    return new HelperFactory(module);
  }

  @Override
  public com.welvilio.signl4.utils.Clock get() {
    return provideHelper(module);
  }
}
