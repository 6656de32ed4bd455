/*
 * Supplies the local AlertService by passing the DBFlow DatabaseDefinition from its provider into
 * DataModule.createRepository, which builds an AlertsLocalDataSourceImpl. Each get resolves the
 * definition again and delegates to the static provideRepository.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.AlertService;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RepositoryFactory implements Provider<AlertService> {
  private final DataModule module;

  private final Provider<DatabaseDefinition> configProvider;

  public RepositoryFactory(DataModule module, Provider<DatabaseDefinition> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  public static RepositoryFactory create(DataModule module,
      Provider<DatabaseDefinition> configProvider) {
    return new RepositoryFactory(module, configProvider);
  }

  public static AlertService provideRepository(DataModule module, DatabaseDefinition config) {
    // A null service is rejected with a NullPointerException and the fixed message.
    return Preconditions.checkNotNull(module.createRepository(config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AlertService get() {
    return provideRepository(module, configProvider.get());
  }
}
