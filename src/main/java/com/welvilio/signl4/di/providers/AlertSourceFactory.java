/*
 * Supplies a CategoryWriter by taking a RetrofitProvider from the injected provider and passing it
 * to CoreModule.provideApiClient, which builds a new CategoriesRemoteDataSourceImpl on it. Nothing
 * is cached, so every get() pulls a fresh RetrofitProvider and returns a separate writer.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.repository.CategoryWriter;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AlertSourceFactory implements Provider<CategoryWriter> {
  private final CoreModule module;

  private final Provider<RetrofitProvider> provider;

  public AlertSourceFactory(CoreModule paramCoreModule, Provider<RetrofitProvider> parama) {
    this.module = paramCoreModule;
    this.provider = parama;
  }

  public static AlertSourceFactory create(CoreModule paramCoreModule, Provider<RetrofitProvider> parama) {
    return new AlertSourceFactory(paramCoreModule, parama);
  }

  public static CategoryWriter provideAlertSource(CoreModule paramCoreModule, RetrofitProvider paramRetrofitProvider) {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // instead of handing null to the caller.
    return Preconditions.checkNotNull(paramCoreModule.provideApiClient(paramRetrofitProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CategoryWriter get() {
    return provideAlertSource(this.module, this.provider.get());
  }
}
