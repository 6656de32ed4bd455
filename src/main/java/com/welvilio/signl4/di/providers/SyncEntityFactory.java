/*
 * Supplies an UndoAlertAction by passing an AlertRepository, pulled from the injected provider on
 * every get(), to DataModule.createScheduler. The factory stores nothing beyond the module and the
 * provider, so repeated calls repeat both the provider lookup and the module call.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.AlertRepository;
import com.welvilio.signl4.domain.usecases.alerts.UndoAlertAction;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncEntityFactory implements Provider<UndoAlertAction> {
  private final DataModule module;

  private final Provider<AlertRepository> provider;

  public SyncEntityFactory(DataModule paramDataModule, Provider<AlertRepository> parama) {
    this.module = paramDataModule;
    this.provider = parama;
  }

  public static SyncEntityFactory create(DataModule paramDataModule, Provider<AlertRepository> parama) {
    return new SyncEntityFactory(paramDataModule, parama);
  }

  public static UndoAlertAction provideSyncEntity(DataModule paramDataModule, AlertRepository paramAlertRepository) {
    // A null from createScheduler raises NullPointerException with this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(paramDataModule.createScheduler(paramAlertRepository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UndoAlertAction get() {
    return provideSyncEntity(this.module, this.provider.get());
  }
}
