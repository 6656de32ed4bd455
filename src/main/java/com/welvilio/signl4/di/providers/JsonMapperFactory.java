/*
 * Supplies a MaintenanceConfig by passing the Gson instance from its provider into
 * AppManagersModule.newJsonHelper. Each get resolves Gson again and delegates to the static
 * provideJsonMapper.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.utils.MaintenanceConfig;
import com.google.gson.Gson;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class JsonMapperFactory implements Provider<MaintenanceConfig> {
  private final AppManagersModule module;

  private final Provider<Gson> gsonProvider;

  public JsonMapperFactory(AppManagersModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  public static JsonMapperFactory create(AppManagersModule module,
      Provider<Gson> gsonProvider) {
    return new JsonMapperFactory(module, gsonProvider);
  }

  public static MaintenanceConfig provideJsonMapper(AppManagersModule module, Gson gson) {
    // Rejects a null result with a NullPointerException and the fixed message.
    return Preconditions.checkNotNull(module.newJsonHelper(gson), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MaintenanceConfig get() {
    return provideJsonMapper(module, gsonProvider.get());
  }
}
