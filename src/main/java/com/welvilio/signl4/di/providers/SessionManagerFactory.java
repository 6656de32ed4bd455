/*
 * Supplies ReportManager objects: get() resolves the AppController and calls
 * AppManagersModule.newSessionManager, which constructs a new DutyStatusManager on each call. A
 * null result becomes a NullPointerException.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.managers.auth.ReportManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SessionManagerFactory implements Provider<ReportManager> {
  private final AppManagersModule module;

  // Resolved on each get() rather than at construction, so the factory can exist before an
  // AppController is available.
  private final Provider<AppController> controller;

  public SessionManagerFactory(AppManagersModule module, Provider<AppController> controller) {
    this.module = module;
    this.controller = controller;
  }

  @Override
  public ReportManager get() {
    return proxyProvideSessionManager(module, controller.get());
  }

  public static SessionManagerFactory create(AppManagersModule module,
      Provider<AppController> controller) {
    return new SessionManagerFactory(module, controller);
  }

  public static ReportManager proxyProvideSessionManager(AppManagersModule instance,
      AppController controller) {
    return Preconditions.checkNotNull(instance.newSessionManager(controller), "Cannot return null from a non-@Nullable @Provides method");
  }
}
