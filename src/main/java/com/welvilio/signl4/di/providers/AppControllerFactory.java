/*
 * Exposes the AppController held by an AppModule2 as a Provider, so every get() returns the very
 * instance the module was built with rather than a new one.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppControllerFactory implements Provider<AppController> {
  private final AppModule2 module;

  public AppControllerFactory(AppModule2 paramAppModule) {
    this.module = paramAppModule;
  }

  public static AppController provideAppController(AppModule2 paramAppModule) {
    // checkNotNull throws NullPointerException with this message when the module was built with a
    // null controller.
    return Preconditions.checkNotNull(
            paramAppModule.getAppController(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppControllerFactory create(AppModule2 paramAppModule) {
    return new AppControllerFactory(paramAppModule);
  }

  @Override
  public AppController get() {
    return provideAppController(this.module);
  }
}
