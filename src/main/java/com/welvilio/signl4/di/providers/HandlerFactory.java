/*
 * Supplies SendPendingPushDeliveries by passing a TokenValidator into
 * RequestModule.provideWorkerHelper. If the injected Provider<TokenValidator> is a
 * ThresholdFactory, each get() here also resolves that factory's TokenStore, TokenRevoker and
 * Clock before the use case is built. A null result from the module throws NullPointerException
 * with the message shown.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.TokenValidator;
import com.welvilio.signl4.usecases.push.SendPendingPushDeliveries;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HandlerFactory implements Provider<SendPendingPushDeliveries> {
  private final RequestModule module;

  private final Provider<TokenValidator> thresholdStore;

  public HandlerFactory(RequestModule module, Provider<TokenValidator> thresholdStore) {
    this.module = module;
    this.thresholdStore = thresholdStore;
  }

  @Override
  public SendPendingPushDeliveries get() {
    return proxyProvideHandler(module, thresholdStore.get());
  }

  public static HandlerFactory create(RequestModule module,
      Provider<TokenValidator> thresholdStore) {
    return new HandlerFactory(module, thresholdStore);
  }

  public static SendPendingPushDeliveries proxyProvideHandler(RequestModule instance,
      TokenValidator thresholdStore) {
    return Preconditions.checkNotNull(instance.provideWorkerHelper(thresholdStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
