/*
 * Supplies a MessageFetcher by combining a MessageStore, a MessageQuery and a Clock through
 * ServiceModule2.newMessageFetcher. Each get resolves the three inputs in that order and passes
 * them, in the same order, to the static provideSyncRepository. DatabaseSessionFactory,
 * PreferencesFactory and HelperFactory supply these same three types.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.MessageFetcher;
import com.welvilio.signl4.repository.MessageQuery;
import com.welvilio.signl4.repository.MessageStore;
import com.welvilio.signl4.utils.Clock;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncRepositoryFactory implements Provider<MessageFetcher> {
  private final ServiceModule2 module;

  /**
   * Source of the MessageStore, which goes in as the first argument to newMessageFetcher.
   */
  private final Provider<MessageStore> entryProvider;

  /**
   * Source of the MessageQuery, which goes in as the second argument.
   */
  private final Provider<MessageQuery> preferencesProvider;

  /**
   * Source of the Clock, which goes in as the third argument. The fully qualified name refers to
   * the same Clock type that is imported above.
   */
  private final Provider<com.welvilio.signl4.utils.Clock> utilsProvider;

  public SyncRepositoryFactory(ServiceModule2 module,
      Provider<MessageStore> entryProvider,
      Provider<MessageQuery> preferencesProvider,
      Provider<com.welvilio.signl4.utils.Clock> utilsProvider) {
    this.module = module;
    this.entryProvider = entryProvider;
    this.preferencesProvider = preferencesProvider;
    this.utilsProvider = utilsProvider;
  }

  public static SyncRepositoryFactory create(ServiceModule2 module,
      Provider<MessageStore> entryProvider,
      Provider<MessageQuery> preferencesProvider,
      Provider<com.welvilio.signl4.utils.Clock> utilsProvider) {
    return new SyncRepositoryFactory(module, entryProvider, preferencesProvider, utilsProvider);
  }

  public static MessageFetcher provideSyncRepository(ServiceModule2 module,
      MessageStore entry, MessageQuery preferences, Clock utils) {
    // A null from newMessageFetcher throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.newMessageFetcher(entry, preferences, utils), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MessageFetcher get() {
    return provideSyncRepository(module, entryProvider.get(), preferencesProvider.get(), utilsProvider.get());
  }
}
