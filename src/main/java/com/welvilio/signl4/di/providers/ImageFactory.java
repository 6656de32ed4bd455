/*
 * Supplies PushManager objects from RequestModule.provideTaskManager, giving it the AppController
 * obtained from the provider at each get(). The module here is a RequestModule, not the
 * AppManagersModule used by the other controller-based factories. A null return fails fast with
 * NullPointerException.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.managers.auth.PushManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ImageFactory implements Provider<PushManager> {
  private final RequestModule module;

  // Fetched only inside get(); no resolved AppController is kept.
  private final Provider<AppController> controller;

  public ImageFactory(RequestModule module, Provider<AppController> controller) {
    this.module = module;
    this.controller = controller;
  }

  @Override
  public PushManager get() {
    return proxyProvideImageManager(module, controller.get());
  }

  public static ImageFactory create(RequestModule module, Provider<AppController> controller) {
    return new ImageFactory(module, controller);
  }

  public static PushManager proxyProvideImageManager(RequestModule instance,
      AppController controller) {
    return Preconditions.checkNotNull(instance.provideTaskManager(controller), "Cannot return null from a non-@Nullable @Provides method");
  }
}
