/*
 * Supplies the ImageLoader by passing the AppController from its provider into
 * AppManagersModule.newImageHelper. Each get resolves the controller and delegates to the static
 * provideImageLoader, and the create method only wraps the constructor.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.utils.images.ImageLoader;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImageLoaderFactory implements Provider<ImageLoader> {
  private final AppManagersModule module;

  private final Provider<AppController> controllerProvider;

  public ImageLoaderFactory(AppManagersModule module,
      Provider<AppController> controllerProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
  }

  public static ImageLoaderFactory create(AppManagersModule module,
      Provider<AppController> controllerProvider) {
    return new ImageLoaderFactory(module, controllerProvider);
  }

  public static ImageLoader provideImageLoader(AppManagersModule module,
      AppController controller) {
    // A null loader fails fast with a NullPointerException instead of being injected into
    // consumers.
    return Preconditions.checkNotNull(module.newImageHelper(controller), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ImageLoader get() {
    return provideImageLoader(module, controllerProvider.get());
  }
}
