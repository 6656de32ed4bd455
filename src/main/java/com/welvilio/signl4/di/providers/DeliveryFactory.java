/*
 * Supplies the LoadAllPermissions use case: get() pulls a PermissionsRepository from the injected
 * provider and hands it to ServiceModule.provideNotificationHelper, which wraps it in a new
 * LoadAllPermissions. Whether this repository is shared with other permission use cases, such as
 * the one NotifierFactory builds, depends on the provider passed to create.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.data.repositories.PermissionsRepository;
import com.welvilio.signl4.usecases.permissions.LoadAllPermissions;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DeliveryFactory implements Provider<LoadAllPermissions> {
  private final ServiceModule module;

  private final Provider<PermissionsRepository> provider;

  public DeliveryFactory(ServiceModule paramServiceModule, Provider<PermissionsRepository> parama) {
    this.module = paramServiceModule;
    this.provider = parama;
  }

  public static DeliveryFactory create(ServiceModule paramServiceModule, Provider<PermissionsRepository> parama) {
    return new DeliveryFactory(paramServiceModule, parama);
  }

  public static LoadAllPermissions provideDeliveryHelper(ServiceModule paramServiceModule, PermissionsRepository paramPermissionsRepository) {
    // A null from the module throws NullPointerException here with this message.
    return Preconditions.checkNotNull(paramServiceModule.provideNotificationHelper(paramPermissionsRepository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LoadAllPermissions get() {
    return provideDeliveryHelper(this.module, this.provider.get());
  }
}
