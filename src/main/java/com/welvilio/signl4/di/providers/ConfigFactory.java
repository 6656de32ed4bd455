/*
 * Supplies TokenStore objects by delegating each get() to RequestModule.provideRequestStore, which
 * takes no arguments, so this factory holds only the module. A null result throws
 * NullPointerException with the message shown, and ThresholdFactory takes a Provider<TokenStore>,
 * the type this class implements.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.TokenStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigFactory implements Provider<TokenStore> {
  private final RequestModule module;

  public ConfigFactory(RequestModule module) {
    this.module = module;
  }

  @Override
  public TokenStore get() {
    return proxyProvideConfig(module);
  }

  public static ConfigFactory create(RequestModule module) {
    return new ConfigFactory(module);
  }

  public static TokenStore proxyProvideConfig(RequestModule instance) {
    return Preconditions.checkNotNull(instance.provideRequestStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
