/*
 * Supplies DBFlow's DatabaseDefinition from AppModule.provideDbConfig with no other dependencies;
 * get() and the static provideFlowConfig both defer to the module on every call and cache nothing.
 */
package com.welvilio.signl4.di.providers;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DbFlowConfigFactory implements Provider<com.raizlabs.android.dbflow.config.DatabaseDefinition> {
  private final AppModule module;

  public DbFlowConfigFactory(AppModule paramAppModule) {
    this.module = paramAppModule;
  }

  public static DbFlowConfigFactory create(AppModule paramAppModule) {
    return new DbFlowConfigFactory(paramAppModule);
  }

  public static com.raizlabs.android.dbflow.config.DatabaseDefinition provideFlowConfig(AppModule paramAppModule) {
    // A null definition makes checkNotNull throw NullPointerException with this message.
    return Preconditions.checkNotNull(paramAppModule.provideDbConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public com.raizlabs.android.dbflow.config.DatabaseDefinition get() {
    return provideFlowConfig(this.module);
  }
}
