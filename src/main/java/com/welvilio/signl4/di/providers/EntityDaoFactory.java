/*
 * Builds the remote TimeWindowReader that RepositoryFactory3 pairs with a TimeWindowStore. Each
 * get() resolves the RetrofitProvider and calls DatabaseModule.newEntityDao, which wraps it in a
 * new UserDutyRemoteDataSourceImpl; a null return raises NullPointerException. DatabaseModule's
 * methods are package-private, so this factory must stay in the same package to call them.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.repository.TimeWindowReader;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EntityDaoFactory implements Provider<TimeWindowReader> {
  private final DatabaseModule module;

  private final Provider<RetrofitProvider> entityRepository;

  public EntityDaoFactory(DatabaseModule module, Provider<RetrofitProvider> entityRepository) {
    this.module = module;
    this.entityRepository = entityRepository;
  }

  @Override
  public TimeWindowReader get() {
    return proxyProvideEntityDao(module, entityRepository.get());
  }

  public static EntityDaoFactory create(DatabaseModule module,
      Provider<RetrofitProvider> entityRepository) {
    return new EntityDaoFactory(module, entityRepository);
  }

  public static TimeWindowReader proxyProvideEntityDao(DatabaseModule instance,
      RetrofitProvider entityRepository) {
    return Preconditions.checkNotNull(instance.newEntityDao(entityRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
