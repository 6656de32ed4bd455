/*
 * Supplies a ConfirmAllAlertsUseCase by passing an AlertRepository, drawn from the injected
 * provider on every get(), to DataModule.createQueue. It has the same shape as EntityStoreFactory
 * and SyncEntityFactory, which feed the same AlertRepository type to DataModule's createCache and
 * createScheduler.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.AlertRepository;
import com.welvilio.signl4.domain.usecases.alerts.ConfirmAllAlertsUseCase;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RepositoryFactory2 implements Provider<ConfirmAllAlertsUseCase> {
  private final DataModule module;

  private final Provider<AlertRepository> provider;

  public RepositoryFactory2(DataModule paramDataModule, Provider<AlertRepository> parama) {
    this.module = paramDataModule;
    this.provider = parama;
  }

  public static RepositoryFactory2 create(DataModule paramDataModule, Provider<AlertRepository> parama) {
    return new RepositoryFactory2(paramDataModule, parama);
  }

  public static ConfirmAllAlertsUseCase provideRepository(DataModule paramDataModule, AlertRepository paramAlertRepository) {
    // A null from createQueue becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(paramDataModule.createQueue(paramAlertRepository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ConfirmAllAlertsUseCase get() {
    return provideRepository(this.module, this.provider.get());
  }
}
