/*
 * Supplies the SendPushDelivery use case from RequestModule.provideWorkerService, which receives a
 * TokenValidator and a Clock. HandlerFactory takes the same TokenValidator input type, so both
 * push use cases go through the validation chain of ThresholdFactory when that factory is the
 * bound provider. Each get() resolves both providers, validator first, then clock.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.TokenValidator;
import com.welvilio.signl4.usecases.push.SendPushDelivery;
import com.welvilio.signl4.utils.Clock;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotifierFactory2 implements Provider<SendPushDelivery> {
  private final RequestModule module;

  private final Provider<TokenValidator> thresholdStore;

  // Supplies the Clock passed as provideWorkerService's second argument.
  private final Provider<Clock> logger;

  public NotifierFactory2(RequestModule module, Provider<TokenValidator> thresholdStore,
      Provider<Clock> logger) {
    this.module = module;
    this.thresholdStore = thresholdStore;
    this.logger = logger;
  }

  @Override
  public SendPushDelivery get() {
    return proxyProvideNotifier(module, thresholdStore.get(), logger.get());
  }

  public static NotifierFactory2 create(RequestModule module,
      Provider<TokenValidator> thresholdStore, Provider<Clock> logger) {
    return new NotifierFactory2(module, thresholdStore, logger);
  }

  public static SendPushDelivery proxyProvideNotifier(RequestModule instance,
      TokenValidator thresholdStore, Clock logger) {
    return Preconditions.checkNotNull(instance.provideWorkerService(thresholdStore, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
