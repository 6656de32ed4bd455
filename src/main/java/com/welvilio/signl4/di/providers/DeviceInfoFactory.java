/*
 * Supplies a CategoryService without needing any inputs by calling CoreModule.provideDeviceInfo,
 * which returns a new CategoriesLocalDataSourceImpl, so each get() yields a separate instance.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.CategoryService;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DeviceInfoFactory implements Provider<CategoryService> {
  private final CoreModule module;

  public DeviceInfoFactory(CoreModule paramCoreModule) {
    this.module = paramCoreModule;
  }

  public static DeviceInfoFactory create(CoreModule paramCoreModule) {
    return new DeviceInfoFactory(paramCoreModule);
  }

  public static CategoryService provideDeviceInfo(CoreModule paramCoreModule) {
    // A subclass of CoreModule could return null here, and checkNotNull turns that into a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(paramCoreModule.provideDeviceInfo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CategoryService get() {
    return provideDeviceInfo(this.module);
  }
}
