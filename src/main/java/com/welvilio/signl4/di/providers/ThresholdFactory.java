/*
 * Builds the TokenValidator that HandlerFactory and NotifierFactory2 consume from three inputs: a
 * TokenStore from providers such as ConfigFactory, a TokenRevoker from providers such as
 * ItemDaoFactory, and a Clock. get() resolves them in that order and passes them to
 * RequestModule.provideRequestRepository, whose null result becomes a NullPointerException.
 * ItemDaoFactory needs a RetrofitProvider, so when it is the bound provider each get() here also
 * resolves the network layer.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.TokenRevoker;
import com.welvilio.signl4.repository.TokenStore;
import com.welvilio.signl4.repository.TokenValidator;
import com.welvilio.signl4.utils.Clock;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ThresholdFactory implements Provider<TokenValidator> {
  private final RequestModule module;

  private final Provider<TokenStore> configStore;

  // Typed as TokenRevoker and passed as the second argument to provideRequestRepository.
  private final Provider<TokenRevoker> connectionStore;

  private final Provider<Clock> logger;

  public ThresholdFactory(RequestModule module, Provider<TokenStore> configStore,
      Provider<TokenRevoker> connectionStore, Provider<Clock> logger) {
    this.module = module;
    this.configStore = configStore;
    this.connectionStore = connectionStore;
    this.logger = logger;
  }

  @Override
  public TokenValidator get() {
    return proxyProvideThresholdStore(module, configStore.get(), connectionStore.get(), logger.get());
  }

  public static ThresholdFactory create(RequestModule module, Provider<TokenStore> configStore,
      Provider<TokenRevoker> connectionStore, Provider<Clock> logger) {
    return new ThresholdFactory(module, configStore, connectionStore, logger);
  }

  public static TokenValidator proxyProvideThresholdStore(RequestModule instance,
      TokenStore configStore, TokenRevoker connectionStore, Clock logger) {
    return Preconditions.checkNotNull(instance.provideRequestRepository(configStore, connectionStore, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
