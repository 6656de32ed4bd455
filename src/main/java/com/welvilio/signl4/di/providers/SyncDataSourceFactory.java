/*
 * Supplies the GetCategory use case from CoreModule.provideMessageSender, passing the
 * CategoriesRepositoryImpl resolved at each get(). JobQueueFactory passes the same repository type
 * to SaveCategory, so the two use cases share a repository whenever both get the same provider. A
 * null result throws NullPointerException.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.data.repositories.CategoriesRepositoryImpl;
import com.welvilio.signl4.usecases.categories.GetCategory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SyncDataSourceFactory implements Provider<GetCategory> {
  private final CoreModule module;

  private final Provider<CategoriesRepositoryImpl> session;

  public SyncDataSourceFactory(CoreModule module, Provider<CategoriesRepositoryImpl> session) {
    this.module = module;
    this.session = session;
  }

  @Override
  public GetCategory get() {
    return proxyProvideDataSource(module, session.get());
  }

  public static SyncDataSourceFactory create(CoreModule module,
      Provider<CategoriesRepositoryImpl> session) {
    return new SyncDataSourceFactory(module, session);
  }

  public static GetCategory proxyProvideDataSource(CoreModule instance,
      CategoriesRepositoryImpl session) {
    return Preconditions.checkNotNull(instance.provideMessageSender(session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
