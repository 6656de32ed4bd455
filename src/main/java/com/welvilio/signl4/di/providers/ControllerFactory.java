/*
 * Supplies AlertManager objects: every get() resolves the AppController provider and calls
 * AppManagersModule.newStateManager, which constructs a new managers.AlertManager, so repeated
 * calls return distinct instances. A null from the module becomes a NullPointerException carrying
 * the message in proxyProvideStateManager.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.managers.auth.AlertManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ControllerFactory implements Provider<AlertManager> {
  private final AppManagersModule module;

  // Not dereferenced in the constructor; resolution waits until each get().
  private final Provider<AppController> controller;

  public ControllerFactory(AppManagersModule module, Provider<AppController> controller) {
    this.module = module;
    this.controller = controller;
  }

  @Override
  public AlertManager get() {
    return proxyProvideStateManager(module, controller.get());
  }

  public static ControllerFactory create(AppManagersModule module,
      Provider<AppController> controller) {
    return new ControllerFactory(module, controller);
  }

  public static AlertManager proxyProvideStateManager(AppManagersModule instance,
      AppController controller) {
    return Preconditions.checkNotNull(instance.newStateManager(controller), "Cannot return null from a non-@Nullable @Provides method");
  }
}
