/*
 * Supplies the AcknowledgeAlert use case by passing an AlertRepository from its provider into
 * DataModule.createHandler, which wraps the repository in a new AcknowledgeAlert. Each get
 * resolves the repository and goes through the static provideErrorHandler.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.AlertRepository;
import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ErrorHandlerFactory implements Provider<AcknowledgeAlert> {
  private final DataModule module;

  private final Provider<AlertRepository> connectorProvider;

  public ErrorHandlerFactory(DataModule module, Provider<AlertRepository> connectorProvider) {
    this.module = module;
    this.connectorProvider = connectorProvider;
  }

  public static ErrorHandlerFactory create(DataModule module,
      Provider<AlertRepository> connectorProvider) {
    return new ErrorHandlerFactory(module, connectorProvider);
  }

  public static AcknowledgeAlert provideErrorHandler(DataModule module,
      AlertRepository connector) {
    // Throws a NullPointerException with the fixed message if the module returns null.
    return Preconditions.checkNotNull(module.createHandler(connector), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AcknowledgeAlert get() {
    return provideErrorHandler(module, connectorProvider.get());
  }
}
