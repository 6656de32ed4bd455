/*
 * Builds SubscriptionRepositoryImpl objects from a MessageStore, a MessageQuery and a Clock, in
 * the same shape as the category factory. The constructor and create keep three providers. get
 * asks each of them for a value on every call and passes the values, in store, query, clock order,
 * to newInstance. newInstance is the one place the repository constructor is called.
 */
package com.welvilio.signl4.data.repositories;

import com.welvilio.signl4.repository.MessageStore;
import com.welvilio.signl4.repository.MessageQuery;
import com.welvilio.signl4.utils.Clock;

public final class PresenterFactory implements javax.inject.Provider<SubscriptionRepositoryImpl> {
  private final javax.inject.Provider<MessageStore> ownerProvider;

  private final javax.inject.Provider<MessageQuery> secondaryProvider;

  private final javax.inject.Provider<Clock> utilsProvider;

  public PresenterFactory(javax.inject.Provider<MessageStore> ownerProvider,
      javax.inject.Provider<MessageQuery> secondaryProvider, javax.inject.Provider<Clock> utilsProvider) {
    this.ownerProvider = ownerProvider;
    this.secondaryProvider = secondaryProvider;
    this.utilsProvider = utilsProvider;
  }

  public static PresenterFactory create(javax.inject.Provider<MessageStore> ownerProvider,
      javax.inject.Provider<MessageQuery> secondaryProvider, javax.inject.Provider<Clock> utilsProvider) {
    return new PresenterFactory(ownerProvider, secondaryProvider, utilsProvider);
  }

  public static SubscriptionRepositoryImpl newInstance(MessageStore owner,
      MessageQuery secondary, Clock utils) {
    return new SubscriptionRepositoryImpl(owner, secondary, utils);
  }

  @Override
  public SubscriptionRepositoryImpl get() {
    // The providers are asked here, not in the constructor, so the factory can exist before any of
    // its three parts have been produced.
    return newInstance(ownerProvider.get(), secondaryProvider.get(), utilsProvider.get());
  }
}
