/*
 * Supplies a RequestManager by pulling an AppController from the injected provider and passing it
 * to AppModule.createNetworkMonitor. When that provider is an AppControllerFactory, the same
 * controller reaches the module on every call, while whether the RequestManager itself is new each
 * time depends on createNetworkMonitor.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.managers.auth.RequestManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ManagerFactory implements Provider<RequestManager> {
  private final AppModule module;

  private final Provider<AppController> provider;

  public ManagerFactory(AppModule paramAppModule, Provider<AppController> parama) {
    this.module = paramAppModule;
    this.provider = parama;
  }

  public static ManagerFactory create(AppModule paramAppModule, Provider<AppController> parama) {
    return new ManagerFactory(paramAppModule, parama);
  }

  public static RequestManager provideManager(AppModule paramAppModule, AppController paramAppController) {
    return Preconditions.checkNotNull(paramAppModule.createNetworkMonitor(paramAppController), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RequestManager get() {
    return provideManager(this.module, this.provider.get());
  }
}
