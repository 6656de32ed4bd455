/*
 * Supplies a MessageStore by passing the DBFlow DatabaseDefinition from its provider into
 * ServiceModule2.newSomeStore. Each get resolves the definition again and delegates to the static
 * provideDatabaseSession, which callers holding a definition can call directly.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.MessageStore;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseSessionFactory implements Provider<MessageStore> {
  private final ServiceModule2 module;

  private final Provider<DatabaseDefinition> configProvider;

  public DatabaseSessionFactory(ServiceModule2 module,
      Provider<DatabaseDefinition> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  public static DatabaseSessionFactory create(ServiceModule2 module,
      Provider<DatabaseDefinition> configProvider) {
    return new DatabaseSessionFactory(module, configProvider);
  }

  public static MessageStore provideDatabaseSession(ServiceModule2 module,
      DatabaseDefinition config) {
    // A null store is rejected with a NullPointerException and the fixed message, so it never
    // reaches an injection site.
    return Preconditions.checkNotNull(module.newSomeStore(config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MessageStore get() {
    return provideDatabaseSession(module, configProvider.get());
  }
}
