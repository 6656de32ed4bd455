/*
 * Supplies the remote AlertSource by passing a RetrofitProvider into DataModule.createSerializer,
 * which builds an AlertsRemoteDataSourceImpl. Each get resolves the RetrofitProvider again.
 * Whether callers share one instance therefore depends on that provider and on the module, not on
 * this factory.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.repository.AlertSource;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConverterFactory implements Provider<AlertSource> {
  private final DataModule module;

  private final Provider<RetrofitProvider> serializerProvider;

  public ConverterFactory(DataModule module,
      Provider<RetrofitProvider> serializerProvider) {
    this.module = module;
    this.serializerProvider = serializerProvider;
  }

  public static ConverterFactory create(DataModule module,
      Provider<RetrofitProvider> serializerProvider) {
    return new ConverterFactory(module, serializerProvider);
  }

  public static AlertSource provideConverter(DataModule module,
      RetrofitProvider serializer) {
    // A null result becomes a NullPointerException with the fixed message.
    return Preconditions.checkNotNull(module.createSerializer(serializer), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AlertSource get() {
    return provideConverter(module, serializerProvider.get());
  }
}
