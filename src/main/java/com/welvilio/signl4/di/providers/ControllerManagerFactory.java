/*
 * Supplies a SyncManager by passing the AppController from its provider into
 * AppManagersModule.newAlarmManager. Each get resolves the controller and delegates to the static
 * provideControllerManager, which callers can also use directly when they already have a
 * controller. The create method only wraps the constructor.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.managers.auth.SyncManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ControllerManagerFactory implements Provider<SyncManager> {
  private final AppManagersModule module;

  /**
   * Queried on every get, so the factory never holds an AppController of its own.
   */
  private final Provider<AppController> controllerProvider;

  public ControllerManagerFactory(AppManagersModule module,
      Provider<AppController> controllerProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
  }

  public static ControllerManagerFactory create(AppManagersModule module,
      Provider<AppController> controllerProvider) {
    return new ControllerManagerFactory(module, controllerProvider);
  }

  public static SyncManager provideControllerManager(AppManagersModule module,
      AppController controller) {
    // A null from newAlarmManager becomes a NullPointerException carrying this message instead
    // of being injected.
    return Preconditions.checkNotNull(module.newAlarmManager(controller), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SyncManager get() {
    return provideControllerManager(module, controllerProvider.get());
  }
}
