/*
 * Supplies a DashboardUserAdapter by passing an ImageLoader from its provider into
 * DashboardModule.createDashboardPresenter. That module method builds a new DutyTimer and a new
 * adapter on every call, so each get yields a fresh adapter with its own timer.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.ui.dashboard.user.DashboardUserAdapter;
import com.welvilio.signl4.utils.images.ImageLoader;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DashboardAdapterFactory implements Provider<DashboardUserAdapter> {
  private final DashboardModule module;

  private final Provider<ImageLoader> imageLoaderProvider;

  public DashboardAdapterFactory(DashboardModule module, Provider<ImageLoader> imageLoaderProvider) {
    this.module = module;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static DashboardAdapterFactory create(DashboardModule module,
      Provider<ImageLoader> imageLoaderProvider) {
    return new DashboardAdapterFactory(module, imageLoaderProvider);
  }

  public static DashboardUserAdapter provideDashboardAdapter(DashboardModule module,
      ImageLoader imageLoader) {
    // Fails with a NullPointerException if the module ever returns null, so injection sites never
    // receive a null adapter.
    return Preconditions.checkNotNull(module.createDashboardPresenter(imageLoader), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DashboardUserAdapter get() {
    return provideDashboardAdapter(module, imageLoaderProvider.get());
  }
}
