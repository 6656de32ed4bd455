/*
 * Supplies the PermissionsRepository that DeliveryFactory and NotifierFactory consume: get() draws
 * an ItemStore and an ItemQuery from two providers and passes them to
 * ServiceModule.provideCommandBus, which constructs a new PermissionsRepository from them. Those
 * two inputs come from StorageFactory2 and TokenStoreFactory when those are the providers
 * supplied.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.data.repositories.PermissionsRepository;
import com.welvilio.signl4.repository.ItemQuery;
import com.welvilio.signl4.repository.ItemStore;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EventHandlerFactory implements Provider<PermissionsRepository> {
  private final ServiceModule module;

  private final Provider<ItemStore> firstProvider;

  private final Provider<ItemQuery> secondProvider;

  public EventHandlerFactory(ServiceModule paramServiceModule, Provider<ItemStore> parama, Provider<ItemQuery> parama1) {
    this.module = paramServiceModule;
    this.firstProvider = parama;
    this.secondProvider = parama1;
  }

  public static EventHandlerFactory create(ServiceModule paramServiceModule, Provider<ItemStore> parama, Provider<ItemQuery> parama1) {
    return new EventHandlerFactory(paramServiceModule, parama, parama1);
  }

  public static PermissionsRepository provideEventHandler(ServiceModule paramServiceModule, ItemStore paramItemStore, ItemQuery paramItemQuery) {
    return Preconditions.checkNotNull(paramServiceModule.provideCommandBus(paramItemStore, paramItemQuery), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PermissionsRepository get() {
    // The store is obtained before the query, matching provideCommandBus's parameter order of
    // storage, then transport.
    return provideEventHandler(this.module, this.firstProvider.get(), this.secondProvider.get());
  }
}
