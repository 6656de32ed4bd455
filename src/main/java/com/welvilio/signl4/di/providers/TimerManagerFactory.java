/*
 * Supplies an AttachmentFetcher by passing the AppController from its provider into
 * AppManagersModule.newTimeHelper. Each get resolves the controller and delegates to the static
 * provideTimerManager, which callers holding a controller may use directly. The create method only
 * wraps the constructor.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.utils.attachment.AttachmentFetcher;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TimerManagerFactory implements Provider<AttachmentFetcher> {
  private final AppManagersModule module;

  /**
   * Queried on every get; no controller is cached here.
   */
  private final Provider<AppController> controllerProvider;

  public TimerManagerFactory(AppManagersModule module,
      Provider<AppController> controllerProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
  }

  public static TimerManagerFactory create(AppManagersModule module,
      Provider<AppController> controllerProvider) {
    return new TimerManagerFactory(module, controllerProvider);
  }

  public static AttachmentFetcher provideTimerManager(AppManagersModule module,
      AppController controller) {
    // Throws NullPointerException if newTimeHelper returns null.
    return Preconditions.checkNotNull(module.newTimeHelper(controller), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AttachmentFetcher get() {
    return provideTimerManager(module, controllerProvider.get());
  }
}
