/*
 * Supplies the HasPermission use case: get() pulls a PermissionsRepository from the injected
 * provider and hands it to ServiceModule.provideNotifier, which wraps it in a new HasPermission.
 * It mirrors DeliveryFactory and differs only in the module method it calls, so both use cases
 * share a repository only if their providers return the same instance.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.data.repositories.PermissionsRepository;
import com.welvilio.signl4.usecases.permissions.HasPermission;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NotifierFactory implements Provider<HasPermission> {
  private final ServiceModule module;

  private final Provider<PermissionsRepository> provider;

  public NotifierFactory(ServiceModule paramServiceModule, Provider<PermissionsRepository> parama) {
    this.module = paramServiceModule;
    this.provider = parama;
  }

  public static NotifierFactory create(ServiceModule paramServiceModule, Provider<PermissionsRepository> parama) {
    return new NotifierFactory(paramServiceModule, parama);
  }

  public static HasPermission provideNotifier(ServiceModule paramServiceModule, PermissionsRepository paramPermissionsRepository) {
    return Preconditions.checkNotNull(paramServiceModule.provideNotifier(paramPermissionsRepository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public HasPermission get() {
    return provideNotifier(this.module, this.provider.get());
  }
}
