/*
 * Supplies the ItemQuery half of the permissions repository: get() pulls a RetrofitProvider from
 * its provider and passes it to ServiceModule.provideTransport, which builds a new
 * PermissionsRemoteDataSourceImpl on it. Together with StorageFactory2, it provides both inputs
 * that EventHandlerFactory needs.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.repository.ItemQuery;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TokenStoreFactory implements Provider<ItemQuery> {
  private final ServiceModule module;

  private final Provider<RetrofitProvider> provider;

  public TokenStoreFactory(ServiceModule paramServiceModule, Provider<RetrofitProvider> parama) {
    this.module = paramServiceModule;
    this.provider = parama;
  }

  public static TokenStoreFactory create(ServiceModule paramServiceModule, Provider<RetrofitProvider> parama) {
    return new TokenStoreFactory(paramServiceModule, parama);
  }

  public static ItemQuery provideTokenStore(ServiceModule paramServiceModule, RetrofitProvider paramRetrofitProvider) {
    // A null from the module throws NullPointerException here with this message.
    return Preconditions.checkNotNull(paramServiceModule.provideTransport(paramRetrofitProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ItemQuery get() {
    return provideTokenStore(this.module, this.provider.get());
  }
}
