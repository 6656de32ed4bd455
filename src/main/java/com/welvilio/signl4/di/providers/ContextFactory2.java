/*
 * Supplies an Android Context taken from AppModule2, which returns its stored AppController, so
 * get() yields that same controller object each time, typed as Context.
 */
package com.welvilio.signl4.di.providers;

import android.content.Context;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextFactory2 implements Provider<Context> {
  private final AppModule2 module;

  public ContextFactory2(AppModule2 paramAppModule) {
    this.module = paramAppModule;
  }

  public static Context provideContext(AppModule2 paramAppModule) {
    // Throws NullPointerException with this message if the module holds a null controller.
    return Preconditions.checkNotNull(
            paramAppModule.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextFactory2 create(AppModule2 paramAppModule) {
    return new ContextFactory2(paramAppModule);
  }

  @Override
  public Context get() {
    return provideContext(this.module);
  }
}
