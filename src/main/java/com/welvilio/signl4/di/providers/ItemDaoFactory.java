/*
 * Supplies TokenRevoker objects by handing the RetrofitProvider resolved at each get() to
 * RequestModule.provideRequestFlow. The TokenRevoker made here is the second input of
 * ThresholdFactory, so this sits between the network layer and token validation. A null result
 * throws NullPointerException with the message shown.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.repository.TokenRevoker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ItemDaoFactory implements Provider<TokenRevoker> {
  private final RequestModule module;

  // EntityDaoFactory and ResultStoreFactory consume the same RetrofitProvider type.
  private final Provider<RetrofitProvider> entityRepository;

  public ItemDaoFactory(RequestModule module, Provider<RetrofitProvider> entityRepository) {
    this.module = module;
    this.entityRepository = entityRepository;
  }

  @Override
  public TokenRevoker get() {
    return proxyProvideItemDao(module, entityRepository.get());
  }

  public static ItemDaoFactory create(RequestModule module,
      Provider<RetrofitProvider> entityRepository) {
    return new ItemDaoFactory(module, entityRepository);
  }

  public static TokenRevoker proxyProvideItemDao(RequestModule instance,
      RetrofitProvider entityRepository) {
    return Preconditions.checkNotNull(instance.provideRequestFlow(entityRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
