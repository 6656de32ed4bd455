/*
 * Supplies a Notifications instance by pulling a Clock from the injected provider and passing it
 * to UserDataModule.provideUserRepository, which wraps it in a new AlertStateCache. Nothing is
 * kept between calls, so two get() calls return two separate caches, each holding whatever Clock
 * the provider gave at that moment.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.Notifications;
import com.welvilio.signl4.utils.Clock;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BackendFactory implements Provider<Notifications> {
  private final UserDataModule module;

  private final Provider<Clock> provider;

  public BackendFactory(UserDataModule paramUserDataModule, Provider<Clock> parama) {
    this.module = paramUserDataModule;
    this.provider = parama;
  }

  public static BackendFactory create(UserDataModule paramUserDataModule, Provider<Clock> parama) {
    return new BackendFactory(paramUserDataModule, parama);
  }

  public static Notifications provideBackend(UserDataModule paramUserDataModule, Clock paramClock) {
    // A null from the module is turned into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(paramUserDataModule.provideUserRepository(paramClock), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Notifications get() {
    return provideBackend(this.module, this.provider.get());
  }
}
