/*
 * Supplies the ItemStore half of the permissions repository by calling
 * ServiceModule.provideRequestCache, which builds a new SettingsLocalDataSourceImpl on each get();
 * it takes no other dependencies.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.ItemStore;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StorageFactory2 implements Provider<ItemStore> {
  private final ServiceModule module;

  public StorageFactory2(ServiceModule paramServiceModule) {
    this.module = paramServiceModule;
  }

  public static StorageFactory2 create(ServiceModule paramServiceModule) {
    return new StorageFactory2(paramServiceModule);
  }

  public static ItemStore provideStorage(ServiceModule paramServiceModule) {
    // Throws NullPointerException with this message if an overriding module returns null.
    return Preconditions.checkNotNull(paramServiceModule.provideRequestCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ItemStore get() {
    return provideStorage(this.module);
  }
}
