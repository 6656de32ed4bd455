/*
 * Supplies a UserManager by passing the AppController from its provider into
 * AppManagersModule.newServiceManager. Each get resolves the controller and delegates to the
 * static provideScheduleManager, which callers holding a controller may use directly. The create
 * method only wraps the constructor.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.managers.auth.UserManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ScheduleManagerFactory implements Provider<UserManager> {
  private final AppManagersModule module;

  /**
   * Queried on every get; no controller is cached here.
   */
  private final Provider<AppController> controllerProvider;

  public ScheduleManagerFactory(AppManagersModule module,
      Provider<AppController> controllerProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
  }

  public static ScheduleManagerFactory create(AppManagersModule module,
      Provider<AppController> controllerProvider) {
    return new ScheduleManagerFactory(module, controllerProvider);
  }

  public static UserManager provideScheduleManager(AppManagersModule module,
      AppController controller) {
    // A null from newServiceManager throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.newServiceManager(controller), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UserManager get() {
    return provideScheduleManager(module, controllerProvider.get());
  }
}
