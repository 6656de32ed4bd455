/*
 * Supplies a TextRepository by pulling a Notifications instance from its provider and wrapping it
 * with UserDataModule.provideUserService. When that provider is a BackendFactory, each get() also
 * builds a fresh AlertStateCache with a new Clock, so the chain produces new objects end to end
 * unless the provider returns a shared instance.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.data.repositories.TextRepository;
import com.welvilio.signl4.repository.Notifications;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DomainServiceFactory implements Provider<TextRepository> {
  private final UserDataModule module;

  private final Provider<Notifications> provider;

  public DomainServiceFactory(UserDataModule paramUserDataModule, Provider<Notifications> parama) {
    this.module = paramUserDataModule;
    this.provider = parama;
  }

  public static DomainServiceFactory create(UserDataModule paramUserDataModule, Provider<Notifications> parama) {
    return new DomainServiceFactory(paramUserDataModule, parama);
  }

  public static TextRepository provideDomainService(UserDataModule paramUserDataModule, Notifications paramNotifications) {
    return Preconditions.checkNotNull(paramUserDataModule.provideUserService(paramNotifications), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TextRepository get() {
    return provideDomainService(this.module, this.provider.get());
  }
}
