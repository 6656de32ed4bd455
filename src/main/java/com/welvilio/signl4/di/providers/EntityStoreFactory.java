/*
 * Supplies a CloseAlertUseCase by passing an AlertRepository, taken from the injected provider on
 * each get(), to DataModule.createCache. The factory holds only the module and the provider, so
 * every call asks the provider again and returns whatever the module builds.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.AlertRepository;
import com.welvilio.signl4.domain.usecases.alerts.CloseAlertUseCase;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EntityStoreFactory implements Provider<CloseAlertUseCase> {
  private final DataModule module;

  private final Provider<AlertRepository> provider;

  public EntityStoreFactory(DataModule paramDataModule, Provider<AlertRepository> parama) {
    this.module = paramDataModule;
    this.provider = parama;
  }

  public static EntityStoreFactory create(DataModule paramDataModule, Provider<AlertRepository> parama) {
    return new EntityStoreFactory(paramDataModule, parama);
  }

  public static CloseAlertUseCase provideEntityStore(DataModule paramDataModule, AlertRepository paramAlertRepository) {
    // checkNotNull rejects a null from createCache with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(paramDataModule.createCache(paramAlertRepository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CloseAlertUseCase get() {
    return provideEntityStore(this.module, this.provider.get());
  }
}
