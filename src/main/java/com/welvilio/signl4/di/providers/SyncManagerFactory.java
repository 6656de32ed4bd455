/*
 * Supplies a SessionManager by passing the AppController from its provider into
 * AppManagersModule.newNotificationManager. Each get resolves the controller and delegates to the
 * static provideSyncManager, which callers holding a controller may use directly. The create
 * method only wraps the constructor.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.managers.auth.SessionManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncManagerFactory implements Provider<SessionManager> {
  private final AppManagersModule module;

  /**
   * Queried on every get; the factory keeps no controller of its own.
   */
  private final Provider<AppController> controllerProvider;

  public SyncManagerFactory(AppManagersModule module,
      Provider<AppController> controllerProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
  }

  public static SyncManagerFactory create(AppManagersModule module,
      Provider<AppController> controllerProvider) {
    return new SyncManagerFactory(module, controllerProvider);
  }

  public static SessionManager provideSyncManager(AppManagersModule module,
      AppController controller) {
    // newNotificationManager must not return null. A null result throws NullPointerException here.
    return Preconditions.checkNotNull(module.newNotificationManager(controller), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SessionManager get() {
    return provideSyncManager(module, controllerProvider.get());
  }
}
