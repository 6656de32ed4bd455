/*
 * Supplies the LoadEventSources use case by passing a SubscriptionRepositoryImpl from its provider
 * into ServiceModule2.newReceiverHelper. Each get resolves the repository again and delegates to
 * the static provideServiceEntry, and the create method only wraps the constructor.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.data.repositories.SubscriptionRepositoryImpl;
import com.welvilio.signl4.usecases.subscriptions.LoadEventSources;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceEntryFactory implements Provider<LoadEventSources> {
  private final ServiceModule2 module;

  /**
   * Typed to the concrete SubscriptionRepositoryImpl, so the object supplied here has to be
   * available as that class rather than as an interface.
   */
  private final Provider<SubscriptionRepositoryImpl> entryProvider;

  public ServiceEntryFactory(ServiceModule2 module,
      Provider<SubscriptionRepositoryImpl> entryProvider) {
    this.module = module;
    this.entryProvider = entryProvider;
  }

  public static ServiceEntryFactory create(ServiceModule2 module,
      Provider<SubscriptionRepositoryImpl> entryProvider) {
    return new ServiceEntryFactory(module, entryProvider);
  }

  public static LoadEventSources provideServiceEntry(ServiceModule2 module,
      SubscriptionRepositoryImpl entry) {
    return Preconditions.checkNotNull(module.newReceiverHelper(entry), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LoadEventSources get() {
    return provideServiceEntry(module, entryProvider.get());
  }
}
